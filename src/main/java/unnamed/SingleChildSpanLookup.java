/*
 * Gives grid span sizes for one of four screens, chosen by type: 0 IKEv2ManagerActivity, 1
 * ProxyManagerActivity, 2 VpnActivity, anything else WireGuardActivity. Every position gets the
 * same size, so only a list of one item takes the wider span.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valvanor.player.vpnFiles.IKEv2ManagerActivity;
import com.valvanor.player.vpnFiles.ProxyManagerActivity;
import com.valvanor.player.vpnFiles.VpnActivity;
import com.valvanor.player.vpnFiles.WireGuardActivity;

public final class SingleChildSpanLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Must match the runtime class of the activity; a mismatch throws ClassCastException the first
     * time a span is asked for.
     */
    public final int type;
    public final FragmentActivity activity;

    public SingleChildSpanLookup(FragmentActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    // Two spans when the screen's list holds exactly one entry, otherwise one.
    @Override
    public final int getSpanSize(int position) {
        // The position is unused; the result depends only on how many items the adapter holds.
        int spanSize = 1;
        switch (type) {
            case 0: {
                // The adapter is read again on each call, so a list that grows from one item to
                // two drops back to span 1.
                IKEv2ManagerActivity activity = (IKEv2ManagerActivity) this.activity;
                ProfileListAdapter adapter = activity.adapter;
                // A null adapter, or a list with zero or several entries, keeps the span at 1. Only
                // a lone entry spans 2.
                if (adapter != null && adapter.items.size() == 1) {
                    spanSize = 2;
                }
                return spanSize;
            }
            case 1: {
                ProxyManagerActivity activity = (ProxyManagerActivity) this.activity;
                ProfileListAdapter adapter = activity.adapter;
                if (adapter != null && adapter.items.size() == 1) {
                    spanSize = 2;
                }
                return spanSize;
            }
            case 2: {
                // Type 2 and the default use ItemListAdapter, while types 0 and 1 use
                // ProfileListAdapter; the rule is the same for all four.
                VpnActivity activity = (VpnActivity) this.activity;
                ItemListAdapter adapter = activity.adapter;
                if (adapter != null && adapter.items.size() == 1) {
                    spanSize = 2;
                }
                return spanSize;
            }
            default: {
                WireGuardActivity activity = (WireGuardActivity) this.activity;
                ItemListAdapter adapter = activity.adapter;
                if (adapter != null && adapter.items.size() == 1) {
                    spanSize = 2;
                }
                return spanSize;
            }
        }
    }
}
