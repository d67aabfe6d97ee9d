/*
 * Handles taps and long taps on download rows. Fetch actions go to the client from
 * FileOpener.fetch and name the download by id. Action 4 and long taps require owner to be a
 * DownloadedAdapter.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.fetch.fetch2.Fetch;

/**
 * Row actions of the download lists, by action: 0 pause or resume, 1 retry, 2 restart from the
 * first byte, 3 delete (entry and file), 4 tap on a finished download (play it, or change the
 * selection while one exists). A long tap on a finished download selects it.
 */
public final class DownloadRowListener implements View.OnClickListener, View.OnLongClickListener {
    public final int action;
    public final Object owner;
    public final Download download;

    public DownloadRowListener(int action, Object owner, Download download) {
        this.action = action;
        this.owner = owner;
        this.download = download;
    }

    @Override
    public void onClick(View view) {
        Fetch fetch = FileOpener.fetch(view.getContext());
        int id = download.getId();
        switch (action) {
            case 0:
                // The status is the one captured at bind time: a row drawn as paused resumes, and
                // any other status pauses.
                if (download.getStatus() == DownloadStatus.PAUSED) fetch.resume(id);
                else fetch.pause(id);
                return;
            case 1:
                fetch.retry(id);
                return;
            case 2:
                fetch.restart(id);
                return;
            case 3:
                fetch.delete(id);
                return;
            default:
                DownloadedAdapter adapter = (DownloadedAdapter) owner;
                // While nothing is selected, a tap opens the file. Once a selection exists, taps
                // add or remove rows instead.
                if (adapter.selection.isEmpty()) {
                    FileOpener.open(view.getContext(), download.getFile());
                } else {
                    adapter.toggle(id);
                }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        ((DownloadedAdapter) owner).toggle(download.getId());
        return true;
    }
}
