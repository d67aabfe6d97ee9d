/*
 * Holds the photo, name and character views of one cast row. Each is looked up by id once, when
 * the holder is built, so binding code can set them directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

public final class CastViewHolder extends RecyclerView.ViewHolder {
    public final ImageView photo;
    public final TextView character;
    public final TextView name;

    public CastViewHolder(View view) {
        super(view);
        this.photo = view.findViewById(R.id.cast_photo);
        this.name = view.findViewById(R.id.cast_name);
        this.character = view.findViewById(R.id.cast_character);
    }
}
