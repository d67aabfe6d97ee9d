/*
 * Builds the parental control screen from two stores: the PIN lives in AccountState and the
 * category locks in LPTV_PREF. onCreate binds the PIN box to showPinDialog and adds one section of
 * lock boxes per content type through addSection. Each lock box writes its flag as soon as it
 * toggles. showPinDialog both sets and removes the PIN, and every path out of it either changes
 * the stored PIN or returns the box to match it.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.valvanor.player.utility.BaseActivity;

import java.util.List;

import unnamed.AccountState;
import unnamed.AppState;
import unnamed.DismissOnBackListener;

/**
 * Parental control: the PIN (checkBox on = a PIN is set; turning it on asks for a new PIN, off for
 * the current one, so a PIN is changed by turning it off and on) and the locked categories, kept as LPTV_PREF "<categoryId>" = true, which the
 * live, movie and series browsers check before opening a category.
 */
public class ParentalControlActivity extends BaseActivity {
    public CheckBox checkBox;
    public Dialog dialog;
    public LinearLayout categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parental_control);
        findViewById(R.id.btn_back_parental).setOnClickListener(v -> finish());
        checkBox = findViewById(R.id.parental_pin_enabled);
        // The box mirrors the stored PIN: any non-empty PIN means checked.
        checkBox.setChecked(!AccountState.provider.get(this).getPin().isEmpty());
        // Back in the PIN dialog puts the box back (DismissOnBackListener); the listener then sees
        // the stored state again and does nothing.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            // Acts only when the new box state differs from the stored one. With no PIN, ticking
            // gives true against empty true and opens the set dialog; resetting the box to false
            // against empty true returns here.
            if (isChecked != AccountState.provider.get(this).getPin().isEmpty()) return;
            showPinDialog(isChecked);
        });
        categories = findViewById(R.id.parental_categories);
        // Lock flags sit in the app-wide LPTV_PREF file, keyed by the bare category id.
        SharedPreferences locks = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // Any exception from the catalog skips the remaining sections; sections already added stay
        // on screen.
        try {
            addSection(R.string.parental_live, AppState.allData.getLiveCategoryGetterSetters(this), locks);
            addSection(R.string.parental_movies, AppState.allData.getMovieCategoryGetterSetters(this), locks);
            addSection(R.string.parental_series, AppState.allData.getSeriesCategoryGetterSetters(this), locks);
        } catch (Exception e) {
            // No content downloaded yet: nothing to lock.
        }
        // The empty notice appears when not even one heading was added, meaning all three lists
        // were empty or missing.
        findViewById(R.id.parental_empty).setVisibility(categories.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** A heading and one lock box per category. */
    public void addSection(int title, List<?> list, SharedPreferences locks) {
        // A null or empty list adds nothing, not even a heading.
        if (list == null || list.isEmpty()) return;
        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextSize(18);
        heading.setTextColor(getResources().getColor(R.color.ms_text));
        // Padding values are in raw pixels.
        heading.setPadding(0, 24, 0, 8);
        categories.addView(heading);
        for (Object item : list) {
            int id;
            String name;
            if (item instanceof LiveCategoryGetterSetter) {
                id = ((LiveCategoryGetterSetter) item).getCategory_id();
                name = ((LiveCategoryGetterSetter) item).getCategory_name();
            } else if (item instanceof MovieCategoryGetterSetter) {
                id = ((MovieCategoryGetterSetter) item).getCategory_id();
                name = ((MovieCategoryGetterSetter) item).getCategory_name();
            } else {
                id = ((SeriesCategoryGetterSetter) item).getCategory_id();
                name = ((SeriesCategoryGetterSetter) item).getCategory_name();
            }
            CheckBox lock = new CheckBox(this);
            lock.setText(name);
            lock.setTextColor(getResources().getColor(R.color.ms_text));
            // Ids with no stored flag read as unlocked.
            lock.setChecked(locks.getBoolean(String.valueOf(id), false));
            // id is assigned exactly once in each branch, so the lambda can capture it. apply
            // writes in the background, so no save button is needed.
            lock.setOnCheckedChangeListener((button, isChecked) ->
                    locks.edit().putBoolean(String.valueOf(id), isChecked).apply());
            categories.addView(lock);
        }
    }

    /** setting: ask for a new PIN twice; otherwise ask for the current PIN to remove it. */
    public void showPinDialog(boolean setting) {
        dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_parental_pin);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        // The listener receives the box state as it was when the dialog opened.
        dialog.setOnKeyListener(new DismissOnBackListener(this, checkBox.isChecked()));
        ((TextView) dialog.findViewById(R.id.pin_title)).setText(setting ? R.string.parental_set_pin : R.string.parental_enter_pin);
        EditText pin = dialog.findViewById(R.id.pin_input);
        EditText repeat = dialog.findViewById(R.id.pin_repeat);
        repeat.setVisibility(setting ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_pin_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            // Cancel restores the box from the stored PIN. The change listener then sees matching
            // states and returns.
            checkBox.setChecked(!AccountState.provider.get(this).getPin().isEmpty());
        });
        dialog.findViewById(R.id.btn_pin_ok).setOnClickListener(v -> {
            String entered = pin.getText().toString();
            AccountState account = AccountState.provider.get(this);
            if (setting) {
                // A new PIN needs at least four characters typed the same way twice: 1234/1234
                // passes, while 123/123 and 1234/1243 fail.
                if (entered.length() < 4 || !entered.equals(repeat.getText().toString())) {
                    Toast.makeText(this, R.string.parental_pin_mismatch, Toast.LENGTH_SHORT).show();
                    return;
                }
                account.setPin(entered);
            } else {
                // Removal needs the exact current PIN; a wrong entry leaves the dialog open.
                if (!entered.equals(account.getPin())) {
                    Toast.makeText(this, R.string.parental_wrong_pin, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty PIN is what the checks above read as no PIN.
                account.setPin("");
            }
            // The box already shows the new state, so only closing the dialog and the toast
            // remain.
            dialog.dismiss();
            Toast.makeText(this, setting ? R.string.parental_pin_saved : R.string.parental_pin_removed, Toast.LENGTH_SHORT).show();
        });
        dialog.show();
    }
}
