/*
 * The two constructors build the two kinds. The four-argument one takes the kind as given, while
 * the season one always sets kind 1, with the SeasonAdapter as owner and no OptionSelectListener.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.GetterSetter.SeasonGetterSetter;

/**
 * A row of a choice list. Kind 0: a row of the live player's settings sub-menu, which reports its
 * index to the menu's listener. Kind 1: a season chip, which becomes the selected season and is
 * handed to the season screen.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final OptionSelectListener listener;
    public final int index;
    public final SeasonGetterSetter season;

    /**
     * Meant for kind 0; with kind 1, onClick would cast owner to SeasonAdapter and pass the null
     * season set here.
     */
    public OptionClickListener(Object owner, OptionSelectListener listener, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
        this.index = index;
        this.season = null;
    }

    public OptionClickListener(SeasonAdapter adapter, int position, SeasonGetterSetter season) {
        this.kind = 1;
        this.owner = adapter;
        this.listener = null;
        this.index = position;
        this.season = season;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            listener.onOptionSelected(index);
            return;
        }
        SeasonAdapter adapter = (SeasonAdapter) owner;
        // The selected index is stored and all rows are redrawn before the listener is told, so
        // the highlight moves before the season screen updates.
        adapter.selectedPosition = index;
        adapter.notifyDataSetChanged();
        adapter.listener.onSeasonSelected(index, season);
    }
}
