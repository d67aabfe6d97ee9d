/*
 * Interface with a query that takes a URI, projection and selection arguments, plus a close that
 * releases the client afterwards.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

/** A content-provider client used for one query and then closed (ProviderDelegate kind 5). */
public interface ProviderQueryClient {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    void close();
}
