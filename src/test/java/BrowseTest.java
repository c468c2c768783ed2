import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start-up against the stand-in server, what's hot, categories in four sorts, details and
 * screenshots.
 */
public class BrowseTest {
    /**
     * The first ten what's hot titles in the server's order, the page the start-up asks for with
     * start=0&end=10.
     */
    static final String HOT = "Chess, Chess Master, Backgammon, Go Board, Dominoes, Chinese Checkers, Battleships, Pocket Chess, Sudoku, Space Rocks";

    /**
     * The server starts first so that the proxy port is set before the app sends its first
     * request.
     */
    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
    }

    @Test
    public void startUpFillsMainCategoriesAndWhatsHotFromTheCatalogue() throws Exception {
        // If the rows never match, waitForRows ends with assertEquals, so a failure shows the
        // expected rows and the actual ones.
        AppHarness.waitForRows(Screen.SCREEN_CATEGORIES, "Games, Applications, Fun");
        AppHarness.waitFor("what's hot", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.rows(Screen.SCREEN_WHATS_HOT).startsWith(HOT);
            }
        });
        // Looks in the captured log for the first page of what's hot, requested through the proxy
        // and answered with 200.
        assertTrue(AppHarness.printed().contains("GET http://mobile.example/primary/appstore/rest/whatsHot?start=0&end=10 -> 200"));
    }

    @Test
    public void moreAppendsTheNextTenOfWhatsHotUntilAllAreLoaded() throws Exception {
        // Action 43 opens what's hot, as openDetail also relies on.
        AppHarness.action(43);
        AppHarness.waitForScreen(Screen.SCREEN_WHATS_HOT);
        AppHarness.waitFor("what's hot", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.labels(Screen.SCREEN_WHATS_HOT).length >= 11;
            }
        });
        // Eleven rows means ten titles plus the More row, so the second page is still missing;
        // with more rows an earlier test already loaded it and the choice is skipped.
        if (AppHarness.labels(Screen.SCREEN_WHATS_HOT).length == 11) {
            AppHarness.choose(Screen.SCREEN_WHATS_HOT, "More (10/15)");
        }
        // All 15 titles are loaded, so no More row follows them.
        AppHarness.waitForRows(Screen.SCREEN_WHATS_HOT, HOT + ", Pocket Pinball, Unit Converter, Phrase Book, Chess Quiz, Fortune Cookie");
    }

    @Test
    public void aCategoryListsItsContentsInEachOfTheFourSorts() throws Exception {
        // Action 5 opens the categories screen.
        AppHarness.action(5);
        AppHarness.waitForRows(Screen.SCREEN_CATEGORIES, "Games, Applications, Fun");
        AppHarness.choose(Screen.SCREEN_CATEGORIES, "Games");
        AppHarness.waitForRows(Screen.SCREEN_SUBCATEGORIES, "Board Games, Puzzles, Action, Card Games");
        AppHarness.choose(Screen.SCREEN_SUBCATEGORIES, "Board Games");
        // The first page shows 10 of the 13 contents, then More.
        AppHarness.waitForRows(Screen.SCREEN_CATEGORY_CONTENTS, "Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, More (10/13)");
        AppHarness.choose(Screen.SCREEN_CATEGORY_CONTENTS, "More (10/13)");
        AppHarness.waitForRows(Screen.SCREEN_CATEGORY_CONTENTS, "Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, Chinese Checkers, Snakes and Ladders, Battleships");
        // Each left soft key press moves to the next sort.
        AppHarness.softKey(true);
        AppHarness.waitForRows(Screen.SCREEN_CATEGORY_CONTENTS, "Backgammon, Battleships, Checkers, Chess, Chess Master, Chinese Checkers, Dominoes, Go Board, Ludo, Mancala, More (10/13)");
        AppHarness.softKey(true);
        AppHarness.waitForRows(Screen.SCREEN_CATEGORY_CONTENTS, "Ludo, Reversi, Mancala, Battleships, Chess, Chess Master, Chinese Checkers, Checkers, Backgammon, Snakes and Ladders, More (10/13)");
        AppHarness.softKey(true);
        // This sort has only five rows, fewer than a page, so no More row appears.
        AppHarness.waitForRows(Screen.SCREEN_CATEGORY_CONTENTS, "Chess, Checkers, Mill, Dominoes, Snakes and Ladders");
        AppHarness.softKey(true);
        // After the fourth press, the first sort's 13 rows are checked at once, with no waiting.
        assertEquals(2, AppEntry.version);
        assertEquals("Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, Chinese Checkers, Snakes and Ladders, Battleships", AppHarness.rows(Screen.SCREEN_CATEGORY_CONTENTS));
    }

    @Test
    public void theDetailShowsTheChosenRowAndGoesBackToItsList() throws Exception {
        AppHarness.openDetail("Backgammon");
        AppEntry shown = AppEntry.current;
        assertEquals("Backgammon", shown.title);
        assertEquals("Roll the dice and race your stones home.", Screen.screens[Screen.SCREEN_DETAIL].textPanel.title);
        assertEquals("Tinyworks Studio", shown.producer);
        // Price, format string 89 and currency together give "10 DKK".
        assertEquals("10 DKK", TextLayout.formatScaled(shown.price, ConfigStrings.getString(89), shown.currency));
        // Two votes adding up to 6.
        assertEquals(2, shown.voteCount);
        assertEquals(6, shown.voteSum);
        // The actions of the detail text; the screenshots test uses 21 from this list.
        assertArrayEquals(new int[] {17, 21, 22}, Screen.screens[Screen.SCREEN_DETAIL].textPanel.itemActions);
        // The right soft key leads back to the list the detail was opened from.
        AppHarness.softKey(false);
        AppHarness.waitForScreen(Screen.SCREEN_WHATS_HOT);
    }

    @Test
    public void screenshotsReplaceTheirPlaceholdersAsTheyArrive() throws Exception {
        AppHarness.openDetail("Chess");
        AppHarness.action(21);
        AppHarness.waitForScreen(Screen.SCREEN_SCREENSHOTS);
        final MenuSection shots = Screen.screens[Screen.SCREEN_SCREENSHOTS].textPanel;
        assertEquals("Chess", shots.description);
        assertEquals(3, shots.images.length);
        AppHarness.waitFor("the screenshots", new AppHarness.Condition() {
            public boolean holds() {
                for (int i = 0; i < 3; i++) {
                    // A slot is still waiting while it holds icon 16 or any image not 125 pixels
                    // wide; the condition holds only once all three slots have arrived.
                    if (shots.images[i] == Icons.getIcon(16) || shots.images[i].getWidth() != 125) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
