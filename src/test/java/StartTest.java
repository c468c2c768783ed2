/*
 * Starts the app with no server, then checks how the screens are built and laid out, how text
 * wraps and where storage falls back. The last test starts the server and retries from the
 * no-network screen until the categories fill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet started with no server answering.
 */
public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startApp();
    }

    @Test
    public void everyScreenIsBuiltFromTheConfigStrings() {
        // Expects 26 screens, each stored at the array position equal to its own index and each
        // with a title.
        assertEquals(26, Screen.screens.length);
        for (int i = 0; i < Screen.screens.length; i++) {
            assertEquals(i, Screen.screens[i].index);
            assertNotNull("title of screen " + i, Screen.screens[i].title);
        }
        assertEquals("What's hot", Screen.screens[Screen.SCREEN_WHATS_HOT].title);
    }

    @Test
    public void aChangeOfHeightAloneRelaysOutEveryScreen() {
        int width = AppCanvas.canvasWidth;
        // Only the height changes, by 40 pixels; the list's scroll range must then equal the new
        // height less its title and bar heights.
        int height = AppCanvas.canvasHeight + 40;
        Apps.canvas.sizeChanged(width, height);
        Screen list = Screen.screens[Screen.SCREEN_WHATS_HOT];
        assertEquals(height - list.titleHeight - list.barHeight, list.scrollMax);
        assertEquals(height, AppCanvas.canvasHeight);
    }

    /**
     * The timeout stops a wrapping loop that never ends when no character fits the width; each
     * character must instead get a line of its own.
     */
    @Test(timeout = 10000)
    public void aWidthNarrowerThanOneCharacterWrapsACharacterALine() {
        assertArrayEquals(new String[] {"a", "b", "c"}, TextLayout.wrapText("abc", TextLayout.listFont, 1));
    }

    @Test
    public void withNoStorageRootAndNoPrivateFolderTheCacheFallsToTheLastResort() {
        String[] roots = StorageRoots.paths.clone();
        String opened = ContentStorage.basePath;
        // Both roots are pointed nowhere to force the fallback; finally copies the old entries
        // back into the same array and restores basePath, since later tests use them.
        StorageRoots.paths[0] = StorageRoots.paths[1] = "nowhere/";
        try {
            ContentStorage.ensureStorageRoot();
            assertEquals("c:/3Apps/", ContentStorage.basePath);
        } finally {
            System.arraycopy(roots, 0, StorageRoots.paths, 0, roots.length);
            ContentStorage.basePath = opened;
        }
    }

    @Test
    public void retryAfterNoNetworkFillsTheListsOnceTheServerAnswers() throws Exception {
        AppHarness.waitForScreen(Screen.SCREEN_NO_NETWORK);
        int before = Screen.currentScreen().index;
        AppHarness.startServer();
        AppHarness.softKey(true);
        AppHarness.waitFor("main categories", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.labels(Screen.SCREEN_CATEGORIES).length == 3;
            }
        });
        // before is read once the no-network screen shows, so this checks that the retry left that
        // screen.
        assertTrue(before == Screen.SCREEN_NO_NETWORK && !Screen.isCurrentScreen(Screen.SCREEN_NO_NETWORK));
        assertEquals("Games", AppHarness.labels(Screen.SCREEN_CATEGORIES)[0]);
    }
}
