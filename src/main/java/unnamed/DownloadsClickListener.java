/*
 * Handles clicks on the downloads screen, where the mode set at construction picks the action.
 * Mode 0 closes the activity, 1 copies the download storage path to the clipboard, 2 opens
 * downloaded movies, and any other value opens downloaded series.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.valvanor.player.Activities.DownloadedMoviesActivity;
import com.valvanor.player.Activities.DownloadedSeriesActivity;
import com.valvanor.player.Activities.DownloadsActivity;
import com.jazzi.tv.R;

public final class DownloadsClickListener implements View.OnClickListener {

    public final int mode;
    public final DownloadsActivity activity;

    public DownloadsClickListener(DownloadsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DownloadsActivity a = activity;
        switch (mode) {
            case 0:
                a.finish();
                break;
            case 1:
                a.getClass();
                try {
                    ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // The copied text is the absolute path of the directory returned by
                        // FileOpener.getStorageDirectory, labeled with the download_storage_title
                        // string.
                        String path = FileOpener.getStorageDirectory(a).getAbsolutePath();
                        ClipData clip = ClipData.newPlainText(a.getString(R.string.download_storage_title), path);
                        clipboard.setPrimaryClip(clip);
                    }
                    // From Android 13 the system shows its own notice when the clipboard changes,
                    // so this toast appears only on older releases.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        Toast.makeText(a, R.string.download_storage_copied, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                a.startActivity(new Intent(a, DownloadedMoviesActivity.class));
                break;
            default:
                a.startActivity(new Intent(a, DownloadedSeriesActivity.class));
                break;
        }
    }
}
