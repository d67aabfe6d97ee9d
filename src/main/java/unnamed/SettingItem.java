/*
 * SettingsAdapter binds icon and title as resource ids and runs action on a click.
 */
package unnamed;

/** One settings tile: key, icon, title, the action of a click, and the value line shown under the title. */
public final class SettingItem {
    public final String key;
    public final int icon;
    public final int title;
    public final Runnable action;
    /**
     * value is the only field that can change after construction; while null the adapter shows an
     * empty line.
     */
    public String value;

    public SettingItem(String key, int icon, int title, Runnable action) {
        this.key = key;
        this.icon = icon;
        this.title = title;
        this.action = action;
    }
}
