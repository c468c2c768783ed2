/*
 * Searches through the canvas and the InputForm as a user would, and checks the result screens
 * against the server's catalogue. Text is entered by opening the form, setting its field and
 * firing its OK command. Each step waits for AppCanvas.paused to turn true and then false again.
 * The tests also cover paging of results and the refusals for empty and very short text.
 */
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
        // Actions 35 and 32 must end with the form shown, which the following wait on paused
        // confirms.
        AppHarness.action(35);
        AppHarness.action(32);
        AppHarness.waitFor("the form", new AppHarness.Condition() {
            public boolean holds() {
                return AppCanvas.paused;
            }
        });
        Apps.inputForm.textField.setString(text);
        // commandAction is called directly with the form's own OK command, as the form's listener
        // would receive it.
        Apps.inputForm.commandAction(Apps.inputForm.okCommand, Apps.inputForm);
        AppHarness.waitFor("the canvas", new AppHarness.Condition() {
            public boolean holds() {
                return !AppCanvas.paused;
            }
        });
        // The entered text must show as the first subtitle of the search screen; this holds for
        // the empty string too.
        assertEquals(text, Screen.screens[Screen.SCREEN_SEARCH].listPanel.subtitles[0]);
    }

    @Test
    public void aSearchListsItsCategoriesAndEachCategoryItsMatchesPageByPage() throws Exception {
        enter("chess");
        AppHarness.choose(Screen.SCREEN_SEARCH, "Search");
        // Each row is a match count and a subcategory title; the server lists only subcategories
        // with at least one title containing the text, ignoring case.
        AppHarness.waitForRows(Screen.SCREEN_SEARCH_CATEGORIES, "2 Board Games, 1 Puzzles, 1 Tools, 1 Quizzes");
        assertEquals("Results for \"chess\"", Screen.screens[Screen.SCREEN_SEARCH_CATEGORIES].title);
        AppHarness.choose(Screen.SCREEN_SEARCH_CATEGORIES, "2 Board Games");
        AppHarness.waitForRows(Screen.SCREEN_SEARCH_RESULTS, "Chess, Chess Master");
        AppHarness.choose(Screen.SCREEN_SEARCH_RESULTS, "Chess Master");
        AppHarness.waitForScreen(Screen.SCREEN_DETAIL);
        assertEquals("Chess Master", AppEntry.current.title);
        AppHarness.softKey(false);
        AppHarness.waitForScreen(Screen.SCREEN_SEARCH_RESULTS);

        enter("solitaire");
        AppHarness.choose(Screen.SCREEN_SEARCH, "Search");
        AppHarness.waitForRows(Screen.SCREEN_SEARCH_CATEGORIES, "11 Card Games");
        AppHarness.choose(Screen.SCREEN_SEARCH_CATEGORIES, "11 Card Games");
        String first = "Klondike Solitaire, Spider Solitaire, FreeCell Solitaire, Pyramid Solitaire, Golf Solitaire, Yukon Solitaire, Tri Peaks Solitaire, Clock Solitaire, Canfield Solitaire, Scorpion Solitaire";
        // The first page holds ten results and a More row reading shown/total, here 10 of 11;
        // choosing it appends the eleventh to the same list.
        AppHarness.waitForRows(Screen.SCREEN_SEARCH_RESULTS, first + ", More (10/11)");
        AppHarness.choose(Screen.SCREEN_SEARCH_RESULTS, "More (10/11)");
        AppHarness.waitForRows(Screen.SCREEN_SEARCH_RESULTS, first + ", Forty Thieves Solitaire");
    }

    @Test
    public void anEmptyTextAndOneOfTwoCharactersAreRefused() throws Exception {
        // An empty text and a two-character text each lead to their own refusal screen instead of
        // a list of categories.
        enter("");
        AppHarness.choose(Screen.SCREEN_SEARCH, "Search");
        AppHarness.waitForScreen(Screen.SCREEN_EMPTY_SEARCH);
        enter("ab");
        AppHarness.choose(Screen.SCREEN_SEARCH, "Search");
        AppHarness.waitForScreen(Screen.SCREEN_SHORT_SEARCH);
    }
}
