/*
 * Gates a download action in the movies fragment from a list of downloads handed to a result
 * callback. It scans each entry and stops at the first one that blocks, showing a "wait" toast. An
 * entry blocks if it is queued or downloading, or paused when includePaused is set, and its file
 * path contains the app name string. If nothing blocks, it resumes downloads when includePaused is
 * true and starts new ones otherwise. The type field picks between two branches whose bodies are
 * identical.
 */
package unnamed;

import android.widget.Toast;

import com.valvanor.player.Fragments.LatestMoviesFragment;
import com.jazzi.tv.R;

import java.util.List;

public final class DownloadStatusCallback implements ResultCallback {

  public final int type;
  public final LatestMoviesFragment fragment;
  public final boolean includePaused;

  public DownloadStatusCallback(LatestMoviesFragment latestMoviesFragment, boolean includePaused, int type) {

      this.type = type;
    this.fragment = latestMoviesFragment;
    this.includePaused = includePaused;
  }

  // Blocks the action while one of this app's downloads is still running (or paused, if requested)
  @Override
  public final void onResult(Object objectOrResult) {
      switch (this.type) {
          case 0:

              // The result is cast to a raw List and each element to Download, so the callback
              // must be given a list of Download objects; an empty list blocks nothing and goes
              // straight to resume or start.
              List list = (List) objectOrResult;
              for (int i = 0; i < list.size(); i++) {
                  // The first test is negated, so the else branch is the blocking case: a queued
                  // or downloading entry with a non-null file containing the app name. For
                  // example, a DOWNLOADING item with the app name in its path triggers the toast
                  // and the return. A PAUSED item with includePaused false is passed over, as is
                  // any item with no file or another app's path.
                  if ((((Download) list.get(i)).getStatus() != DownloadStatus.QUEUED
                          && ((Download) list.get(i)).getStatus() != DownloadStatus.DOWNLOADING) || ((Download) list.get(i)).getFile() == null || !((Download) list.get(i)).getFile().contains(this.fragment.getString(R.string.app_name))) {
                      if (((Download) list.get(i)).getStatus() == DownloadStatus.PAUSED && this.includePaused && ((Download) list.get(i)).getFile() != null && ((Download) list.get(i)).getFile().contains(this.fragment.getString(R.string.app_name))) {
                          Toast.makeText(fragment.requireContext(), fragment.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                          return;
                      }
                  } else {
                      Toast.makeText(fragment.requireContext(), fragment.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                      return;
                  }
              }
              if (this.includePaused) {
                  LatestMoviesFragment.resumeDownloads(this.fragment);
                  return;
              } else {
                  this.fragment.startDownloads();
                  return;
              }
          default:
              List list2 = (List) objectOrResult;
              for (int i2 = 0; i2 < list2.size(); i2++) {
                  if ((((Download) list2.get(i2)).getStatus() != DownloadStatus.QUEUED
                          && ((Download) list2.get(i2)).getStatus() != DownloadStatus.DOWNLOADING) || ((Download) list2.get(i2)).getFile() == null || !((Download) list2.get(i2)).getFile().contains(this.fragment.getString(R.string.app_name))) {
                      if (((Download) list2.get(i2)).getStatus() == DownloadStatus.PAUSED && this.includePaused && ((Download) list2.get(i2)).getFile() != null && ((Download) list2.get(i2)).getFile().contains(this.fragment.getString(R.string.app_name))) {
                          Toast.makeText(fragment.requireContext(), fragment.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                          return;
                      }
                  } else {
                      Toast.makeText(fragment.requireContext(), fragment.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                      return;
                  }
              }
              if (this.includePaused) {
                  LatestMoviesFragment.resumeDownloads(this.fragment);
                  return;
              } else {
                  this.fragment.startDownloads();
                  return;
              }
      }
  }
}
