/*
 * Holds keys in insertion order plus a primary key id; the id is only stored here and is not
 * checked against the listed keys. The static setters take the collection to edit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A set of keys, one of them (by id) the primary key. */
public final class KeyCollection {
    public int primaryKeyId;
    private final ArrayList<KeyEntry> keys = new ArrayList<>();

    public static void setPrimaryKeyId(KeyCollection keys, int keyId) {
        keys.primaryKeyId = keyId;
    }

    public static void appendKey(KeyCollection keys, KeyEntry key) {
        keys.keys.add(key);
    }

    public int getKeyCount() {
        return keys.size();
    }

    public KeyEntry getKey(int index) {
        return keys.get(index);
    }

    public List<KeyEntry> getKeyList() {
        return keys;
    }

    /**
     * A shallow copy: the new list holds the same KeyEntry objects, so editing an entry through
     * the copy also changes it in this collection.
     */
    KeyCollection copy() {
        KeyCollection copy = new KeyCollection();
        copy.primaryKeyId = primaryKeyId;
        copy.keys.addAll(keys);
        return copy;
    }
}
