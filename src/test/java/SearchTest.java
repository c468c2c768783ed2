import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Search: the text from InputForm, search categories, results with paging, and the refusals.
 */
public class SearchTest {

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
    }

    /**
     * Enters text in the search form as a user does, OK returning to the canvas.
     */
    static void enter(String text) throws Exception {
        AppHarness.action(35);
        AppHarness.action(32);
        AppHarness.waitFor("the form", new AppHarness.Condition() {
            public boolean holds() {
                return AppCanvas.paused;
            }
        });
        Apps.inputForm.textField.setString(text);
        Apps.inputForm.commandAction(Apps.inputForm.okCommand, Apps.inputForm);
        AppHarness.waitFor("the canvas", new AppHarness.Condition() {
            public boolean holds() {
                return !AppCanvas.paused;
            }
        });
        assertEquals(text, Screen.screens[Screen.SCREEN_TUTORIAL_ONE].listPanel.subtitles[0]);
    }

    @Test
    public void aSearchListsItsCategoriesAndEachCategoryItsMatchesPageByPage() throws Exception {
        enter("chess");
        AppHarness.choose(Screen.SCREEN_TUTORIAL_ONE, "Search");
        AppHarness.waitForRows(Screen.SCREEN_GAME_OVER, "2 Board Games, 1 Puzzles, 1 Tools, 1 Quizzes");
        assertEquals("Results for \"chess\"", Screen.screens[Screen.SCREEN_GAME_OVER].title);
        AppHarness.choose(Screen.SCREEN_GAME_OVER, "2 Board Games");
        AppHarness.waitForRows(Screen.SCREEN_GAME, "Chess, Chess Master");
        AppHarness.choose(Screen.SCREEN_GAME, "Chess Master");
        AppHarness.waitForScreen(Screen.SCREEN_PAUSE);
        assertEquals("Chess Master", AppEntry.current.uid);
        AppHarness.softKey(false);
        AppHarness.waitForScreen(Screen.SCREEN_GAME);

        enter("solitaire");
        AppHarness.choose(Screen.SCREEN_TUTORIAL_ONE, "Search");
        AppHarness.waitForRows(Screen.SCREEN_GAME_OVER, "11 Card Games");
        AppHarness.choose(Screen.SCREEN_GAME_OVER, "11 Card Games");
        String first = "Klondike Solitaire, Spider Solitaire, FreeCell Solitaire, Pyramid Solitaire, Golf Solitaire, Yukon Solitaire, Tri Peaks Solitaire, Clock Solitaire, Canfield Solitaire, Scorpion Solitaire";
        AppHarness.waitForRows(Screen.SCREEN_GAME, first + ", More (10/11)");
        AppHarness.choose(Screen.SCREEN_GAME, "More (10/11)");
        AppHarness.waitForRows(Screen.SCREEN_GAME, first + ", Forty Thieves Solitaire");
    }

    @Test
    public void anEmptyTextAndOneOfTwoCharactersAreRefused() throws Exception {
        enter("");
        AppHarness.choose(Screen.SCREEN_TUTORIAL_ONE, "Search");
        AppHarness.waitForScreen(Screen.SCREEN_TUTORIAL_THREE);
        enter("ab");
        AppHarness.choose(Screen.SCREEN_TUTORIAL_ONE, "Search");
        AppHarness.waitForScreen(Screen.SCREEN_TUTORIAL_FOUR);
    }
}
