/*
 * Holds one renderer's track choice for TrackSelectionDialog and shows it in an ExoPlayer
 * TrackSelectionView. init must run before the view is created, since onCreateView passes
 * mappedTrackInfo and rendererIndex to the view. The view then reports every change back through
 * onTrackSelectionChanged, and the dialog reads isDisabled and overrides when OK is pressed.
 */
package com.valvanor.player.track_selection_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One tab of TrackSelectionDialog: the tracks of one renderer, with "none" and "auto". */
public final class TrackSelectionViewFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {
    public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    public int rendererIndex;
    public boolean isDisabled;
    public List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();

    public TrackSelectionViewFragment() {
        // Retained across configuration changes, so the recorded choice and track info survive a
        // rotation.
        setRetainInstance(true);
    }

    public void init(MappingTrackSelector.MappedTrackInfo info, int rendererIndex, boolean isDisabled, @Nullable DefaultTrackSelector.SelectionOverride override) {
        this.mappedTrackInfo = info;
        this.rendererIndex = rendererIndex;
        this.isDisabled = isDisabled;
        // A null override becomes an empty list, meaning no fixed selection, and otherwise a
        // mutable one-element list is made.
        this.overrides = override == null ? new ArrayList<DefaultTrackSelector.SelectionOverride>() : new ArrayList<>(Collections.singletonList(override));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        TrackSelectionView view = new TrackSelectionView(requireContext());
        view.setShowDisableOption(true);
        view.setAllowMultipleOverrides(false);
        view.setAllowAdaptiveSelections(true);
        // The view starts from the recorded state, so reopening the page after a choice shows that
        // choice.
        view.init(mappedTrackInfo, rendererIndex, isDisabled, overrides, null, this);
        scroll.addView(view);
        return scroll;
    }

    @Override
    public void onTrackSelectionChanged(boolean isDisabled, @NonNull List<DefaultTrackSelector.SelectionOverride> overrides) {
        this.isDisabled = isDisabled;
        // The list is taken as given from the view and replaces the one set by init.
        this.overrides = overrides;
    }
}
