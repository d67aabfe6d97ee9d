/*
 * Dispatches clicks on ProxyManagerActivity controls by the mode given at construction: modes 0
 * and 1 both open the add-proxy dialog, and any other mode clears every stored profile and the
 * adapter, then redraws the list and the empty state.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.vpnFiles.ProxyManagerActivity;

public final class ProxyClickListener implements View.OnClickListener {
    public final int mode;
    public final ProxyManagerActivity activity;

    public ProxyClickListener(ProxyManagerActivity proxyManagerActivity, int mode) {
        this.mode = mode;
        this.activity = proxyManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 behave identically, so two different controls can share this
                // action.
                ProxyManagerActivity.showAddProxyDialog(this.activity);
                return;
            case 1:
                ProxyManagerActivity.showAddProxyDialog(this.activity);
                return;
            default:
                ProxyManagerActivity proxyManagerActivity = this.activity;
                // The stored profiles are cleared before the adapter, and the list and empty view
                // are updated only after both are emptied.
                proxyManagerActivity.profileStore.clearAll();
                proxyManagerActivity.adapter.clear();
                proxyManagerActivity.refreshProxyList();
                proxyManagerActivity.updateEmptyState();
                return;
        }
    }
}
