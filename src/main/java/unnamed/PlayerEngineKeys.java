/*
 * Builds a preference key by appending the engine index to a fixed prefix; for example, keyFor(2)
 * gives "player_engine_2".
 */
package unnamed;

/** Keys of the player_engine_prefs entries: engine 1 live, 2 movies, 3 series, 4 catch-up. */
public final class PlayerEngineKeys {
    public static String keyFor(int engineIndex) {
        return "player_engine_" + engineIndex;
    }
}
