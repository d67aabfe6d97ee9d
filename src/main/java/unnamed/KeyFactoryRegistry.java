package unnamed;

import java.security.SecureRandom;

/** Creates the material of a new key from a template: keySize random bytes. */
public final class KeyFactoryRegistry {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyFactoryRegistry() {
    }

    public static KeyMaterial newKeyData(KeyTemplateSpec template) {
        byte[] value = new byte[template.keySize];
        RANDOM.nextBytes(value);
        return new KeyMaterial(template.typeUrl, value);
    }
}
