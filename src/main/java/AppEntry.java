/*
 * Describes one catalog application and keeps, in static fields, the shared list of entries and
 * the currently selected one. The constructor gives each entry placeholder images from Icons, so
 * it can be shown before real images arrive, and starts every per-image state at 0. hasOwnedEntry
 * checks the selected entry against the bought-content records that FileStore reads.
 * removeSpecialEntries prunes entries of type 6 from the shared list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class AppEntry {
    public static int version = 2;
    /**
     * Shared list of entries, created empty in the static block below; removeSpecialEntries and
     * FileStore.savePreinstalledEntries walk it by index.
     */
    public static Vector entries;
    public static int loadState;
    public static AppEntry current;
    public static String lastMessage;
    public static String lastUrl;
    public static byte[] pendingData;
    /**
     * 6 marks entries that removeSpecialEntries drops, and 7 marks those that
     * FileStore.savePreinstalledEntries stores as preinstalled.
     */
    public int type = 0;
    public int category = 0;
    public int appId = 0;
    public String title = null;
    public int price = 0;
    public String description = null;
    public Image icon = null;
    public int voteCount = 0;
    public int voteSum = 0;
    public int userVote = 0;
    public String producer = null;
    public int reviewCount = 0;
    public int addData = 0;
    public int screenshotCount = 0;
    public String currency = null;
    public String midletName = null;
    public String midletVendor = null;
    public Image banner = null;
    public Image[] screenshots = null;
    /**
     * Stays 0 until FileStore.savePreinstalledEntries queues an icon download and sets it to 1.
     */
    public int iconState = 0;
    public int bannerState = 0;
    public int[] screenshotStates = null;
    public static boolean busy = false;
    public int downloadState = 0;

    AppEntry(int type, int category, int appId, String title, int price, String description, int voteCount, int voteSum, int userVote, String producer, int reviewCount, int addData, int screenshotCount, String currency, String midletName, String midletVendor) {
        this.type = type;
        this.category = category;
        this.appId = appId;
        this.title = title;
        this.price = price;
        this.description = description;
        this.voteCount = voteCount;
        this.voteSum = voteSum;
        this.userVote = userVote;
        this.producer = producer;
        this.reviewCount = reviewCount;
        this.currency = currency;
        this.midletName = midletName;
        this.midletVendor = midletVendor;
        this.addData = addData;
        // icon starts as Icons.getIcon(14). Other code compares against that same instance to
        // find icons that are not yet loaded. A negative screenshotCount throws when the arrays are
        // created.
        this.banner = Icons.getIcon(15);
        this.bannerState = 0;
        this.icon = Icons.getIcon(14);
        this.iconState = 0;
        this.screenshotCount = screenshotCount;
        this.screenshotStates = new int[this.screenshotCount];
        this.screenshots = new Image[this.screenshotCount];
        for (int i = 0; i < this.screenshotCount; ++i) {
            this.screenshots[i] = Icons.getIcon(16);
            this.screenshotStates[i] = 0;
        }
    }

    public static final boolean hasOwnedEntry() {
        if (loadState == 3) {
            return false;
        }
        int count = FileStore.countEntries();
        // countEntries also runs FileStore.restoreFromBackup, so loadEntries reads the repaired
        // file into arrays of the matching size.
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
        // Walks from the end, so removing an element does not shift the indices still to be
        // visited.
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
