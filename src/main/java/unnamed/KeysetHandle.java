package unnamed;

import java.security.GeneralSecurityException;

/** A finished key set (ProviderDelegate.getPrimaryKeyset); it must hold at least one key. */
public final class KeysetHandle {
    public final KeyCollection keys;

    private KeysetHandle(KeyCollection keys) {
        this.keys = keys;
    }

    public static KeysetHandle fromKeys(KeyCollection keys) throws GeneralSecurityException {
        if (keys.getKeyCount() == 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        return new KeysetHandle(keys);
    }
}
