package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Screen layout helpers. Safe-area padding of a screen's root layout: on a TV the overscan margins
 * (48 dp at the sides, 27 dp at top and bottom); elsewhere the layout keeps its own padding. Window,
 * search-field and focus set-up of the list screens, and a few small helpers.
 */
public final class LayoutHelper {
    public static void apply(View view) {
        if (!AppState.isTv) return;
        float density = view.getResources().getDisplayMetrics().density;
        int horizontal = Math.round(48 * density);
        int vertical = Math.round(27 * density);
        view.setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** The downloads-provider row of a picked file (set by the settings image picker). */
    public static Uri downloadUri;

    /** Full screen, with the system bars hidden: sticky immersive on a TV, immersive elsewhere. */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(AppState.isTv ? 4871 : 2823);
    }

    /**
     * D-pad links between the two search fields and the lists below them: down from a field goes
     * to its list; up from a list goes to its field only while the search is shown.
     */
    public static void setupSearch(EditText categorySearch, EditText streamSearch, View categories,
                                   View streams, boolean searchShown) {
        link(categorySearch, categories, searchShown);
        link(streamSearch, streams, searchShown);
    }

    private static void link(EditText search, View list, boolean searchShown) {
        if (search == null || list == null) return;
        search.setNextFocusDownId(list.getId());
        list.setNextFocusUpId(searchShown ? search.getId() : View.NO_ID);
    }

    /** After a category is picked: the category stays in view and its streams start at the top. */
    public static void onCategoryFocus(RecyclerView categories, RecyclerView streams, int position) {
        if (position >= 0) categories.scrollToPosition(position);
        streams.scrollToPosition(0);
    }

    /** The drawable a theme attribute points to. */
    public static Drawable getThemeDrawable(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return ContextCompat.getDrawable(context, value.resourceId);
    }

    /** No SVG decoder is served: an .svg URL leaves the view as it is; other URLs go to ImageLoader. */
    public static void loadSvg(Context context, String url, ImageView view) {
        ImageRequests.clear(view);
        if (url.toLowerCase(Locale.US).endsWith(".svg")) return;
        ImageLoader.instance.with(context).load(url).into(view);
    }

    /** Like "512 B", "1.5 KB", "12.3 MB", "2.0 GB" (1024 steps). */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** The "_data" (file path) column of a content row; null when there is none. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A Google Drive document has no file path: it is copied into the app's cache folder under its
     * display name, and that copy's path is returned (null when it cannot be read).
     */
    public static String getGoogleDocsPath(Uri uri, Context context) {
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    /** Hidden string: returned unchanged. */
    public static String decode(String text) {
        return text;
    }

    /** Hidden string: returned unchanged. */
    public static String decrypt(String text) {
        return text;
    }
}
