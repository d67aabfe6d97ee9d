/*
 * One class serves as view click listener, dialog choice listener and Runnable, with code
 * selecting the action, so each button and dialog gets its own instance. Guide refresh takes three
 * steps. Card 8 shows a toast and schedules a code-3 instance in the background. That instance's
 * run downloads and parses the guide, reloads every external source and posts a code-4 or code-13
 * instance to the UI thread to report the result. The logout card builds a dialog, and each of its
 * two buttons gets an instance that holds that dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.jazzi.tv.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Toolbar cards of the TV guide and catch-up screens. Cards: 0 logo and 6 home open the
 * dashboard, 5 opens/closes search, 7 reloads all content through the splash screen, 8 reloads
 * the TV guide, 9 asks for the channel order ("epgSort"), 10 opens settings, 11 asks to log out.
 * Internal: 1/12 the logout dialog's yes/no, 2 a chosen order, 3 the guide download (background),
 * 4/13 its result on the UI thread.
 */
public final class EpgMenuClickListener implements View.OnClickListener, DialogInterface.OnClickListener, Runnable {
    /**
     * The stored values for the sort choice. Their order must match the dialog labels, because the
     * chosen index picks the value directly.
     */
    public static final String[] SORT_VALUES = {"Normal", "A-Z", "Z-A"};

    public final Activity activity;
    public final int code;
    /**
     * Set only for the logout dialog's buttons, which are the codes that dismiss it.
     */
    public final Dialog dialog;

    public EpgMenuClickListener(Activity activity, int code) {
        this(activity, code, null);
    }

    public EpgMenuClickListener(Activity activity, int code, Dialog dialog) {
        this.activity = activity;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
            case 6:
                activity.startActivity(new Intent(activity, NewDashboardActivity.class));
                return;
            case 1:
                dialog.dismiss();
                // Both the account store and LPTV_PREF are wiped before the login screen opens.
                PrefsHolder.get(activity).clearAll();
                activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(activity);
                // finishAffinity closes every activity in the task, so back cannot return to the
                // guide after logout.
                activity.finishAffinity();
                return;
            case 5:
                toggleSearch();
                return;
            case 7: {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                activity.startActivity(intent);
                // The splash screen starts with isFromLogin set, and the current task is closed
                // behind it.
                activity.finishAffinity();
                return;
            }
            case 8:
                Toast.makeText(activity, R.string.epg_guide_refreshing, Toast.LENGTH_SHORT).show();
                // The download and parse run off the main thread, so the toast appears at once,
                // before any result.
                EpgRepository.runInBackground(new EpgMenuClickListener(activity, 3));
                return;
            case 9: {
                String current = prefs().getString("epgSort", "");
                // Maps the stored value to the dialog's preselected row; an unset or unknown value
                // selects Normal (0).
                int checked = current.equals("A-Z") ? 1 : current.equals("Z-A") ? 2 : 0;
                String[] labels = {activity.getString(R.string.epg_sort_normal), activity.getString(R.string.epg_sort_az), activity.getString(R.string.epg_sort_za)};
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.epg_sort_title)
                        .setSingleChoiceItems(labels, checked, new EpgMenuClickListener(activity, 2))
                        .setNegativeButton(R.string.no, null)
                        .show();
                return;
            }
            case 10:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 11: {
                Dialog confirm = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                confirm.setContentView(R.layout.dialog_logout_confirm);
                confirm.findViewById(R.id.btn_logout_yes).setOnClickListener(new EpgMenuClickListener(activity, 1, confirm));
                confirm.findViewById(R.id.btn_logout_no).setOnClickListener(new EpgMenuClickListener(activity, 12, confirm));
                confirm.show();
                return;
            }
            default:
                // Reached by code 12, the logout dialog's no button, which only closes the dialog.
                dialog.dismiss();
        }
    }

    /** The chosen channel order is stored and applied to the shown channels. */
    @Override
    public void onClick(DialogInterface chooser, int which) {
        chooser.dismiss();
        // which indexes SORT_VALUES, so choosing the second row stores "A-Z".
        prefs().edit().putString("epgSort", SORT_VALUES[which]).apply();
        if (activity instanceof EpgCategoryActivity) {
            ((EpgCategoryActivity) activity).sortAndRefreshStreams();
        } else {
            CatchUpActivity catchUp = (CatchUpActivity) activity;
            // On catch-up the list is sorted here: which 1 uses comparator mode 13, 2 uses 14, and
            // 0 uses 15.
            Collections.sort(catchUp.streams, new DecoderInfoComparator(which == 1 ? 13 : which == 2 ? 14 : 15));
            catchUp.refreshStreamList();
        }
    }

    /** 3: downloads the provider's XMLTV guide into the content store and reloads the external sources; 4/13: reports. */
    @Override
    public void run() {
        // Codes 4 and 13 are the UI-thread reports posted at the end of the background run.
        if (code == 4 || code == 13) {
            Toast.makeText(activity, code == 4 ? R.string.epg_guide_refreshed : R.string.epg_guide_refresh_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean ok = true;
        try {
            SharedPreferences account = PrefsHolder.get(activity).prefs;
            // Built from the provider's server URL, the stored account name and password (each
            // URL-encoded) and the app's URL suffix. Missing values become empty strings.
            String url = AccountState.provider.get(activity).getServerUrl() + "/xmltv.php?username=" + Uri.encode(account.getString("username", ""))
                    + "&password=" + Uri.encode(account.getString("password", "")) + AppState.getUrlSuffix(activity);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(120000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            // The whole body is held in memory before parsing.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            connection.disconnect();
            // The live guide in AppState.allData is replaced only when both the download and the
            // parse succeed; any exception leaves it as it was.
            AppState.allData.setLiveEpg(CategoryProcessTask.parseXmltv(body.toString("UTF-8")));
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Guide refresh: "), "EpgMenuClickListener");
            ok = false;
        }
        EpgRepository repository = EpgRepository.getInstance(activity);
        // &= does not short-circuit, so every source is reloaded even after an earlier failure.
        // Any single failure turns the report into the failure message.
        for (EpgSource source : repository.getSources()) ok &= repository.reload(source);
        activity.runOnUiThread(new EpgMenuClickListener(activity, ok ? 4 : 13));
    }

    public SharedPreferences prefs() {
        return AccountPrefs.get(activity).prefs;
    }

    /** Shows or hides both search bars; closing empties the fields, which restores the full lists. */
    public void toggleSearch() {
        View categoryBar = activity.findViewById(R.id.searchLayout0);
        View streamBar = activity.findViewById(R.id.searchLayout1);
        // The stream bar's tag holds the open state. A missing tag counts as closed, so the first
        // tap opens both bars.
        boolean open = !Boolean.TRUE.equals(streamBar.getTag());
        categoryBar.setTag(open);
        streamBar.setTag(open);
        categoryBar.setVisibility(open ? View.VISIBLE : View.GONE);
        streamBar.setVisibility(open ? View.VISIBLE : View.GONE);
        EditText categorySearch = activity.findViewById(R.id.search_view_cats);
        EditText streamSearch = activity.findViewById(R.id.search_view_streams);
        if (!open) {
            categorySearch.setText("");
            streamSearch.setText("");
        }
        RecyclerView categories = activity.findViewById(R.id.cats_rcv);
        RecyclerView streams = activity.findViewById(R.id.streams_rcv);
        LayoutHelper.setupSearch(categorySearch, streamSearch, categories, streams, open);
    }
}
