/*
 * Lets callers walk plain files and granted document trees the same way. getUri, getName and
 * listFiles are implemented per kind, and every listed child keeps the folder that listed it as
 * its parent. fromFile wraps a File as a root with no parent; fromTreeUri builds the root of a
 * granted tree.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;

/**
 * A file or folder of local storage, either a plain File (TV boxes) or a document of a granted
 * folder tree (ContentDocumentFile). parent is the folder it was found in, when known.
 */
public abstract class DocumentFile {
    /**
     * Null for the roots made by fromFile and fromTreeUri.
     */
    public DocumentFile parent;

    public DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public abstract Uri getUri();

    public abstract String getName();

    /** The files of this folder; empty for a file. */
    public abstract ArrayList<DocumentFile> listFiles();

    public static DocumentFile fromFile(File file) {
        return new PlainFile(null, file);
    }

    /** The root folder of a tree the user granted (ACTION_OPEN_DOCUMENT_TREE). */
    public static ContentDocumentFile fromTreeUri(Context context, Uri treeUri) {
        ContentDocumentFile root = new ContentDocumentFile(null);
        root.context = context;
        // A tree URI names the grant, not a document. The root document id is read from it and
        // rebuilt as a document URI inside that tree.
        root.uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        return root;
    }

    static final class PlainFile extends DocumentFile {
        final File file;

        PlainFile(DocumentFile parent, File file) {
            super(parent);
            this.file = file;
        }

        @Override
        public Uri getUri() {
            return Uri.fromFile(file);
        }

        @Override
        public String getName() {
            return file.getName();
        }

        @Override
        public ArrayList<DocumentFile> listFiles() {
            ArrayList<DocumentFile> list = new ArrayList<>();
            // File.listFiles returns null for a plain file or an unreadable folder, and both cases
            // yield an empty list here.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    list.add(new PlainFile(this, child));
                }
            }
            return list;
        }
    }
}
