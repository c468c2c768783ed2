import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

class FileStore {
    /**
     * Returns the whole contents, or an empty array when the file is missing or any exception
     * occurs, so callers cannot tell an empty file from a failed read.
     */
    public static final byte[] readFile(String path) {
        try {
            FileConnection fc = (FileConnection)Connector.open("file:///" + path);
            if (!fc.exists()) {
                fc.close();
                // Throwing here gives a missing file the same empty-array result as a read error.
                throw new IOException();
            }
            InputStream in = fc.openInputStream();
            byte[] data = Utils.readAll(in);
            in.close();
            fc.close();
            return data;
        }
        catch (IOException e) {
            return new byte[0];
        }
        catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Every exception is swallowed, so callers get no sign that nothing was written.
     */
    public static final void writeFile(String path, byte[] data) {
        try {
            // The data goes to a fresh ".tmp" file, so shorter data cannot leave old bytes behind
            // it, and that file replaces the old one only once it is written: a failed write
            // leaves the old file as it was.
            deleteFile(path + ".tmp");
            FileConnection fc = (FileConnection)Connector.open("file:///" + path + ".tmp");
            if (!fc.exists()) {
                fc.create();
            }
            OutputStream os = fc.openOutputStream();
            os.write(data);
            os.close();
            // The target has to be gone first, because FileConnection.rename fails when a file
            // with the new name already exists.
            deleteFile(path);
            // rename takes only a file name, so everything up to the last '/' is cut off; a path
            // without '/' gives lastIndexOf -1 and keeps the whole string.
            fc.rename(path.substring(path.lastIndexOf('/') + 1));
            fc.close();
        }
        catch (IOException e) {
        }
        catch (Exception e) {
        }
    }

    /**
     * Creates the ContentStorage.basePath directory when it does not exist, then deletes the
     * target if present; any error is swallowed. writeFile calls this first, so the directory is
     * made before its .tmp file is created.
     */
    public static final void deleteFile(String path) {
        try {
            FileConnection fc = (FileConnection)Connector.open("file:///" + ContentStorage.basePath);
            if (!fc.exists()) {
                fc.mkdir();
            }
            fc.close();
            FileConnection inner = (FileConnection)Connector.open("file:///" + path);
            if (inner.exists()) {
                inner.delete();
            }
            inner.close();
        }
        catch (Exception e) {
        }
    }

    // A missing file, or one last modified more than an hour ago, counts as expired.
    public static final boolean isFileExpired(String path) {
        try {
            FileConnection fc = (FileConnection)Connector.open("file:///" + path);
            if (!fc.exists()) {
                fc.close();
                return true;
            }
            long modTime = fc.lastModified();
            fc.close();
            // An error while opening or reading also returns true, the same as a missing file.
            return System.currentTimeMillis() - modTime > 3600000L;
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * Counts the non-empty lines. loadEntries splits the same way, with splitSkippingEmpty on
     * newline, so an array of this size has one slot per record it fills.
     */
    public static final int countEntries() {
        FileStore.restoreFromBackup();
        byte[] data = FileStore.readFile(ContentStorage.boughtContentsSavPath());
        if (data.length == 0) {
            return 0;
        }
        String[] lines = Utils.splitSkippingEmpty(Utils.fromUtf8Bytes(data), "\n", true);
        return lines.length;
    }

    /**
     * Missing or empty list data returns at once, so nothing is backed up or restored in that
     * case.
     */
    public static final void restoreFromBackup() {
        byte[] res = FileStore.readFile(ContentStorage.boughtContentsSavPath());
        if (res.length == 0) {
            return;
        }
        // When Utils.fromUtf8Bytes gives text, the .bak copy is refreshed on every count.
        // Otherwise the list is deleted and rewritten from the backup bytes.
        if (Utils.fromUtf8Bytes(res) != null) {
            FileStore.writeFile(ContentStorage.boughtContentsBakPath(), res);
        } else {
            FileStore.deleteFile(ContentStorage.boughtContentsSavPath());
            res = FileStore.readFile(ContentStorage.boughtContentsBakPath());
            FileStore.writeFile(ContentStorage.boughtContentsSavPath(), res);
        }
    }

    // Each line holds fields separated by ';': id;type;name[;icon[;path]]
    public static final void loadEntries(String[] appIds, String[] types, String[] names, String[] icons, String[] paths) {
        byte[] res = FileStore.readFile(ContentStorage.boughtContentsSavPath());
        if (res.length == 0) {
            return;
        }
        String[] lines = Utils.splitSkippingEmpty(Utils.fromUtf8Bytes(res), "\n", true);
        // Each array passed in needs a slot for every line, and a null array skips that field.
        // Only the icon and path fields may be absent in a line; they then come back as null.
        for (int i = 0; i < lines.length; ++i) {
            String[] parts = Utils.split(lines[i], ";");
            if (appIds != null) {
                appIds[i] = parts[0];
            }
            if (types != null) {
                types[i] = parts[1];
            }
            if (names != null) {
                names[i] = parts[2];
            }
            if (icons != null) {
                icons[i] = parts.length > 3 ? parts[3] : null;
            }
            if (paths == null) continue;
            paths[i] = parts.length > 4 ? parts[4] : null;
        }
    }

    /**
     * Removing every line for this app first leaves exactly one line for it, written as
     * id;uid;<title>. The prefix is read after that removal.
     */
    public static final void saveUidEntry() {
        FileStore.removeBoughtEntries(String.valueOf(AppEntry.current.appId));
        // The new line goes after all remaining records; with appId 42 and title Game, the file
        // then ends with 42;uid;Game. AppEntry.current must be set.
        String prefix = Utils.fromUtf8Bytes(FileStore.readFile(ContentStorage.boughtContentsSavPath()));
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(AppEntry.current.appId);
        sb.append(";");
        sb.append("uid");
        sb.append(";");
        sb.append(AppEntry.current.title);
        sb.append("\n");
        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(sb.toString()));
    }

    /**
     * Rewrites the list without every line whose id equals appId as a string, so 042 would not
     * match 42. When no lines remain, an empty file is written.
     */
    public static final void removeBoughtEntries(String appId) {
        Apps.log("PRUNING BOUGHT CONTENT [" + appId + "]");
        int count = FileStore.countEntries();
        String[] cur_appIds = new String[count];
        String[] cur_types = new String[count];
        String[] cur_names = new String[count];
        String[] cur_icons = new String[count];
        String[] cur_paths = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, cur_names, cur_icons, cur_paths);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cur_types.length; ++i) {
            if (cur_appIds[i].equals(appId)) continue;
            sb.append(cur_appIds[i]);
            sb.append(";");
            sb.append(cur_types[i]);
            sb.append(";");
            sb.append(cur_names[i]);
            // Fields are positional, so a path is written only after an icon; a path alone would
            // be read back as the icon.
            if (cur_icons[i] != null) {
                sb.append(";");
                sb.append(cur_icons[i]);
                if (cur_paths[i] != null) {
                    sb.append(";");
                    sb.append(cur_paths[i]);
                }
            }
            sb.append("\n");
        }
        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(sb.toString()));
    }

    /**
     * Reorders the list rather than adding to it. Against each line, the four arrays are compared
     * in turn with the id, name, icon and path fields, and the line's type is not compared. Lines
     * matching no given record keep their order. Then, walking the given records from last to
     * first, the first line matching each one is appended. For given records A then B, both
     * present, the file ends with B's line, then A's. Further lines matching a record are dropped,
     * and a record with no matching line adds nothing.
     */
    public static final void mergeEntries(String[] appIds, String[] types, String[] names, String[] icons) {
        int count = FileStore.countEntries();
        String[] cur_appIds = new String[count];
        String[] cur_types = new String[count];
        String[] cur_names = new String[count];
        String[] cur_icons = new String[count];
        String[] cur_paths = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, cur_names, cur_icons, cur_paths);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cur_appIds.length; ++i) {
            boolean match = false;
            for (int j = 0; j < appIds.length; ++j) {
                // The conditional expressions make a null given value match only an absent field,
                // and a present field needs an equal string.
                if (!cur_appIds[i].equals(appIds[j]) || !cur_names[i].equals(types[j]) || (cur_icons[i] == null ? names[j] != null : names[j] == null || !names[j].equals(cur_icons[i])) || (cur_paths[i] == null ? icons[j] != null : icons[j] == null || !icons[j].equals(cur_paths[i]))) continue;
                match = true;
            }
            if (match) continue;
            sb.append(cur_appIds[i]);
            sb.append(";");
            sb.append(cur_types[i]);
            sb.append(";");
            sb.append(cur_names[i]);
            if (cur_icons[i] != null) {
                sb.append(";");
                sb.append(cur_icons[i]);
                if (cur_paths[i] != null) {
                    sb.append(";");
                    sb.append(cur_paths[i]);
                }
            }
            sb.append("\n");
        }
        for (int i = appIds.length - 1; i >= 0; --i) {
            int j = 0;
            while (j < cur_appIds.length) {
                if (!cur_appIds[j].equals(appIds[i]) || !cur_names[j].equals(types[i]) || (cur_icons[j] == null ? names[i] != null : names[i] == null || !names[i].equals(cur_icons[j])) || (cur_paths[j] == null ? icons[i] != null : icons[i] == null || !icons[i].equals(cur_paths[j]))) {
                    ++j;
                    continue;
                }
                sb.append(cur_appIds[j]);
                sb.append(";");
                sb.append(cur_types[j]);
                sb.append(";");
                sb.append(cur_names[j]);
                if (cur_icons[j] != null) {
                    sb.append(";");
                    sb.append(cur_icons[j]);
                    if (cur_paths[j] != null) {
                        sb.append(";");
                        sb.append(cur_paths[j]);
                    }
                }
                sb.append("\n");
                break;
            }
        }
        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(sb.toString()));
    }

    /**
     * Parses the shortcut data into ResponseParser's three parallel arrays of titles, urls and
     * icons. For each shortcut not already stored with the same title, url and icon, it appends a
     * line url;url_shortcut;title;icon. Empty data or a parse exception leaves the list unchanged.
     */
    public static final void loadShortcuts(boolean removeDefaults) {
        byte[] data = ContentStorage.loadShortcuts();
        Apps.log("Loading shortcuts.xml .. [" + data.length + "] bytes");
        if (data.length == 0) {
            return;
        }
        try {
            ResponseParser.parse(11, data, 0, -1);
        }
        catch (Exception e) {
            return;
        }
        Apps.log("shortcut titles:  " + ResponseParser.shortcutTitleArray.length);
        Apps.log("shortcut urls:    " + ResponseParser.shortcutUrlArray.length);
        Apps.log("shortcut icons:   " + ResponseParser.shortcutIconArray.length);
        int count = FileStore.countEntries();
        String[] cur_appIds = new String[count];
        String[] cur_types = new String[count];
        String[] cur_names = new String[count];
        String[] cur_icons = new String[count];
        String[] cur_paths = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, cur_names, cur_icons, cur_paths);
        StringBuffer sb = new StringBuffer();
        // The existing text is kept unchanged at the start, so shortcuts are only appended.
        String prefix = Utils.fromUtf8Bytes(FileStore.readFile(ContentStorage.boughtContentsSavPath()));
        sb.append(prefix);
        // Matching only sees lines loaded before this loop, so a shortcut repeated within the
        // parsed data is appended once for each occurrence.
        for (int i = 0; i < ResponseParser.shortcutTitleArray.length; ++i) {
            boolean match = false;
            for (int j = 0; j < cur_appIds.length; ++j) {
                if (!cur_types[j].equals("url_shortcut") || !cur_names[j].equals(ResponseParser.shortcutTitleArray[i]) || !cur_appIds[j].equals(ResponseParser.shortcutUrlArray[i]) || !cur_icons[j].equals(ResponseParser.shortcutIconArray[i])) continue;
                match = true;
                break;
            }
            if (match) continue;
            sb.append(ResponseParser.shortcutUrlArray[i]);
            sb.append(";");
            sb.append("url_shortcut");
            sb.append(";");
            sb.append(ResponseParser.shortcutTitleArray[i]);
            sb.append(";");
            sb.append(ResponseParser.shortcutIconArray[i]);
            sb.append("\n");
        }
        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(sb.toString()));
        // With removeDefaults set, the list is read again so the new lines are included.
        // Installer.fetchImage is then called for each url_shortcut line whose icon
        // ContentStorage.loadPageImage returns as the placeholder Icons.getIcon(14).
        if (!removeDefaults) return;
        count = FileStore.countEntries();
        cur_appIds = new String[count];
        cur_types = new String[count];
        cur_names = new String[count];
        cur_icons = new String[count];
        cur_paths = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, cur_names, cur_icons, cur_paths);
        for (int i = 0; i < cur_appIds.length; ++i) {
            if (!cur_types[i].equals("url_shortcut") || ContentStorage.loadPageImage(cur_icons[i]) != Icons.getIcon(14)) continue;
            Installer.fetchImage(cur_icons[i]);
        }
    }

    /**
     * Appends records for entries in AppEntry.entries and queues icon downloads for entries still
     * holding the placeholder icon. The existence check uses lines loaded before the loop, so two
     * listed entries with the same appId would both be written.
     */
    public static final void savePreinstalledEntries() {
        int count = FileStore.countEntries();
        String[] cur_appIds = new String[count];
        String[] cur_types = new String[count];
        String[] cur_names = new String[count];
        String[] cur_icons = new String[count];
        String[] cur_paths = new String[count];
        FileStore.loadEntries(cur_appIds, cur_types, cur_names, cur_icons, cur_paths);
        StringBuffer sb = new StringBuffer();
        String prefix = Utils.fromUtf8Bytes(FileStore.readFile(ContentStorage.boughtContentsSavPath()));
        sb.append(prefix);
        for (int i = 0; i < AppEntry.entries.size(); ++i) {
            AppEntry entry = (AppEntry)AppEntry.entries.elementAt(i);
            // Only type 7 entries are stored, as id;preinstalled;title;midletName;midletVendor, and
            // only when their id is not already present.
            if (entry.type != 7) continue;
            boolean exists = false;
            for (int j = 0; j < cur_appIds.length; ++j) {
                if (!cur_appIds[j].equals(String.valueOf(entry.appId))) continue;
                exists = true;
                break;
            }
            if (!exists) {
                sb.append(entry.appId);
                sb.append(";");
                sb.append("preinstalled");
                sb.append(";");
                sb.append(entry.title);
                sb.append(";");
                sb.append(entry.midletName);
                sb.append(";");
                sb.append(entry.midletVendor);
                sb.append("\n");
            }
            // This check is reached whether or not a record was just written, so an icon is queued
            // whenever the placeholder is still shown.
            if (entry.icon != Icons.getIcon(14)) continue;
            HttpTask task = new HttpTask(23, 0, ServiceUrls.getIconImageUrl(entry), 0, entry, null, 7, 0);
            // iconState moves from 0 to 1 before enqueuing, so each entry's icon download is
            // queued at most once even if this runs again.
            if (entry.iconState != 0) continue;
            entry.iconState = 1;
            task.enqueue();
        }
        FileStore.writeFile(ContentStorage.boughtContentsSavPath(), Utils.toUtf8Bytes(sb.toString()));
    }
}
