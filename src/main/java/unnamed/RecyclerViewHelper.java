/*
 * Swaps a list between a fixed block of placeholder rows and its real adapter. showSkeleton parks
 * the real adapter in saved and installs a placeholder adapter, and clearSkeleton puts the parked
 * one back. attachAdapter and showEmpty end the placeholder phase. Both maps hold their lists
 * weakly, so an entry goes away once its list is collected. Every call changes views, so it
 * belongs on the main thread.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * Placeholder rows ("skeleton") shown in a list while its content loads, and the static calls
 * that switch a list between placeholders, its real adapter and an empty text. A list marked in
 * suppressed shows no placeholders any more.
 */
public final class RecyclerViewHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The row count of every placeholder adapter, whatever its layout.
     */
    public static final int PLACEHOLDER_ROWS = 8;
    /**
     * Only Boolean.TRUE blocks placeholders; a missing key or FALSE lets them show.
     */
    public static final WeakHashMap<RecyclerView, Boolean> suppressed = new WeakHashMap<>();
    /** The real adapter each list had before its placeholders. */
    static final WeakHashMap<RecyclerView, RecyclerView.Adapter> saved = new WeakHashMap<>();

    public final int layoutRes;

    public RecyclerViewHelper(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return PLACEHOLDER_ROWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; passing false leaves
        // attaching the row to the RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false)) {
        };
    }

    /**
     * Placeholders carry no data, so binding leaves the inflated row as it is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /** Placeholders of layoutRes; focusable says whether the D-pad may enter the list meanwhile. */
    public static void showSkeleton(RecyclerView list, int layoutRes, boolean focusable) {
        if (list == null || Boolean.TRUE.equals(suppressed.get(list))) {
            return;
        }
        RecyclerView.Adapter current = list.getAdapter();
        // Only a non-placeholder adapter is parked, because a second showSkeleton in a row would
        // otherwise park a placeholder and lose the real adapter.
        if (!(current instanceof RecyclerViewHelper)) {
            saved.put(list, current);
        }
        list.setFocusable(focusable);
        list.setAdapter(new RecyclerViewHelper(layoutRes));
        list.setVisibility(View.VISIBLE);
    }

    /** Takes the placeholders away again, back to the list's real adapter. */
    public static void clearSkeleton(RecyclerView list) {
        if (list != null && list.getAdapter() instanceof RecyclerViewHelper) {
            // If nothing was parked, saved.remove yields null and the list is left with no
            // adapter.
            list.setAdapter(saved.remove(list));
        }
    }

    /** Shows adapter's rows (replacing placeholders). */
    public static void attachAdapter(RecyclerView list, RecyclerView.Adapter adapter) {
        // Drops the parked entry, so the map stops holding the old adapter.
        saved.remove(list);
        // Setting the same adapter again would make the RecyclerView discard and rebuild its rows,
        // so that call is skipped.
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
        list.setVisibility(View.VISIBLE);
    }

    /** No rows: the list hides and the empty text shows. */
    public static void showEmpty(RecyclerView list, TextView emptyText) {
        // The placeholders go first, so the hidden list holds its real adapter again.
        clearSkeleton(list);
        list.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    /** List setup: rows keep their size and rebinding does not animate. */
    public static void configure(RecyclerView list) {
        // A fixed size lets adapter changes skip re-measuring the RecyclerView itself; with no
        // animator, notifyDataSetChanged swaps rows without fades.
        list.setHasFixedSize(true);
        list.setItemAnimator(null);
    }
}
