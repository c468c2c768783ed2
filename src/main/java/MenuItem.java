/**
 * Holds one menu row; label is built by TextLayout.formatScaled from descriptionId, config string
 * 89 and description, and items starts empty.
 */
class MenuItem {
    public static MenuItem[] items = new MenuItem[0];
    public int id;
    public String name;
    public String url;
    public String label;

    MenuItem(int id, String name, String url, int descriptionId, String description) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.label = TextLayout.formatScaled(descriptionId, ConfigStrings.getString(89), description);
    }
}
