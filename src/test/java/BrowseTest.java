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
    static final String HOT = "Chess, Chess Master, Backgammon, Go Board, Dominoes, Chinese Checkers, Battleships, Pocket Chess, Sudoku, Space Rocks";

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
    }

    @Test
    public void startUpFillsMainCategoriesAndWhatsHotFromTheCatalogue() throws Exception {
        AppHarness.waitForRows(Screen.SCREEN_INTRO, "Games, Applications, Fun");
        AppHarness.waitFor("what's hot", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.rows(Screen.SCREEN_CREDITS).startsWith(HOT);
            }
        });
        assertTrue(AppHarness.printed().contains("GET http://mobile.example/primary/appstore/rest/whatsHot?start=0&end=10 -> 200"));
    }

    @Test
    public void moreAppendsTheNextTenOfWhatsHotUntilAllAreLoaded() throws Exception {
        AppHarness.action(43);
        AppHarness.waitForScreen(Screen.SCREEN_CREDITS);
        AppHarness.waitFor("what's hot", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.labels(Screen.SCREEN_CREDITS).length >= 11;
            }
        });
        if (AppHarness.labels(Screen.SCREEN_CREDITS).length == 11) {
            AppHarness.choose(Screen.SCREEN_CREDITS, "More (10/15)");
        }
        AppHarness.waitForRows(Screen.SCREEN_CREDITS, HOT + ", Pocket Pinball, Unit Converter, Phrase Book, Chess Quiz, Fortune Cookie");
    }

    @Test
    public void aCategoryListsItsContentsInEachOfTheFourSorts() throws Exception {
        AppHarness.action(5);
        AppHarness.waitForRows(Screen.SCREEN_INTRO, "Games, Applications, Fun");
        AppHarness.choose(Screen.SCREEN_INTRO, "Games");
        AppHarness.waitForRows(Screen.SCREEN_OPTIONS, "Board Games, Puzzles, Action, Card Games");
        AppHarness.choose(Screen.SCREEN_OPTIONS, "Board Games");
        AppHarness.waitForRows(Screen.SCREEN_SETTINGS, "Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, More (10/13)");
        AppHarness.choose(Screen.SCREEN_SETTINGS, "More (10/13)");
        AppHarness.waitForRows(Screen.SCREEN_SETTINGS, "Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, Chinese Checkers, Snakes and Ladders, Battleships");
        AppHarness.softKey(true);
        AppHarness.waitForRows(Screen.SCREEN_SETTINGS, "Backgammon, Battleships, Checkers, Chess, Chess Master, Chinese Checkers, Dominoes, Go Board, Ludo, Mancala, More (10/13)");
        AppHarness.softKey(true);
        AppHarness.waitForRows(Screen.SCREEN_SETTINGS, "Ludo, Reversi, Mancala, Battleships, Chess, Chess Master, Chinese Checkers, Checkers, Backgammon, Snakes and Ladders, More (10/13)");
        AppHarness.softKey(true);
        AppHarness.waitForRows(Screen.SCREEN_SETTINGS, "Chess, Checkers, Mill, Dominoes, Snakes and Ladders");
        AppHarness.softKey(true);
        assertEquals(2, AppEntry.version);
        assertEquals("Chess, Chess Master, Checkers, Backgammon, Reversi, Go Board, Mill, Mancala, Dominoes, Ludo, Chinese Checkers, Snakes and Ladders, Battleships", AppHarness.rows(Screen.SCREEN_SETTINGS));
    }

    @Test
    public void theDetailShowsTheChosenRowAndGoesBackToItsList() throws Exception {
        AppHarness.openDetail("Backgammon");
        AppEntry shown = AppEntry.current;
        assertEquals("Backgammon", shown.uid);
        assertEquals("Roll the dice and race your stones home.", Screen.screens[Screen.SCREEN_PAUSE].textPanel.title);
        assertEquals("Tinyworks Studio", shown.name);
        assertEquals("10 DKK", TextLayout.formatScaled(shown.position, ConfigStrings.getString(89), shown.url));
        assertEquals(2, shown.price);
        assertEquals(6, shown.priority);
        assertArrayEquals(new int[] {17, 21, 22}, Screen.screens[Screen.SCREEN_PAUSE].textPanel.itemActions);
        AppHarness.softKey(false);
        AppHarness.waitForScreen(Screen.SCREEN_CREDITS);
    }

    @Test
    public void screenshotsReplaceTheirPlaceholdersAsTheyArrive() throws Exception {
        AppHarness.openDetail("Chess");
        AppHarness.action(21);
        AppHarness.waitForScreen(Screen.SCREEN_STORY_TWO);
        final MenuSection shots = Screen.screens[Screen.SCREEN_STORY_TWO].textPanel;
        assertEquals("Chess", shots.description);
        assertEquals(3, shots.images.length);
        AppHarness.waitFor("the screenshots", new AppHarness.Condition() {
            public boolean holds() {
                for (int i = 0; i < 3; i++) {
                    if (shots.images[i] == Icons.getIcon(16) || shots.images[i].getWidth() != 125) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
