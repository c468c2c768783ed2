/*
 * Checks that the app fills its lists from files saved in its storage folder when the server is
 * down. Setup fetches each list from the running server and writes it under the name the app
 * reads, making the texts file two hours old. It then stops the server before the app starts. The
 * test expects the categories, the what's-hot rows and the Games subcategories to appear, and then
 * the no-network screen, since the old texts file has to be fetched again.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A second start within the hour: the lists a first start saved are read from the storage
 * folder while the server is stopped; a file older than an hour is fetched again.
 */
public class CacheTest {

    /**
     * Copies one server answer into the storage folder and sets its modified time age milliseconds
     * in the past; 2 * 3600000L is two hours, past the hour limit, while 0 leaves the file fresh.
     */
    static void save(String url, String file, long age) throws Exception {
        InputStream in = new URL(url).openStream();
        File saved = new File(AppHarness.storage, file);
        Files.write(saved.toPath(), Utils.readAll(in));
        saved.setLastModified(System.currentTimeMillis() - age);
    }

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.storage.mkdirs();
        save("http://mobile.example/primary/appstore/rest/categories", "mainCategories.xml", 0);
        save("http://mobile.example/primary/appstore/rest/categories?id=1", "mainCategory_1.xml", 0);
        save("http://mobile.example/primary/appstore/rest/whatsHot?start=0&end=10", "SpecialContents_0.xml", 0);
        save("http://mobile.example/primary/appstore/rest/dataPackages", "dataPackages.xml", 0);
        save("http://mobile.example/primary/appstore/rest/text", "texts.xml", 2 * 3600000L);
        // Stopping the server after the files are written and before startApp means every list the
        // app shows must come from the saved files.
        AppHarness.server.stop();
        AppHarness.startApp();
    }

    @Test
    public void listsSavedWithinTheHourLoadWithTheServerStoppedAndOlderOnesAreFetched() throws Exception {
        AppHarness.waitForRows(Screen.SCREEN_CATEGORIES, "Games, Applications, Fun");
        AppHarness.waitFor("what's hot", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.labels(Screen.SCREEN_WHATS_HOT).length == 11;
            }
        });
        assertEquals("Chess", AppHarness.labels(Screen.SCREEN_WHATS_HOT)[0]);
        AppHarness.waitFor("the subcategories of Games", new AppHarness.Condition() {
            public boolean holds() {
                return Sprite.isSubcategoriesDone(Screen.mainCategories[0]);
            }
        });
        AppHarness.waitForScreen(Screen.SCREEN_NO_NETWORK);
        assertEquals("", LocaleSelector.localeName);
    }
}
