package app.presets;

/**
 * One ICC profile a profile store offers: its database id, display name, file path, and whether it
 * is a bundled preset (presets can be neither renamed nor deleted).
 */
public class ChoiceItem {
    public final int id;
    public final String name;
    public final String path;
    public final boolean preset;

    public ChoiceItem(int id, String name, String path, boolean preset) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.preset = preset;
    }
}
