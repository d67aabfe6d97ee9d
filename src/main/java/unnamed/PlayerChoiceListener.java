/*
 * Callback interface with one method that receives the content-type mode and the chosen player's
 * name.
 */
package unnamed;

/** Receives the player picked in the player list of CategoryAdapter kind 0 (mode = content type). */
public interface PlayerChoiceListener {
    void onPlayerChosen(int mode, String playerName);
}
