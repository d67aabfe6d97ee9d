/*
 * One listener per picker row. The tag set on the row is the item, and a click closes the picker
 * before passing the item on.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

/**
 * Row click of a picker list; the row's tag is the item. Kind 13: the channel picker of
 * ChannelListHelper closes and hands the channel to its ChannelPickListener.
 */
public final class ActionCallback implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Dialog dialog;

    public ActionCallback(int kind, Object target, Dialog dialog) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View row) {
        // kind is not checked here. target must be a ChannelPickListener and the row's tag a
        // LiveStreamGetterSetter, or the casts throw.
        dialog.dismiss();
        ((ChannelPickListener) target).onChannelPicked((LiveStreamGetterSetter) row.getTag());
    }
}
