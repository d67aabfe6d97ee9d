/*
 * Shows the same carousel as LatestMoviesFragment in the same layout, fed from the newest series,
 * with the download button hidden. onCreateView copies the series once from AppState.allData,
 * capped at LatestMoviesFragment.MAX_ITEMS, and builds name and cover rows in the same order, so a
 * clicked index picks the series directly. Clicking a card opens SeasonActivity with the series
 * id, category id, name and cover. A dot indicator and a position count sit beside the carousel.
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

import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.LatestAdapter;
import com.valvanor.player.utility.PeekingLinearLayoutManager;
import unnamed.RecyclerScrollListener;
import unnamed.SelectionAdapter;

/**
 * Dashboard tab: a carousel of the newest series with a dot row and a count; a series opens its
 * seasons screen.
 */
public class LatestSeriesFragment extends Fragment implements LatestAdapter.ItemListener {
    public List<SeriesStreamsGetterSetter> series;
    public RecyclerView recyclerView;
    /**
     * Despite its name, this holds rv_indicator, the horizontal row of dots, not a grid.
     */
    public RecyclerView gridView;
    public LatestAdapter adapter;
    public SelectionAdapter selectionAdapter;
    public TextView countText;
    public int currentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        List<SeriesStreamsGetterSetter> latest = AppState.allData.getLatestSeriesStreamsGetterSetters();
        // The cap is the movie tab's constant, so both tabs show at most the same number. For
        // example, 50 series give 20 cards.
        series = new ArrayList<>(latest.subList(0, Math.min(LatestMoviesFragment.MAX_ITEMS, latest.size())));
        List<String[]> items = new ArrayList<>();
        for (SeriesStreamsGetterSetter show : series) {
            // name and cover are read from the public fields, not through getters.
            items.add(new String[]{show.name, show.cover});
        }
        recyclerView = view.findViewById(R.id.rv_latest);
        gridView = view.findViewById(R.id.rv_indicator);
        countText = view.findViewById(R.id.tv_count);
        // The shared layout has a download button; this tab has no download action, so the button
        // is gone.
        view.findViewById(R.id.btn_download).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_latest_title)).setText(R.string.dashboard_latest_series);
        adapter = new LatestAdapter(items, this);
        recyclerView.setLayoutManager(new PeekingLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // Snapping makes every fling stop on one card, as on the movie tab.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // One dot per series.
        selectionAdapter = new SelectionAdapter(series.size());
        gridView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        gridView.setAdapter(selectionAdapter);
        // Same listener class as the movie tab, built with 7 where that tab passes 6.
        recyclerView.addOnScrollListener(new RecyclerScrollListener(7, this));
        // Starts at position 1 of size, or 0 of 0 when the list is empty.
        countText.setText(getString(R.string.dashboard_records_format, series.isEmpty() ? 0 : 1, series.size()));
        return view;
    }

    @Override
    public void onItemClicked(int index) {
        // index is the adapter position, which follows the order of series.
        SeriesStreamsGetterSetter show = series.get(index);
        Intent intent = new Intent(requireContext(), SeasonActivity.class);
        // These extra keys are the ones SeasonActivity is started with here.
        intent.putExtra("seriesID", show.getSeries_id());
        intent.putExtra("catId", show.getCategory_id());
        intent.putExtra("name", show.name);
        intent.putExtra("cover", show.cover);
        startActivity(intent);
    }
}
