/*
 * Holds one credited actor's name, character and photo link for display; all three fields are
 * fixed at construction.
 */
package unnamed;

/**
 * One cast entry from the TMDB credits: actor name, character played and photo URL (null when
 * there is none).
 */
public final class CastMember {
    public final String name;
    public final String character;
    public final String photoUrl;

    public CastMember(String name, String character, String photoUrl) {
        this.name = name;
        this.character = character;
        this.photoUrl = photoUrl;
    }
}
