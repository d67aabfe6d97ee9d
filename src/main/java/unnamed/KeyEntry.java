/*
 * Holds one key's fields, which are filled by static setters that take the entry to edit;
 * newBuilder wraps a fresh, empty entry. The status field stays null until markEnabled sets it to
 * ENABLED.
 */
package unnamed;

/** One key of a KeyCollection: its material, id, state and output prefix. */
public final class KeyEntry {
    public KeyMaterial keyData;
    public int keyId;
    public KeyState status;
    public PrefixType outputPrefixType;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KeyEntry());
    }

    public static void setKeyData(KeyEntry key, KeyMaterial keyData) {
        key.keyData = keyData;
    }

    public static void setKeyId(KeyEntry key, int keyId) {
        key.keyId = keyId;
    }

    public static void markEnabled(KeyEntry key) {
        key.status = KeyState.ENABLED;
    }

    public static void setOutputPrefix(KeyEntry key, PrefixType prefixType) {
        key.outputPrefixType = prefixType;
    }

    public int getKeyId() {
        return keyId;
    }

    public KeyState getStatus() {
        return status;
    }

    /**
     * The copy shares the KeyMaterial object, and with it the secret byte array, with this entry.
     */
    KeyEntry copy() {
        KeyEntry key = new KeyEntry();
        key.keyData = keyData;
        key.keyId = keyId;
        key.status = status;
        key.outputPrefixType = outputPrefixType;
        return key;
    }
}
