/*
 * One instance is both the long-click handler of a live category row and the positive-button
 * handler of the dialog it opens. onLongClick reads the lock flag from LPTV_PREF and builds either
 * a lock or an unlock dialog, recording which one through pinField. onClick then writes the flag
 * back and redraws the row.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;

/**
 * Long tap on a live category row (kind 2): locks the category (LPTV_PREF "&lt;category id&gt;" =
 * true, which CategoryClickListener then guards with the password), or unlocks it after the PIN of
 * the account was entered. The fixed rows (ALL, FAVOURITES, RECENTLY WATCHED) cannot be locked.
 */
public final class CategoryLockListener implements View.OnLongClickListener, DialogInterface.OnClickListener {
    public final int kind;
    public final CategoryLiveAdapter adapter;
    public final LiveCategoryGetterSetter category;
    public final RecyclerView.ViewHolder holder;
    public final int position;
    /**
     * Non-null only when the latest dialog built was an unlock dialog; onClick reads it to tell
     * unlock from lock.
     */
    public EditText pinField;

    public CategoryLockListener(CategoryLiveAdapter adapter, LiveCategoryGetterSetter category, RecyclerView.ViewHolder holder, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.category = category;
        this.holder = holder;
        this.position = position;
    }

    boolean locked(Context context) {
        // A category with no stored entry counts as unlocked.
        return context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(category.getCategory_id()), false);
    }

    @Override
    public boolean onLongClick(View view) {
        // Ids of 0 or below get no dialog, and the long tap is not consumed.
        if (category.getCategory_id() <= 0) return false;
        Context context = adapter.activity;
        String name = AppState.translateCategory(context, category.getCategory_name());
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setNegativeButton(android.R.string.cancel, null);
        // For a locked category the PIN is asked for in a numeric, masked field.
        if (locked(context)) {
            pinField = new EditText(context);
            pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            pinField.setHint(R.string.category_pin_hint);
            builder.setTitle(context.getString(R.string.category_unlock_title, name)).setView(pinField)
                    .setPositiveButton(R.string.category_unlock, this);
        } else {
            pinField = null;
            builder.setTitle(context.getString(R.string.category_lock_title, name))
                    .setPositiveButton(R.string.category_lock, this);
        }
        // Cancel has no handler, so it only closes the dialog.
        builder.show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = adapter.activity;
        String key = String.valueOf(category.getCategory_id());
        // which is not checked, because this listener is only set on the positive button.
        if (pinField != null) {
            String pin = AccountState.provider.get(context).getPin();
            // A missing or empty account PIN lets the unlock through with any entry. A wrong entry
            // shows a toast and keeps the flag.
            if (pin != null && !pin.isEmpty() && !pin.equals(pinField.getText().toString())) {
                Toast.makeText(context, R.string.category_pin_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(key, false).apply();
        } else {
            context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        }
        // position is the one captured at bind time, so only that row is redrawn with its new
        // state.
        adapter.notifyItemChanged(position);
    }
}
