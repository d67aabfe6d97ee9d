/*
 * Works on storage-access document trees and on the app's cache folder. findDocumentInTree turns a
 * played media URI into a document whose parent is its folder. The two find methods scan such a
 * folder in case-insensitive name order (sorted) for a matching subtitle or the next video.
 * copyToCache copies content into cache/subtitles, which prepareCache empties, and the two
 * subtitle describers read only a URI's name.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.google.android.exoplayer2.util.MimeTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Local-media helpers of the player: finding the current file's folder, the subtitle and the next
 * video beside it, and copying a subtitle into the app cache; plus two null checks.
 */
public final class StorageUtils {
    /**
     * Lower-case extensions that isSubtitle accepts; extension() lower-cases before comparing, so
     * "SRT" counts too.
     */
    static final String[] SUBTITLE_EXTENSIONS = {"srt", "ssa", "ass", "vtt", "ttml", "dfxp", "xml"};

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The media as a document of the granted tree (external storage provider, whose document ids
     * are paths), with its folder as parent; null when it lies outside the tree.
     */
    public static DocumentFile findDocumentInTree(Context context, Uri treeUri, Uri mediaUri) {
        // Containment is a plain prefix test on the two id strings. A media id without any '/' has
        // no folder and gives null.
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        String mediaId = DocumentsContract.getDocumentId(mediaUri);
        int slash = mediaId.lastIndexOf('/');
        if (!mediaId.startsWith(treeId) || slash < 0) {
            return null;
        }
        // The folder has no parent of its own, and both objects get context and uri assigned right
        // after construction.
        ContentDocumentFile folder = new ContentDocumentFile(null);
        folder.context = context;
        // For media id "primary:Movies/film.mkv" the folder id is "primary:Movies", the text
        // before the last '/'.
        folder.uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, mediaId.substring(0, slash));
        ContentDocumentFile media = new ContentDocumentFile(folder);
        media.context = context;
        media.uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, mediaId);
        return media;
    }

    /** The document of tree (its top folder) with the same name as request's content. */
    public static DocumentFile findMatching(ContentDocumentFile tree, ContentDocumentFile request) {
        // A nameless request gives null. Otherwise the result is the first child in listFiles
        // order whose name is exactly equal, case included.
        String name = request.getName();
        if (name == null) {
            return null;
        }
        for (DocumentFile child : tree.listFiles()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /** The next file in name order after document in folder that is not a subtitle, or null. */
    public static DocumentFile findSiblingDocument(DocumentFile document, DocumentFile folder) {
        // after turns true on the entry named like document, and it is tested before being set, so
        // document itself is never returned. With a.mkv, a.srt and b.mkv and document a.mkv, a.srt
        // is skipped and b.mkv is returned. The result is null if document is last or its name is
        // null or not found.
        ArrayList<DocumentFile> files = sorted(folder);
        String name = document.getName();
        boolean after = false;
        for (DocumentFile file : files) {
            String fileName = file.getName();
            if (after && fileName != null && !isSubtitle(fileName)) {
                return file;
            }
            if (fileName != null && fileName.equals(name)) {
                after = true;
            }
        }
        return null;
    }

    /** A subtitle in folder whose name starts with document's base name, e.g. "film.en.srt" for "film.mkv". */
    public static DocumentFile findSubtitleDocument(DocumentFile document, DocumentFile folder) {
        String name = document.getName();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole. The base match is case-sensitive while the
        // extension test is not, and the first hit in name order wins, e.g. "film.de.srt" before
        // "film.en.srt".
        String base = dot > 0 ? name.substring(0, dot) : name;
        for (DocumentFile file : sorted(folder)) {
            String fileName = file.getName();
            if (fileName != null && fileName.startsWith(base + ".") && isSubtitle(fileName)) {
                return file;
            }
        }
        return null;
    }

    /** Empties the cache folder of copied subtitles. */
    public static void prepareCache(Context context) {
        // listFiles gives null when the folder cannot be listed, which counts as nothing to
        // delete.
        File[] files = subtitleDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Copies the content into the cache (keeping its name) and returns the copy's URI; null on failure. */
    public static Uri copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return null;
        }
        // Only the text after the last '/' is kept and ':' becomes '_', so
        // "primary:Movies/film.srt" becomes "film.srt" and "primary:film.srt" becomes
        // "primary_film.srt". An earlier copy with the same name is overwritten.
        name = name.substring(name.lastIndexOf('/') + 1).replace(':', '_');
        File target = new File(subtitleDir(context), name);
        // Both streams close on every path. Any failure, including a null stream from the
        // resolver, ends in the catch and gives null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSubtitleMimeType(Uri uri) {
        // A null path or one without a dot yields "", which falls to SubRip like any unknown
        // extension.
        String extension = extension(uri.getPath());
        switch (extension) {
            case "ssa":
            case "ass":
                return MimeTypes.TEXT_SSA;
            case "vtt":
                return MimeTypes.TEXT_VTT;
            case "ttml":
            case "dfxp":
            case "xml":
                return MimeTypes.APPLICATION_TTML;
            default:
                return MimeTypes.APPLICATION_SUBRIP;
        }
    }

    /** The part between the base name and the extension, e.g. "en" in "film.en.srt"; null without one. */
    public static String getSubtitleLanguage(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) {
            return null;
        }
        // At least three dot-separated parts are needed: "show.s01.fr.vtt" gives "fr", "film.srt"
        // gives null.
        String[] parts = name.substring(name.lastIndexOf('/') + 1).split("\\.");
        return parts.length >= 3 ? parts[parts.length - 2] : null;
    }

    static boolean isSubtitle(String name) {
        String extension = extension(name);
        for (String known : SUBTITLE_EXTENSIONS) {
            if (known.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    static String extension(String name) {
        // Gives "" for null, for no dot or for a trailing dot. Otherwise it gives the text after
        // the last dot in lower case, e.g. "Film.SRT" gives "srt".
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static ArrayList<DocumentFile> sorted(DocumentFile folder) {
        ArrayList<DocumentFile> files = folder.listFiles();
        // Sorts the list from listFiles in place, ignoring case; a null name sorts as the text
        // "null".
        Collections.sort(files, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile a, DocumentFile b) {
                return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
            }
        });
        return files;
    }

    static File subtitleDir(Context context) {
        File dir = new File(context.getCacheDir(), "subtitles");
        // mkdirs on each call recreates the folder if the cache was cleared. Its result is
        // ignored, since an existing folder also returns false.
        dir.mkdirs();
        return dir;
    }
}
