package cn.nr19.u.view.list.list_ed;

/**
 * One row of EdListView. type: 0 text value (tap to change), 1 input field, 2 switch ("true" /
 * "false" in value), 5 button, 6 option (value shows the choice), 8 group title, 10 image (value
 * is its path or url).
 */
public class EdListItem {
    public int type;
    public String name;
    public String value;

    public EdListItem(int type, String name) {
        this(type, name, "");
    }

    public EdListItem(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
