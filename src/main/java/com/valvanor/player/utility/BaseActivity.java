/*
 * Runs in every subclass's onCreate: it stores the application context in AppState, then applies
 * the language saved under my_lang.
 */
package com.valvanor.player.utility;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvanor.player.Activities.SettingActivity;

import unnamed.AppState;

/**
 * The common superclass of the app's screens: keeps the application context for the stores and
 * applies the language chosen on the login or settings screen.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.appContext = getApplicationContext();
        String language = getSharedPreferences("language", MODE_PRIVATE).getString("my_lang", "");
        // An empty value, which is also the default when nothing was saved, leaves the current
        // language unchanged.
        if (!language.isEmpty()) {
            SettingActivity.setAppLanguage(this, language);
        }
    }
}
