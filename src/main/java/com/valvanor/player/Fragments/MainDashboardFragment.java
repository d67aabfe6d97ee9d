/*
 * Inflates the home dashboard and wires each card to a screen, showing catch-up and downloads only
 * when the account flags allow them. opens() attaches a click listener that starts the given
 * activity; the multiscreen card instead uses an intent from MultiScreenHelper. The options card
 * opens a dialog that leads to a content refresh through SplashActivity, to the account info
 * screen, or to a second dialog that confirms logout. Both dialogs are kept in fields and get a
 * DialogKeyDismissListener with this fragment and the index 0 or 1.
 */
package com.valvanor.player.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

import unnamed.AccountState;
import unnamed.DialogKeyDismissListener;
import unnamed.MultiScreenHelper;
import unnamed.PrefsHolder;

/**
 * Dashboard home tab: a card for every feature screen (catch-up and downloads only when the
 * account has them), and an options menu with content refresh, account info and logout.
 */
public class MainDashboardFragment extends Fragment {
    /**
     * Rebuilt on every showOptions call; the field holds the most recent instance.
     */
    public Dialog optionsDialog;
    public Dialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);
        AccountState account = AccountState.provider.get(requireContext());
        opens(view, R.id.card_live, ChannelLiveActivity.class);
        opens(view, R.id.card_movies, MovieStreamActivity.class);
        opens(view, R.id.card_series, SeriesCategoryActivity.class);
        opens(view, R.id.card_guide, EpgCategoryActivity.class);
        opens(view, R.id.card_catchup, CatchUpActivity.class);
        view.findViewById(R.id.card_multiscreen).setOnClickListener(v -> startActivity(MultiScreenHelper.homeIntent(requireContext())));
        opens(view, R.id.card_downloads, DownloadsActivity.class);
        opens(view, R.id.card_settings, SettingActivity.class);
        // Listeners are attached before visibility is set; a card that is gone keeps its listener
        // but cannot be clicked.
        view.findViewById(R.id.card_catchup).setVisibility(account.isCatchUpEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.card_downloads).setVisibility(account.isDownloadsEnabled() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.card_options).setOnClickListener(v -> showOptions());
        return view;
    }

    /**
     * The context is resolved when the card is clicked, not when the listener is attached.
     */
    private void opens(View view, int id, Class<?> screen) {
        view.findViewById(id).setOnClickListener(v -> startActivity(new Intent(requireContext(), screen)));
    }

    public void showOptions() {
        optionsDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        optionsDialog.setContentView(R.layout.dialog_dashboard_options);
        optionsDialog.setOnKeyListener(new DialogKeyDismissListener(this, 0));
        optionsDialog.findViewById(R.id.option_refresh).setOnClickListener(v -> {
            // The dialog is dismissed before the activities close, so it is not left on a
            // finishing window.
            optionsDialog.dismiss();
            Intent intent = new Intent(requireContext(), SplashActivity.class);
            // The flag is passed through to SplashActivity as set here.
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
            // finishAffinity closes every activity in this task, so the new splash is the only
            // screen left and back cannot return to the old dashboard.
            requireActivity().finishAffinity();
        });
        optionsDialog.findViewById(R.id.option_account).setOnClickListener(v -> {
            optionsDialog.dismiss();
            startActivity(new Intent(requireContext(), AccountInfoActivity.class));
        });
        optionsDialog.findViewById(R.id.option_logout).setOnClickListener(v -> {
            optionsDialog.dismiss();
            confirmLogout();
        });
        optionsDialog.show();
    }

    /**
     * Shown only from the logout entry of the options dialog.
     */
    public void confirmLogout() {
        confirmDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        confirmDialog.setContentView(R.layout.dialog_logout_confirm);
        confirmDialog.setOnKeyListener(new DialogKeyDismissListener(this, 1));
        confirmDialog.findViewById(R.id.btn_logout_yes).setOnClickListener(v -> {
            confirmDialog.dismiss();
            // PrefsHolder and the LPTV_PREF file are both cleared before the login screen starts,
            // so it finds no stored values in either.
            PrefsHolder.get(requireContext()).clearAll();
            requireContext().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
            LoginUsernamePasswordActivity.start(requireActivity());
            // Closes the rest of the task so back cannot return to the logged-out dashboard.
            requireActivity().finishAffinity();
        });
        // No cancels logout and leaves every stored value in place.
        confirmDialog.findViewById(R.id.btn_logout_no).setOnClickListener(v -> confirmDialog.dismiss());
        confirmDialog.show();
    }
}
