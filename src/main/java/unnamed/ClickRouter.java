/*
 * One click listener type serves many screens. Each instance holds an integer id and an owner
 * object, and onClick switches on the id, casts the owner to the type that branch expects, and
 * runs that screen's action. Most branches just finish the activity or go back. The id and owner
 * must be paired correctly, or the cast throws ClassCastException, and any id outside 0 to 26
 * reaches the default branch, which casts the owner to VpnTypeSelectionActivity. The larger
 * branches send an account info request, reload an EPG source, unlock player controls and cycle
 * the video resize mode.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.AllUsersListActivity;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.DownloadedMoviesActivity;
import com.valvanor.player.Activities.DownloadedSeriesActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.Activities.ExternalPlayerActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenThreeActivity;
import com.valvanor.player.Activities.MultiScreenTwoActivity;
import com.valvanor.player.Activities.RecordingActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.VideoViewActivity;
import com.valvanor.player.CustomPlayerUI.CustomStyledPlayerView;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.Fragments.DownloadedSeriesFragment;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.PlayerVlcSky.CustomStyledPlayerViewSky;
import com.valvanor.player.vpnFiles.VpnActivity;
import com.valvanor.player.vpnFiles.VpnTypeSelectionActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.jazzi.tv.R;

import java.util.ArrayList;

// Shared click listener; the id selects which owner handles the click.
public final class ClickRouter implements android.view.View.OnClickListener {

    /**
     * Selects the switch branch in onClick and fixes what type owner must have.
     */
    public final int id;
    public final Object owner;

    public ClickRouter(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View view) {
        Object owner = this.owner;
        switch (id) {
            case 0:
                AccountInfoActivity accountInfoActivity = (AccountInfoActivity) owner;
                // While a request is in flight, further taps return at once; the flag is set
                // before the request is queued.
                if (accountInfoActivity.isRequestRunning) return;
                ConnectivityManager connectivityManager = (ConnectivityManager) accountInfoActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, and that case is
                // treated as offline and shows a toast.
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                if (isConnected) {
                    accountInfoActivity.isRequestRunning = true;
                    accountInfoActivity.showProgress(true);
                    // Missing preferences default to empty strings, so the query gets empty values
                    // instead of "null"; Uri.encode escapes characters such as & or = in the
                    // password so they cannot split the query.
                    String username = accountInfoActivity.preferences.getString("username", "");
                    String password = accountInfoActivity.preferences.getString("password", "");
                    String iptvBaseUrl = AccountState.provider.get(accountInfoActivity.getApplicationContext()).getServerUrl();
                    String extra = AppState.getUrlSuffix(accountInfoActivity);
                    String url = iptvBaseUrl + "/player_api.php?" +
                            "username=" + Uri.encode(username) +
                            "&password=" + Uri.encode(password) + extra;
                    // The same listener class is passed for both success and error, as two
                    // separate instances bound to the same activity.
                    ApiRequest btRequest = new ApiRequest(
                            Request.Method.GET,
                            url,
                            new AccountInfoResponseListener(accountInfoActivity),
                            new AccountInfoResponseListener(accountInfoActivity));
                    // A 120-second timeout with one retry and a backoff multiplier of 1, so the
                    // retry also waits up to 120 seconds.
                    btRequest.setRetryPolicy(new DefaultRetryPolicy(120_000, 1, 1f));
                    RequestQueueHolder.getInstance(accountInfoActivity.getApplicationContext()).add(btRequest);
                } else {
                    android.widget.Toast.makeText(accountInfoActivity,
                            accountInfoActivity.getString(R.string.account_no_internet),
                            Toast.LENGTH_SHORT).show();
                }
                return;

            case 1:
                ((AllUsersListActivity) owner).showUserList(
                        null,
                        null,
                        false,
                        null);
                return;

            case 2:
                ((UsersDialog) owner).dismiss();
                return;

            case 3:
                ((CatchUpActivity) owner).getClass();
                return;

            case 4:
                CustomStyledPlayerView playerView = (CustomStyledPlayerView) owner;
                // PlayerActivity.isScreenLocked is a static flag; only when it is set does a click
                // clear it, show an empty message for 1400 ms and switch the lock icon off,
                // otherwise the click does nothing.
                if (PlayerActivity.isScreenLocked) {
                    PlayerActivity.isScreenLocked = false;
                    TimeFormatUtils.showTimedMessage(playerView, "", 1400L);
                    playerView.setIconLock(false);
                }
                return;

            case 5:
                CustomStyledPlayerViewSky playerViewSky = (CustomStyledPlayerViewSky) owner;
                // Same unlock sequence as the previous branch, driven by the static
                // ChannelLiveActivity.isControllerLocked flag.
                if (ChannelLiveActivity.isControllerLocked) {
                    ChannelLiveActivity.isControllerLocked = false;
                    ChannelNameResolver.showTimedMessage(playerViewSky, "", 1400L);
                    playerViewSky.setIconLock(false);
                }
                return;

            case 6:
                ((DownloadedMoviesActivity) owner).finish();
                return;

            case 7:
                ((DownloadedSeriesActivity) owner).finish();
                return;

            case 8:
                ((DownloadedSeriesFragment) owner).refreshList();
                return;

            case 9: {
                EpgCategoryActivity epgCategoryActivity = (EpgCategoryActivity) owner;
                String savedSourceName = epgCategoryActivity.epgSourceName;
                // With no saved source name the click does nothing.
                if (savedSourceName == null) return;
                // The cast expects getSources to return an ArrayList; the search compares names
                // exactly and keeps the first match if two sources share a name.
                ArrayList<EpgSource> sources = (ArrayList<EpgSource>) EpgRepository.getInstance(epgCategoryActivity).getSources();
                EpgSource foundSource = null;
                for (EpgSource src : sources) {
                    if (src.getName().equals(savedSourceName)) {
                        foundSource = src;
                        break;
                    }
                }
                // A name that no longer matches any source shows a toast and starts no reload.
                if (foundSource == null) {
                    Toast.makeText(epgCategoryActivity, epgCategoryActivity.getString(R.string.player_source_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog cannot be cancelled by the user and is handed to the ProfileUtils
                // callback together with the repository.
                ProgressDialog dialog = new ProgressDialog(epgCategoryActivity);
                dialog.setMessage(epgCategoryActivity.getString(R.string.epg_reloading));
                dialog.setCancelable(false);
                dialog.show();
                EpgRepository repository = EpgRepository.getInstance(epgCategoryActivity);
                ProfileUtils callback = new ProfileUtils(epgCategoryActivity, repository, dialog);
                repository.getClass();
                RepositoryTask task = new RepositoryTask(repository, foundSource, 10, callback);
                // The reload runs on EpgRepository's shared executor, not on the thread that
                // handled the click.
                EpgRepository.executor.execute(task);
                return;
            }

            case 10:
                ((ButtonHolder) owner).button.performClick();
                return;

            case 11:
                ((EpisodeActivity) owner).finish();
                return;

            case 12:
                ((ExternalPlayerActivity) owner).onBackPressed();
                return;

            case 13:
                LoginUsernamePasswordActivity loginActivity = (LoginUsernamePasswordActivity) owner;
                loginActivity.getClass();
                Intent intent = new Intent(loginActivity, AllUsersListActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an AllUsersListActivity already in the task is
                // brought forward with the activities above it removed, and it receives the intent
                // instead of a new instance being made; the login screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                return;

            case 14:
                ((MultiScreenActivity) owner).onBackPressed();
                return;

            case 15:
                ((MultiScreenFiveActivity) owner).onBackPressed();
                return;

            case 16:
                ((MultiScreenFourActivity) owner).onBackPressed();
                return;

            case 17:
                ((MultiScreenOneActivity) owner).onBackPressed();
                return;

            case 18:
                ((MultiScreenThreeActivity) owner).onBackPressed();
                return;

            case 19:
                ((MultiScreenTwoActivity) owner).onBackPressed();
                return;

            case 20:
                ((RecordingActivity) owner).finish();
                return;

            case 21:
                SeasonActivity seasonActivity = (SeasonActivity) owner;
                // Plays the episode stored in resumeEpisode, passing false as the second argument.
                seasonActivity.playEpisode(seasonActivity.resumeEpisode, false);
                return;

            case 22:
                ((SeasonActivity) owner).finish();
                return;

            case 23:
                java.lang.Runnable action = ((ActionItem) owner).action;
                // An item built without an action makes the click a no-op.
                if (action == null) return;
                action.run();
                return;

            case 24:
                ((StyledPlayerControlView) owner).findViewById(R.id.exo_fullscreen).performClick();
                return;

            case 25: {
                // Cycles fit -> zoom -> fixed height -> fixed width -> fill -> fit.
                VideoViewActivity activity = (VideoViewActivity) owner;
                // The current mode is read before each comparison, and each step writes the new
                // mode to playerConfig.resizeMode and to the view so both agree. For example
                // FIXED_HEIGHT becomes FIXED_WIDTH with the fixed-width message, and FILL or any
                // unlisted mode falls to the last branch and returns to FIT.
                if (activity.playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    int val = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                    activity.playerConfig.resizeMode = val;
                    activity.playerView.setResizeMode(val);
                    TimeFormatUtils.showMessage(activity.playerView, activity.getString(R.string.video_resize_crop));
                } else if (activity.playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    int val = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                    activity.playerConfig.resizeMode = val;
                    activity.playerView.setResizeMode(val);
                    TimeFormatUtils.showMessage(activity.playerView, activity.getString(R.string.exo_fixed_height));
                } else if (activity.playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT) {
                    int val = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                    activity.playerConfig.resizeMode = val;
                    activity.playerView.setResizeMode(val);
                    TimeFormatUtils.showMessage(activity.playerView, activity.getString(R.string.exo_fixed_width));
                } else if (activity.playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
                    int val = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    activity.playerConfig.resizeMode = val;
                    activity.playerView.setResizeMode(val);
                    TimeFormatUtils.showMessage(activity.playerView, activity.getString(R.string.exo_fill));
                } else {
                    int val = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    activity.playerConfig.resizeMode = val;
                    activity.playerView.setResizeMode(val);
                    TimeFormatUtils.showMessage(activity.playerView, activity.getString(R.string.video_resize_fit));
                }
                return;
            }

            case 26:
                ((VpnActivity) owner).finish();
                return;

            default:
                ((VpnTypeSelectionActivity) owner).finish();
        }
    }
}
