import java.util.Vector;

import javax.microedition.lcdui.Image;

public class AppEntry {
    public static int version = 2;
    public static Vector entries;
    public static int loadState;
    public static AppEntry current;
    public static String lastMessage;
    public static String lastUrl;
    public static byte[] pendingData;
    public int type = 0;
    public int category = 0;
    public int appId = 0;
    public String uid = null;
    public int position = 0;
    public String title = null;
    public Image icon = null;
    public int price = 0;
    public int priority = 0;
    public int groupId = 0;
    public String name = null;
    public int rating = 0;
    public int sequence = 0;
    public int frameCount = 0;
    public String url = null;
    public String iconPath = null;
    public String installPath = null;
    public Image defaultIcon = null;
    public Image[] frames = null;
    public int installState = 0;
    public int animFrame = 0;
    public int[] frameTimes = null;
    public static boolean busy = false;
    public int downloadState = 0;

    AppEntry(int type, int category, int appId, String uid, int position, String title, int price, int priority, int groupId, String name, int rating, int sequence, int frameCount, String url, String iconPath, String installPath) {
        this.type = type;
        this.category = category;
        this.appId = appId;
        this.uid = uid;
        this.position = position;
        this.title = title;
        this.price = price;
        this.priority = priority;
        this.groupId = groupId;
        this.name = name;
        this.rating = rating;
        this.url = url;
        this.iconPath = iconPath;
        this.installPath = installPath;
        this.sequence = sequence;
        // icon starts as Icons.getIcon(14). Other code compares against that same instance to
        // find icons that are not yet loaded. A negative frameCount throws when the arrays are
        // created.
        this.defaultIcon = Icons.getIcon(15);
        this.animFrame = 0;
        this.icon = Icons.getIcon(14);
        this.installState = 0;
        this.frameCount = frameCount;
        this.frameTimes = new int[this.frameCount];
        this.frames = new Image[this.frameCount];
        for (int i = 0; i < this.frameCount; ++i) {
            this.frames[i] = Icons.getIcon(16);
            this.frameTimes[i] = 0;
        }
    }

    /**
     * Load state 3 answers false without reading storage. Otherwise current must be non-null, and
     * a stored line with its id and type uid or preinstalled counts as owned. Counting may rewrite
     * the stored files.
     */
    public static final boolean hasOwnedEntry() {
        if (loadState == 3) {
            return false;
        }
        int count = FileStore.countEntries();
        String[] cur_appIds = new String[count];
        String[] cur_types = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, null, null, null);
        for (int i = 0; i < cur_appIds.length; ++i) {
            if (!cur_appIds[i].equals(String.valueOf(AppEntry.current.appId)) || !cur_types[i].equals("uid") && !cur_types[i].equals("preinstalled")) continue;
            return true;
        }
        return false;
    }

    public static final void removeSpecialEntries() {
        // Walks backwards so removing an element does not skip the one after it.
        for (int i = entries.size() - 1; i >= 0; --i) {
            if (((AppEntry)entries.elementAt(i)).type != 6) continue;
            entries.removeElementAt(i);
        }
    }

    static {
        entries = new Vector();
        loadState = 0;
        current = null;
        lastMessage = "";
        lastUrl = "";
        pendingData = null;
    }
}
