package com.valvanor.player.utility;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppState;

/** The common superclass of the app's screens; keeps the application context for the stores. */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.appContext = getApplicationContext();
    }
}
