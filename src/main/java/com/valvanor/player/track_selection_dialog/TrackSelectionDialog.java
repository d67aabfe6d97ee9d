/*
 * Builds a tabbed dialog from a DefaultTrackSelector's mapped tracks and writes the user's choices
 * back to it. createForTrackSelector makes one TrackSelectionViewFragment per eligible renderer
 * before the dialog is shown, and onCreateView hands the dialog to TrackPagerAdapter for the
 * pages. Each fragment records its tab's disabled flag and overrides as the user picks. OK runs
 * apply, which reads those fragments and sets the selector's parameters, and then dismisses, while
 * Cancel dismisses without touching the selector.
 */
package com.valvanor.player.track_selection_dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.material.tabs.TabLayout;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrackPagerAdapter;

/**
 * Track choice for the player: one tab per renderer of type audio (1), video (2) or text (3) that
 * has tracks. OK applies the choices to the DefaultTrackSelector.
 */
public final class TrackSelectionDialog extends DialogFragment {
    /** True from createForTrackSelector until the dialog is dismissed (TrackSelectionCallback). */
    public static boolean isShowing;

    /** Track type per tab, in renderer order; parallel to fragments. */
    public final List<Integer> trackTypes = new ArrayList<>();
    /** Renderer index → its TrackSelectionViewFragment. */
    public final SparseArray<TrackSelectionViewFragment> fragments = new SparseArray<>();
    public DefaultTrackSelector trackSelector;
    public DialogInterface.OnDismissListener onDismissListener;

    public TrackSelectionDialog() {
        // Kept across configuration changes, since it holds the selector and fragments.
        setRetainInstance(true);
    }

    public static TrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        // Renderers are visited in ascending index and SparseArray keeps its keys sorted, so
        // position n of trackTypes and valueAt(n) of fragments describe the same tab. For example,
        // renderers video 0, audio 1, text 2 and one of type 4 give keys 0, 1, 2 and trackTypes
        // [2, 1, 3], and the type-4 renderer gets no tab.
        for (int i = 0; i < info.getRendererCount(); i++) {
            int type = info.getRendererType(i);
            TrackGroupArray groups = info.getTrackGroups(i);
            if (groups.length == 0 || (type != 1 && type != 2 && type != 3)) continue;
            TrackSelectionViewFragment fragment = new TrackSelectionViewFragment();
            // The fragment starts from the selector's current state: whether the renderer is
            // disabled, and its override for these groups, which may be null.
            fragment.init(info, i, parameters.getRendererDisabled(i), parameters.getSelectionOverride(i, groups));
            dialog.fragments.put(i, fragment);
            dialog.trackTypes.add(type);
        }
        isShowing = true;
        return dialog;
    }

    /** Writes each tab's choice into the selector's parameters. */
    public void apply() {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // With no mapped tracks there is nothing to write, so the selector is left as it was.
        if (info == null) return;
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        for (int i = 0; i < fragments.size(); i++) {
            int renderer = fragments.keyAt(i);
            TrackSelectionViewFragment fragment = fragments.valueAt(i);
            // Clearing first drops any earlier override for the renderer, so a tab set back to
            // auto ends with none rather than keeping the old one.
            builder.clearSelectionOverrides(renderer).setRendererDisabled(renderer, fragment.isDisabled);
            if (!fragment.overrides.isEmpty()) {
                // Only the first override is written, and the fragments turn off multiple
                // overrides in their views.
                builder.setSelectionOverride(renderer, info.getTrackGroups(renderer), fragment.overrides.get(0));
            }
        }
        // Setting the builder once applies all tabs in a single update rather than one update per
        // renderer.
        trackSelector.setParameters(builder);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireActivity(), R.style.Theme_AppCompat_DayNight_Dialog);
        dialog.setTitle(R.string.track_selection_title);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_track_selection, container, false);
        ViewPager pager = root.findViewById(R.id.track_selection_pager);
        TabLayout tabs = root.findViewById(R.id.track_selection_tabs);
        pager.setAdapter(new TrackPagerAdapter(this, getChildFragmentManager()));
        tabs.setupWithViewPager(pager);
        root.findViewById(R.id.track_selection_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.track_selection_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply runs before dismiss, so the dismiss listener is called after the new
                // parameters are already set.
                apply();
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal to the listener given at creation, after the fragment's own
        // dismiss handling.
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
