/*
 * Merges the items of the embedded XML package into the bought-contents file and queries or
 * launches apps through ApplicationManager. loadEmbeddedXml parses the package through
 * ResponseParser into parallel title, icon, name and vendor arrays. It appends a line for each
 * item not yet stored as an embedded entry, then can mark stored embedded entries whose apps are
 * present as installed. collectInstalled and loadEmbeddedXml both rely on isInstalled, and each
 * schedule method queues one HttpTask guarded by a Sprite idle flag.
 */
import com.sonyericsson.ams.ApplicationManager;

import java.util.Vector;

public class EmbeddedSync {

    /**
     * Adds the id and an empty string together for each installed index with name and vendor set,
     * so the two vectors stay parallel; names and vendors are read at every index of ids, so they
     * must be at least as long.
     */
    public static final void collectInstalled(String[] ids, String[] names, String[] vendors, Vector installedIds, Vector installedValues) {
        for (int i = 0; i < ids.length; ++i) {
            if (names[i] != null && vendors[i] != null && isInstalled(names[i], vendors[i])) {
                installedIds.addElement(ids[i]);
                installedValues.addElement("");
            }
        }

    }

    public static final void loadEmbeddedXml(boolean checkInstalled) {
        byte[] data = ContentStorage.loadEmbedded();
        Apps.log(new StringBuffer().append("Loading embedded.xml .. [").append(data.length).append("] bytes").toString());
        // An empty package ends here with nothing parsed or written; a parse failure below also
        // returns silently and leaves the file unchanged.
        if (data.length == 0) {
            return;
        }

        try {
            // Fills the ResponseParser embedded arrays; the loop below reads icons, names and
            // vendors at each title index, so they must be at least as long as the titles.
            ResponseParser.parse(10, data, 0, -1);
        } catch (Exception e) {
            return;
        }

        Apps.log(new StringBuffer().append("embedded titles:    ").append(ResponseParser.embeddedTitles.length).toString());
        Apps.log(new StringBuffer().append("embedded icons:     ").append(ResponseParser.embeddedIcons.length).toString());
        Apps.log(new StringBuffer().append("embedded m-names:   ").append(ResponseParser.embeddedNames.length).toString());
        Apps.log(new StringBuffer().append("embedded m-vendors: ").append(ResponseParser.embeddedVendors.length).toString());
        int count = FileStore.countEntries();
        String[] ids = new String[count];
        String[] sources = new String[count];
        String[] titles = new String[count];
        String[] names = new String[count];
        String[] vendors = new String[count];
        FileStore.loadEntries(ids, sources, titles, names, vendors);
        StringBuffer buffer = new StringBuffer();
        // Seeds the buffer with the current file so the rewrite keeps every existing line.
        buffer.append(Utils.fromUtf8Bytes(FileStore.readFile(ContentStorage.boughtContentsSavPath())));

        int j;
        for (int i = 0; i < ResponseParser.embeddedTitles.length; ++i) {
            boolean found = false;

            for (j = 0; j < ids.length; ++j) {
                // An item counts as stored when an embedded entry has the same name and vendor;
                // titles and icons are not compared, so an item whose title changed but whose name
                // and vendor did not is not added again.
                if (sources[j].equals("embedded") && names[j].equals(ResponseParser.embeddedNames[i]) && vendors[j].equals(ResponseParser.embeddedVendors[i])) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // Appends one line in the form icon;embedded;title;name;vendor followed by a
                // newline.
                buffer.append(ResponseParser.embeddedIcons[i]);
                buffer.append(";");
                buffer.append("embedded");
                buffer.append(";");
                buffer.append(ResponseParser.embeddedTitles[i]);
                buffer.append(";");
                buffer.append(ResponseParser.embeddedNames[i]);
                buffer.append(";");
                buffer.append(ResponseParser.embeddedVendors[i]);
                buffer.append("\n");
            }
        }

        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(buffer.toString()));
        // Reads the entries again because the file now also holds the lines just appended.
        if (checkInstalled) {
            int newCount = FileStore.countEntries();
            String[] newIds = new String[newCount];
            String[] newSources = new String[newCount];
            String[] newTitles = new String[newCount];
            String[] newNames = new String[newCount];
            String[] newVendors = new String[newCount];
            FileStore.loadEntries(newIds, newSources, newTitles, newNames, newVendors);

            for (j = 0; j < newIds.length; ++j) {
                // Marks an entry only when it is embedded, its page image is the very same object
                // as Icons.getIcon(14), and ApplicationManager finds the app.
                if (newSources[j].equals("embedded") && ContentStorage.loadPageImage(newIds[j]) == Icons.getIcon(14) && isInstalled(newNames[j], newVendors[j])) {
                    Installer.markInstalled(newIds[j]);
                }
            }
        }

    }

    /**
     * Queues the type 22 task only while Sprite reports the preinstalled sync idle, flagging it
     * active first so a repeat call does not queue it again; type 22 is a priority type, so it
     * sorts ahead of other waiting tasks.
     */
    public static final void scheduleFirstSync() {
        HttpTask task = new HttpTask(22, 1, ServiceUrls.getPreinstalledUrl(), 0, null, null, 7, 0);
        if (Sprite.isPreinstalledIdle()) {
            Sprite.markPreinstalledActive();
            task.enqueue();
        }

    }

    /**
     * Same guard as scheduleFirstSync with the embedded flag, for a type 24 task, which is also a
     * priority type.
     */
    public static final void scheduleSecondSync() {
        HttpTask task = new HttpTask(24, 1, ServiceUrls.getEmbeddedJ2meUrl(), 0, null, null, 0, 0);
        if (Sprite.isEmbeddedIdle()) {
            Sprite.markEmbeddedActive();
            task.enqueue();
        }

    }

    /**
     * A failure inside startApplication is swallowed; the log line and the LaunchDelay thread,
     * which fires action 8 after ten seconds if the launching screen is still shown, follow either
     * way.
     */
    public static final void launchApplication(String name, String vendor) {
        try {
            ApplicationManager.getApplicationManager().startApplication(name, vendor);
        } catch (Exception e) {
        }

        Apps.log(new StringBuffer().append("Launching via SE AMS ! [").append(name).append("][").append(vendor).append("]").toString());
        (new LaunchDelay()).start();
    }

    /**
     * Any exception from the lookup, not only a missing app, yields false.
     */
    public static final boolean isInstalled(String name, String vendor) {
        Object application = null;
        try {
            application = ApplicationManager.getApplicationManager().getApplication(name, vendor);
        } catch (Exception e) {
            return false;
        }

        return application != null;
    }

    /**
     * Matches when fileName starts with vendor-name, spaces replaced by underscores, and is
     * strictly longer than that prefix; vendor "My Vendor" and name "Word Game" give
     * "My_Vendor-Word_Game", which "My_Vendor-Word_Game.jar" matches but the bare prefix does not.
     */
    public static final boolean matchesEmbedded(String fileName, String[] sources, String[] names, String[] vendors) {
        for (int i = 0; i < sources.length; ++i) {
            if (sources[i].equals("embedded")) {
                String prefix = new StringBuffer().append(vendors[i].replace(' ', '_')).append("-").append(names[i].replace(' ', '_')).toString();
                if (fileName.length() > prefix.length() && fileName.substring(0, prefix.length()).equals(prefix)) {
                    return true;
                }
            }
        }

        return false;
    }
}
