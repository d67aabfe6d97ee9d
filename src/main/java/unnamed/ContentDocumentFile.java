/*
 * Wraps a content URI as a DocumentFile whose name and children are read through the content
 * resolver. Callers must set context and uri right after construction, because every method reads
 * them. listFiles builds its children the same way, each with this file as parent.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.util.ArrayList;

/**
 * A document reached through a content URI: a document of a granted tree, or (with no tree) any
 * content URI whose name is needed. context and uri are set by the creator.
 */
public final class ContentDocumentFile extends DocumentFile {
    public Context context;
    public Uri uri;

    public ContentDocumentFile(DocumentFile parent) {
        super(parent);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** The display name, or null when the provider does not tell it. */
    @Override
    public String getName() {
        // Only DISPLAY_NAME is queried, and try-with-resources closes the cursor. A null cursor,
        // an empty result or any query error gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The children of a tree folder. */
    @Override
    public ArrayList<DocumentFile> listFiles() {
        ArrayList<DocumentFile> list = new ArrayList<>();
        // The children URI is built from this document's id within its tree, so uri must be a
        // document URI of a granted tree.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        try (Cursor cursor = context.getContentResolver().query(children,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentDocumentFile child = new ContentDocumentFile(this);
                child.context = context;
                // Each child URI stays inside the same tree, so calling listFiles on a child works
                // the same way.
                child.uri = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                list.add(child);
            }
        } catch (Exception e) {
            // An unreadable folder lists nothing.
        }
        return list;
    }
}
