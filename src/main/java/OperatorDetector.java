/*
 * Reads the network's country and network codes from system properties and sets
 * TaskWorker.roamingOk when the pair appears in UrlBuilder.operatorCodes. loadAppstores builds
 * parallel appNames and appIds from content handlers registered for appstore/ types that FileStore
 * also lists. launchAppstore then opens a download URL for AppEntry.current and starts a
 * ContentLoader. launchAppstore reads appNames.length, so loadAppstores has to run first.
 */
import java.util.Vector;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.Registry;

class OperatorDetector {
    /**
     * Keys are tried in order and the first one set on the device wins. Both arrays hold the same
     * three network id keys at the same indexes.
     */
    private static final String[] cccKeys = {
            "com.sonyericsson.net.cmcc",
            "com.nokia.mid.networkid",
            "com.nokia.mid.networkID",
            "com.nokia.mid.mnc",
            "com.lge.net.cmcc",
            "com.inq.net.roaming.cmcc",
            "com.samsung.cellid"
    };
    private static final String[] cncKeys = {
            "com.sonyericsson.net.cmnc",
            "com.nokia.mid.networkid",
            "com.nokia.mid.networkID",
            "com.nokia.mid.mnc",
            "com.lge.net.cmnc",
            "com.inq.net.roaming.cmnc",
            "com.samsung.cellid"
    };
    public static String[] appNames = null;
    public static String[] appIds = null;
    public static int appCount = 0;
    public static String countryCode = null;
    public static String networkCode = null;
    public static String mccCache = null;
    public static String mncCache = null;
    public static String lastCountry = null;
    public static String lastNetwork = null;
    public static String lastAppName = null;
    public static String cachedTitle = null;
    public static String cachedId = null;

    public static final void detectOperator() {
        for (int i = 0; i < cccKeys.length; i++) {
            String cccValue = System.getProperty(cccKeys[i]);
            if (cccValue != null) {
                if (cccKeys[i].equals("com.nokia.mid.networkid")
                        || cccKeys[i].equals("com.nokia.mid.networkID")
                        || cccKeys[i].equals("com.nokia.mid.mnc")) {
                    // These keys hold both codes joined together, so the country code is the first
                    // three characters and the network code below is the rest; a value of 23410
                    // gives 234 and 10.
                    cccValue = cccValue.substring(0, 3);
                }
                Apps.logDebug(new StringBuffer().append("CCC[").append(i).append("][").append(cccValue).append("]").toString());
                countryCode = cccValue;
                break;
            }
        }
        for (int j = 0; j < cncKeys.length; j++) {
            String cncValue = System.getProperty(cncKeys[j]);
            if (cncValue != null) {
                if (cccKeys[j].equals("com.nokia.mid.networkid")
                        || cccKeys[j].equals("com.nokia.mid.networkID")
                        || cccKeys[j].equals("com.nokia.mid.mnc")) {
                    cncValue = cncValue.substring(3);
                }
                Apps.logDebug(new StringBuffer().append("CNC[").append(j).append("][").append(cncValue).append("]").toString());
                networkCode = cncValue;
                break;
            }
        }
        Apps.logDebug(new StringBuffer().append("fCCC:[").append(countryCode).append("]").toString());
        Apps.logDebug(new StringBuffer().append("fCNC:[").append(networkCode).append("]").toString());
        // Without both codes nothing is matched and roamingOk keeps its value; a match sets it
        // true, and this method never sets it false.
        if (countryCode == null || networkCode == null) {
            Apps.logDebug("non-implemented mnc/mcc");
            return;
        }
        for (int i = 0; i < UrlBuilder.operatorCodes.length; i++) {
            if (countryCode.equals(UrlBuilder.operatorCodes[i][0])
                    && networkCode.equals(UrlBuilder.operatorCodes[i][1])) {
                TaskWorker.roamingOk = true;
                return;
            }
        }
    }

    public static final void loadAppstores() {
        // Counts FileStore entries and loads them into five parallel arrays of that size.
        int entryCount = FileStore.countEntries();
        String[] types = new String[entryCount];
        String[] names = new String[entryCount];
        String[] ids = new String[entryCount];
        String[] packages = new String[entryCount];
        String[] cache = new String[entryCount];
        FileStore.loadEntries(types, names, ids, packages, cache);
        appNames = new String[0];
        appIds = new String[0];
        Vector validNames = new Vector();
        Vector validIds = new Vector();
        Registry registry = Registry.getRegistry(Apps.midlet.getClass().getName());
        String[] registeredTypes = registry.getTypes();
        for (int i = 0; i < registeredTypes.length; i++) {
            // A type counts only when it is longer than the appstore/ prefix, its remaining part
            // is one of the stored FileStore types, and it is not appstore/odp. Its name is that
            // remaining part, and its id is the first registered handler's ID.
            if (registeredTypes[i].length() > "appstore/".length()
                    && Utils.startsWith(registeredTypes[i], "appstore/")) {
                String subType = registeredTypes[i].substring("appstore/".length());
                if (Utils.containsString(types, subType)
                        && !registeredTypes[i].equals("appstore/odp")) {
                    ContentHandler[] handlers = registry.forType(registeredTypes[i]);
                    String invokingId = handlers[0].getID();
                    validNames.addElement(registeredTypes[i].substring("appstore/".length()));
                    validIds.addElement(invokingId);
                }
            }
        }
        // The vectors go to EmbeddedSync.collectInstalled with the stored arrays, and are then
        // copied element by element into appNames and appIds, which share indexes.
        EmbeddedSync.collectInstalled(types, packages, cache, validNames, validIds);
        appNames = new String[validNames.size()];
        appIds = new String[validIds.size()];
        for (int i = 0; i < appNames.length; i++) {
            appNames[i] = (String) validNames.elementAt(i);
            appIds[i] = (String) validIds.elementAt(i);
        }
    }

    public static void launchAppstore() {
        appCount = appNames.length;
        boolean hasChannelEntry = false;
        // Looks for an entry of type 7 with the current entry's appId, and the first match ends
        // the search.
        for (int i = 0; i < AppEntry.entries.size(); i++) {
            if (((AppEntry) AppEntry.entries.elementAt(i)).type == 7
                    && ((AppEntry) AppEntry.entries.elementAt(i)).appId == AppEntry.current.appId) {
                hasChannelEntry = true;
                break;
            }
        }
        // The direct download URL is used for a detail opened from My Apps (loadState 3) or when
        // such an entry exists. Otherwise the uid entry is saved first and the channel download
        // URL is opened.
        if (AppEntry.loadState == 3 || hasChannelEntry) {
            ActionLauncher.openUrl(UrlBuilder.downloadUrl(AppEntry.current), false);
        } else {
            FileStore.saveUidEntry();
            ActionLauncher.openUrl(UrlBuilder.channelDownloadUrl(AppEntry.current), false);
        }
        // pending becomes 1 and busy is set, and the screen falls back to home when the My Apps
        // grid is empty. A new ContentLoader replaces the previous reference and is started.
        NetworkState.pending = 1;
        NetworkState.busy = true;
        if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.isEmpty) {
            Screen.switchTo(Screen.SCREEN_HOME);
        } else {
            Screen.switchTo(Screen.SCREEN_MY_APPS);
        }
        ContentLoader.loader = new ContentLoader();
        ContentLoader.loader.start();
    }
}
