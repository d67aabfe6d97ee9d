/*
 * Draws key ids by clearing the sign bit of a random int and drawing again on 0, so ids fall from
 * 1 to 2147483647.
 */
package unnamed;

import java.security.SecureRandom;

/** Draws key ids: random, positive and never 0. */
public final class KeyIdGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyIdGenerator() {
    }

    public static int nextId() {
        int id = 0;
        while (id == 0) {
            id = RANDOM.nextInt() & 0x7fffffff;
        }
        return id;
    }
}
