/*
 * Two separate roles. An instance is a completion callback that holds the activity, repository and
 * progress dialog; onReloaded dismisses the dialog, shows a toast and touches views, so it must be
 * called on the main thread. The static methods trim text for display.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.EpgSourcesActivity;

/**
 * As an object: the end of an EPG source reload (RepositoryTask) — closes the progress dialog, says
 * how it went and refreshes the screen that asked (TV guide or EPG sources). Statically: text helpers
 * of the VPN screens.
 */
public final class ProfileUtils {
    public final Activity activity;
    public final EpgRepository repository;
    public final ProgressDialog dialog;

    public ProfileUtils(Activity activity, EpgRepository repository, ProgressDialog dialog) {
        this.activity = activity;
        this.repository = repository;
        this.dialog = dialog;
    }

    /** Runs on the main thread. */
    public void onReloaded(boolean ok) {
        dialog.dismiss();
        Toast.makeText(activity, ok ? R.string.epg_reload_done : R.string.epg_reload_failed, Toast.LENGTH_SHORT).show();
        // On failure, only the dialog and the toast change; the screen is left as it was.
        if (!ok) return;
        if (activity instanceof EpgCategoryActivity) {
            EpgCategoryActivity guide = (EpgCategoryActivity) activity;
            // The reload button is hidden, then the guide reloads for the source and channel the
            // screen already shows.
            guide.reloadEpgButton.setVisibility(android.view.View.GONE);
            guide.loadEpgForChannel(guide.epgSourceName, guide.epgChannelId);
        } else if (activity instanceof EpgSourcesActivity) {
            ((EpgSourcesActivity) activity).loadSources();
        }
    }

    /** A host or address for display; an empty one shows as "-". */
    public static String formatAddress(String address) {
        return address == null || address.trim().isEmpty() ? "-" : address.trim();
    }

    /** A status or detail text for display, without surrounding blanks; null shows as "". */
    public static String formatDisplayText(String text) {
        // Example: " Connected " gives "Connected". Unlike formatAddress, null and all-blank text
        // give "" rather than "-".
        return text == null ? "" : text.trim();
    }
}
