/*
 * Builds My apps from a prepared bought-contents file and the server's lists, then drives its tile
 * grid. System properties read by the stubbed application manager and content registry mark Pocket
 * Solitaire and Calculator as installed and give Backgammon a handler. Notes and Chess have
 * neither and are expected to be absent. Tiles are found by label and the cursor is moved onto
 * them before FIRE or a key is pressed. The last test counts the emulator's open file connections
 * around a save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

/**
 * My apps, built from a BoughtContents.sav holding each kind of line, with one registered bought
 * app, one installed preinstalled MIDlet and one installed embedded MIDlet.
 */
public class MyAppsTest {

    @BeforeClass
    public static void start() throws Exception {
        // The ApplicationManager stub splits ams.installed into name/vendor pairs, and the
        // Registry stub splits content.types into type=handler pairs, so Backgammon is reachable
        // through the handler for appstore/104.
        System.setProperty("ams.installed", "PocketSolitaire/Tinyworks Studio;Calculator/Quietbit");
        System.setProperty("content.types", "appstore/104=Tinyworks_Studio-Backgammon;appstore/odp=odp.handler");
        AppHarness.storage.mkdirs();
        // Holds one or two lines of each kind: id;uid;title for a bought app,
        // id;preinstalled;title;name;vendor, icon;embedded;title;name;vendor, and
        // url;url_shortcut;title;icon.
        Files.write(AppHarness.storage.toPath().resolve("BoughtContents.sav"), Utils.toUtf8Bytes(
            "104;uid;Backgammon\n"
            + "101;uid;Chess\n"
            + "901;preinstalled;Store Guide;StoreGuide;Quietbit\n"
            + "902;preinstalled;Pocket Solitaire;PocketSolitaire;Tinyworks Studio\n"
            + "calc.png;embedded;Calculator;Calculator;Quietbit\n"
            + "notes.png;embedded;Notes;Notes;Fjordbyte\n"
            + "http://news.example/mobile;url_shortcut;News;news.png\n"));
        AppHarness.startServer();
        AppHarness.startApp();
        AppHarness.waitFor("the server's lists in My apps", new AppHarness.Condition() {
            public boolean holds() {
                // The six labels are Backgammon, Pocket Solitaire, Calculator, Weather, Store
                // Guide and News, the ones the first test opens by name.
                return grid().labels.length == 6;
            }
        });
        AppHarness.settle();
    }

    static ItemGrid grid() {
        return Screen.screens[Screen.SCREEN_MY_APPS].gridPanel;
    }

    static int tile(String label) {
        // Moves the cursor to column index % columns and row index / columns, so index 7 with 3
        // columns is column 1, row 2; a label not in the grid gives index -1 and ids[-1] throws.
        int index = Arrays.asList(grid().labels).indexOf(label);
        grid().setCursor(index % grid().columns, index / grid().columns, false);
        return grid().ids[index];
    }

    @Test
    public void eachKindOfLineGivesItsTileAndLaunches() throws Exception {
        AppHarness.waitForScreen(Screen.SCREEN_MY_APPS);
        List<String> labels = Arrays.asList(grid().labels);
        assertFalse(labels.contains("Notes"));
        assertFalse(labels.contains("Chess"));

        // Pocket Solitaire and Calculator both carry id 20, though one comes from a preinstalled
        // line and the other from an embedded one, and News carries the same id as Weather.
        assertEquals(19, tile("Backgammon"));
        AppHarness.key(Canvas.FIRE);
        assertTrue(Screen.isCurrentScreen(Screen.SCREEN_LAUNCHING));
        assertTrue(AppHarness.printed().contains("content handler: invoking Tinyworks_Studio-Backgammon"));
        // action(8) after each launch is expected to bring back My apps, as the second test
        // confirms with waitForScreen.
        AppHarness.action(8);

        assertEquals(20, tile("Pocket Solitaire"));
        AppHarness.key(Canvas.FIRE);
        assertTrue(AppHarness.printed().contains("application manager: starting PocketSolitaire/Tinyworks Studio"));
        AppHarness.action(8);

        assertEquals(20, tile("Calculator"));
        AppHarness.key(Canvas.FIRE);
        assertTrue(AppHarness.printed().contains("application manager: starting Calculator/Quietbit"));
        AppHarness.action(8);

        assertEquals(46, tile("Weather"));
        AppHarness.key(Canvas.FIRE);
        AppHarness.waitFor("the link", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.printed().contains("handle the following URL: http://weather.example/today");
            }
        });

        // Store Guide keeps a tile although its MIDlet is not in ams.installed, unlike the
        // embedded Notes.
        assertEquals(47, tile("Store Guide"));
        assertEquals(46, tile("News"));
    }

    @Test
    public void aMovedTileKeepsItsPlaceWhenMyAppsIsReadAgain() throws Exception {
        AppHarness.action(8);
        AppHarness.waitForScreen(Screen.SCREEN_MY_APPS);
        // Cloned so the list keeps the order from before the move, even if the grid rearranges its
        // own array.
        List<String> before = Arrays.asList(grid().labels.clone());
        tile(before.get(0));
        // This key sequence on the first tile must end with the first two tiles swapped and the
        // grid no longer selectable, as the asserts below check.
        AppHarness.softKey(false);
        AppHarness.key(Canvas.RIGHT);
        AppHarness.softKey(false);
        assertFalse(grid().selectable);
        // Reading My apps again must keep the moved order: only the first two tiles change places
        // and the other four stay where they were.
        ScreenUpdater.updateMyContents();
        List<String> after = Arrays.asList(grid().labels);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.subList(2, 6), after.subList(2, 6));
    }

    /**
     * The file connections the emulator holds open.
     */
    static int openFiles() throws Exception {
        // Reads the emulator's private openConnection list by reflection, so this depends on that
        // field keeping its name and holding a List.
        Object files = ImplFactory.getCGFImplementation("file:///e/");
        java.lang.reflect.Field open = files.getClass().getDeclaredField("openConnection");
        open.setAccessible(true);
        return ((List<?>) open.get(files)).size();
    }

    @Test
    public void savingClosesItsFilesAndASaveThatFailsKeepsTheSavedApps() throws Exception {
        AppHarness.settle();
        String path = ContentStorage.boughtContentsSavPath();
        byte[] saved = FileStore.readFile(path);
        int open = openFiles();
        // Writing the same bytes back must leave as many connections open as before.
        FileStore.writeFile(path, saved);
        assertEquals(open, openFiles());
        // A text too long for toUtf8Bytes gives null, so this write fails.
        FileStore.writeFile(path, Utils.toUtf8Bytes(new String(new char[70000]).replace('\0', 'x')));
        // The failed write must leave the file holding exactly the bytes read before it.
        assertArrayEquals(saved, FileStore.readFile(path));
    }
}
