/*
 * Shows at most MAX_ITEMS of the newest movies in a horizontal carousel that snaps to one card,
 * with a dot indicator and a position count. onCreateView copies the movies once from
 * AppState.allData and gives the adapter only name and icon pairs in the same order, so an index
 * from onItemClicked maps straight into movies. The download button does not download at once: it
 * first queries the current downloads through a DownloadStatusCallback, and resumeDownloads is how
 * control returns to startDownloads. startDownloads builds the stream URL for the centred movie
 * and enqueues it with AppState.fetch.
 */
package com.valvanor.player.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountState;
import unnamed.AppState;
import unnamed.DownloadResult;
import unnamed.DownloadStatusCallback;
import unnamed.FileOpener;
import unnamed.LatestAdapter;
import unnamed.LatestMoviesCallback;
import com.valvanor.player.utility.PeekingLinearLayoutManager;
import unnamed.PrefsHolder;
import unnamed.RecyclerScrollListener;
import unnamed.SelectionAdapter;

/**
 * Dashboard tab: a carousel of the newest movies with a dot row and a count. A movie opens its
 * detail screen; the download button downloads the centred movie once no other download of the
 * app is running or paused.
 */
public class LatestMoviesFragment extends Fragment implements LatestAdapter.ItemListener {
    /**
     * This cap is shared with LatestSeriesFragment.
     */
    public static final int MAX_ITEMS = 20;
    public List<MovieStreamsGetterSetter> movies;
    public RecyclerView recyclerView;
    public RecyclerView indicatorView;
    public LatestAdapter adapter;
    public SelectionAdapter selectionAdapter;
    public TextView countText;
    public View loadingView;
    /**
     * -1 means no position has been recorded yet; startDownloads treats it as the first movie.
     */
    public int currentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        List<MovieStreamsGetterSetter> latest = AppState.allData.getLatestMovieStreamsGetterSetters();
        // Takes the first min(20, size) entries, so 35 movies give 20 and 7 give 7. The copy
        // detaches the carousel from the shared list that subList would otherwise view.
        movies = new ArrayList<>(latest.subList(0, Math.min(MAX_ITEMS, latest.size())));
        // Each row is {name, icon}, in the same order as movies.
        List<String[]> items = new ArrayList<>();
        for (MovieStreamsGetterSetter movie : movies) {
            items.add(new String[]{movie.getName(), movie.getStream_icon()});
        }
        recyclerView = view.findViewById(R.id.rv_latest);
        indicatorView = view.findViewById(R.id.rv_indicator);
        countText = view.findViewById(R.id.tv_count);
        loadingView = view.findViewById(R.id.loadingView);
        ((TextView) view.findViewById(R.id.tv_latest_title)).setText(R.string.dashboard_latest_movies);
        adapter = new LatestAdapter(items, this);
        recyclerView.setLayoutManager(new PeekingLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Snapping makes every fling stop on exactly one card.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // One dot per movie.
        selectionAdapter = new SelectionAdapter(movies.size());
        indicatorView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        indicatorView.setAdapter(selectionAdapter);
        recyclerView.addOnScrollListener(new RecyclerScrollListener(6, this));
        // Starts at position 1 of size, or 0 of 0 when there are no movies.
        countText.setText(getString(R.string.dashboard_records_format, movies.isEmpty() ? 0 : 1, movies.size()));
        View download = view.findViewById(R.id.btn_download);
        // The button is hidden when the account has downloads disabled or there is no movie. This
        // also keeps startDownloads from calling movies.get on an empty list.
        download.setVisibility(AccountState.provider.get(requireContext()).isDownloadsEnabled() && !movies.isEmpty()
                ? View.VISIBLE : View.GONE);
        // Asks FileOpener for every download and passes the answer to a DownloadStatusCallback
        // bound to this fragment, rather than enqueuing directly.
        download.setOnClickListener(v -> FileOpener.fetch(requireContext()).getDownloads(new DownloadStatusCallback(this, true, 0)));
        return view;
    }

    @Override
    public void onItemClicked(int index) {
        // index is the adapter position, which follows the order of movies.
        MovieStreamsGetterSetter movie = movies.get(index);
        Intent intent = new Intent(requireContext(), MovieDetailActivity.class);
        intent.putExtra("streamID", movie.getStream_id());
        intent.putExtra("name", movie.getName());
        intent.putExtra("stream_icon", movie.getStream_icon());
        intent.putExtra("container_extension", movie.getContainer_extension());
        startActivity(intent);
    }

    /** Goes on with the download once the check of the running downloads has passed. */
    public static void resumeDownloads(LatestMoviesFragment fragment) {
        fragment.startDownloads();
    }

    /** Queues the download of the centred movie; the loader shows until LatestMoviesCallback has its answer. */
    public void startDownloads() {
        loadingView.setVisibility(View.VISIBLE);
        // Math.max maps -1 to 0, so before any scroll the first movie is the one downloaded.
        MovieStreamsGetterSetter movie = movies.get(Math.max(currentPosition, 0));
        // Both credentials default to an empty string when they are not stored.
        String username = PrefsHolder.get(requireContext()).prefs.getString("username", "");
        String password = PrefsHolder.get(requireContext()).prefs.getString("password", "");
        // The URL has the form server + "/movie/" + username + "/" + password + "/" + id + "." +
        // extension; stream 42 with extension mkv ends in "/42.mkv".
        String url = AccountState.provider.get(requireContext()).getServerUrl() + "/movie/" + username + "/"
                + password + "/" + movie.getStream_id() + "." + movie.getContainer_extension();
        // The target file comes from FileOpener.movieFile, using the movie's name and extension.
        DownloadResult request = new DownloadResult(url, FileOpener.movieFile(requireContext(), movie.getName(), movie.getContainer_extension()));
        // Both callbacks are LatestMoviesCallback on this fragment and differ only in their second
        // argument, 0 or 1.
        AppState.fetch.enqueue(request, new LatestMoviesCallback(this, 0), new LatestMoviesCallback(this, 1));
    }
}
