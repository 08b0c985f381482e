package quickaction;

// Stand-in for the QuickAction popup library's menu item: an id and the title shown in the popup.

public class ActionItem {

    final int id;
    private final String title;

    public ActionItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
