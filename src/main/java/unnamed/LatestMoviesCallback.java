/*
 * Reacts to the outcome of a movie download request made from a LatestMoviesFragment. Mode 0
 * treats the result as a success, and any other mode treats it as a failure.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valvanor.player.Activities.DownloadedMoviesActivity;
import com.valvanor.player.Fragments.LatestMoviesFragment;
import com.jazzi.tv.R;

public final class LatestMoviesCallback implements ResultCallback {
    public final int mode;
    public final LatestMoviesFragment fragment;

    public LatestMoviesCallback(LatestMoviesFragment latestMoviesFragment, int mode) {
        this.mode = mode;
        this.fragment = latestMoviesFragment;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.mode) {
            case 0:
                // On success the fragment shows a downloading toast, hides its loading view and
                // opens the downloaded movies screen. requireContext throws if the fragment is no
                // longer attached.
                DownloadResult downloadResult = (DownloadResult) result;
                LatestMoviesFragment latestMoviesFragment = this.fragment;
                Toast.makeText(latestMoviesFragment.requireContext(), latestMoviesFragment.getString(R.string.msg_downloading), Toast.LENGTH_SHORT).show();
                latestMoviesFragment.loadingView.setVisibility(View.GONE);
                latestMoviesFragment.startActivity(new Intent(latestMoviesFragment.requireContext(), DownloadedMoviesActivity.class));
                return;
            default:
                // On failure the loading view is hidden and a generic network error toast is
                // shown, with no change of screen.
                DownloadError downloadError = (DownloadError) result;
                fragment.loadingView.setVisibility(View.GONE);
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_network_generic), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
