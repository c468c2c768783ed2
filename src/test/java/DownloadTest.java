/*
 * Drives the confirmation screen opened from a content's detail against the store server, reaching
 * option rows by stepping the focus and pressing FIRE. The tests check that a free content's
 * download URL is handed to the phone and its line saved. They also check that an owned content
 * asks before it is fetched again, and that a chosen data package is posted to the server before
 * the download page opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Buying or downloading from a detail: the confirmation, terms, data packages, the hand-over to
 * the phone and the already-owned question.
 */
public class DownloadTest {

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
    }

    static MenuSection confirm(String title) throws Exception {
        AppHarness.openDetail(title);
        AppHarness.key(Canvas.FIRE);
        AppHarness.waitForScreen(Screen.SCREEN_CONFIRM);
        return Screen.screens[Screen.SCREEN_CONFIRM].textPanel;
    }

    /**
     * Moves the focus to option row (0 buy, 1 terms, 2 and up the data packages) and presses FIRE.
     */
    static void option(int row) {
        MenuSection options = Screen.screens[Screen.SCREEN_CONFIRM].textPanel;
        // Presses UP only while a focused option has an index below row, and DOWN in every other
        // case, including while no option is focused; the loop ends only once the focused option
        // is row, so a row that is never reached keeps it pressing keys.
        while (!options.optionFocused || options.selectedOption != row) {
            AppHarness.key(options.optionFocused && options.selectedOption < row ? Canvas.UP : Canvas.DOWN);
        }
        AppHarness.key(Canvas.FIRE);
    }

    static String saved() {
        // Reads the bought-contents file back as UTF-8 text; the tests look in it for lines of the
        // form id;uid;title.
        return Utils.fromUtf8Bytes(FileStore.readFile(ContentStorage.boughtContentsSavPath()));
    }

    @Test
    public void downloadingAFreeContentHandsItsUrlToThePhoneAndSavesIt() throws Exception {
        MenuSection confirmation = confirm("Go Board");
        assertTrue(confirmation.title.startsWith("Do you want to get Go Board?"));
        option(0);
        AppHarness.waitFor("the download page", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.printed().contains("handle the following URL: http://content.example/primary/portal/dwn/106/ch/GoBoard");
            }
        });
        // The saved text is also the failure message, so a missing line shows what was written
        // instead.
        assertTrue(saved(), saved().contains("106;uid;Go Board\n"));
    }

    @Test
    public void aContentAlreadyOwnedAsksBeforeItIsFetchedAgain() throws Exception {
        // Getting Dominoes first writes its line; only after that line exists does FIRE on the
        // same detail open the already-owned screen instead of the confirmation.
        confirm("Dominoes");
        option(0);
        AppHarness.waitFor("the saved line", new AppHarness.Condition() {
            public boolean holds() {
                return saved().contains("109;uid;Dominoes\n");
            }
        });
        AppHarness.openDetail("Dominoes");
        AppHarness.key(Canvas.FIRE);
        AppHarness.waitForScreen(Screen.SCREEN_ALREADY_OWNED);
        AppHarness.softKey(true);
        AppHarness.waitForScreen(Screen.SCREEN_CONFIRM);
    }

    @Test
    public void aChosenDataPackageIsAddedBeforeTheDownloadPageOpensAndTheTermsShowText3() throws Exception {
        MenuSection confirmation = confirm("Battleships");
        assertTrue(confirmation.title.endsWith("is charged once when you get it."));
        option(1);
        AppHarness.waitForScreen(Screen.SCREEN_TERMS);
        assertTrue(Screen.screens[Screen.SCREEN_TERMS].textPanel.title.startsWith("By getting content from the store you accept these terms."));
        // softKey(false) leaves the terms and must return to the confirmation, where the data
        // package rows are still offered.
        AppHarness.softKey(false);
        AppHarness.waitForScreen(Screen.SCREEN_CONFIRM);
        option(2);
        // Pressing a package row only marks it as chosen (row 2) without starting the purchase;
        // option(0) then gets the content with that package.
        assertEquals(2, Screen.screens[Screen.SCREEN_CONFIRM].textPanel.chosenOption);
        option(0);
        AppHarness.waitFor("the download page", new AppHarness.Condition() {
            public boolean holds() {
                return AppHarness.printed().contains("dwn/113/ch/Battleships");
            }
        });
        // The stub server records each addDataPackage request as "id/contentid", so [1/113] means
        // package 1 for content 113, posted exactly once.
        assertEquals("[1/113]", AppHarness.server.recordedDataPackages().toString());
        String printed = AppHarness.printed();
        // The server prints each request with its status, and indexOf finds first occurrences, so
        // the data package request must appear before the URL handed to the phone.
        assertTrue(printed.indexOf("addDataPackage?id=1&contentid=113 -> 200") < printed.indexOf("dwn/113/ch/Battleships"));
    }
}
