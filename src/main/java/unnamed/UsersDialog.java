/*
 * A Dialog whose only addition is its theme, the AppCompat day-night alert dialog style.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.jazzi.tv.R;

/** A dialog of the saved-users screens; ClickRouter 2 closes it. */
public final class UsersDialog extends Dialog {
    public UsersDialog(Context context) {
        super(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
    }
}
