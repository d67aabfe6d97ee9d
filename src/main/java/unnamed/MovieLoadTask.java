/*
 * Runnable with two modes for MovieStreamAdapter paging. Mode 0 applies a page count for a query,
 * and any other mode reads one page of movies from the adapter's database and posts it back
 * through a DownloadTask.
 */
package unnamed;

import com.valvanor.player.GetterSetter.MovieQuery;

import java.util.ArrayList;

public final class MovieLoadTask implements Runnable {

    public final int mode;
    public final MovieStreamAdapter adapter;
    public final MovieQuery query;
    public final int page;

    public MovieLoadTask(MovieStreamAdapter adapter, MovieQuery query, int page, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.query = query;
        this.page = page;
    }


    @Override
    public void run() {
        switch (mode) {
            case 0:
                MovieStreamAdapter a = adapter;
                // Results for a query that is no longer current are dropped, using an identity
                // comparison, so an older search cannot overwrite a newer one.
                if (query != a.currentQuery) break;

                // Zero marks the list empty and ends loading and the skeleton. Any other value starts
                // loading from page 0.
                if ((a.pageCount = page) == 0) {
                    a.isEmpty = true;
                    a.isLoading = false;
                    a.skeletonMode = false;
                    a.notifyDataSetChanged();
                } else {
                    a.isLoadingMore = true;
                    a.loadPage(0);
                }
                break;
            default:
                int currentPage = page;
                a = adapter;
                MovieDatabase db = a.database;
                MovieQuery q = query;
                // Pages hold 200 rows, so page 2 asks for 200 movies starting at offset 400.
                ArrayList all = db.getMovies(q, 200, currentPage * 200);
                a.recyclerView.post(new DownloadTask(a, currentPage, q, all,  3));
                break;
        }
    }
}
