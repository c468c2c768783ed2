/*
 * Votes from a content's detail against the store server, which accepts a value from 1 to 5 only
 * while the content has no user vote and refuses any vote after that.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Voting for a content from its detail.
 */
public class VoteTest {

    @BeforeClass
    public static void start() throws Exception {
        AppHarness.startServer();
        AppHarness.startApp();
    }

    @Test
    public void votingFiveOnTwoVotesSummingSixThanksAndCountsThree() throws Exception {
        AppHarness.openDetail("Backgammon");
        AppHarness.action(22);
        // The vote starts at 3, and each RIGHT raises it by one, so three presses give 5.
        assertEquals(3, Screen.chosenVote);
        AppHarness.key(Canvas.RIGHT);
        AppHarness.key(Canvas.RIGHT);
        AppHarness.key(Canvas.RIGHT);
        assertEquals(5, Screen.chosenVote);
        AppHarness.softKey(true);
        AppHarness.waitForScreen(Screen.SCREEN_VOTE_DONE);
        // The two existing votes summing six plus this five give count 3 and sum 11, both in the
        // app's entry and on the server for id 104.
        assertEquals(3, AppEntry.current.voteCount);
        assertEquals(11, AppEntry.current.voteSum);
        // After voting, the detail's item actions must be 17 and 21.
        assertArrayEquals(new int[] {17, 21}, Screen.screens[Screen.SCREEN_DETAIL].textPanel.itemActions);
        assertEquals(3, AppHarness.server.voteCount(104));
        assertEquals(11, AppHarness.server.voteSum(104));
    }

    @Test
    public void aVoteTheServerRefusesShowsTheFailureScreen() throws Exception {
        AppHarness.openDetail("Chess Master");
        AppHarness.action(22);
        AppHarness.softKey(true);
        AppHarness.waitForScreen(Screen.SCREEN_VOTE_DONE);
        // The second vote on the same content is refused because the server has already stored
        // this user's vote, so the count stays where the first vote left it.
        AppHarness.action(22);
        AppHarness.softKey(true);
        AppHarness.waitForScreen(Screen.SCREEN_VOTE_FAILED);
        assertEquals(4, AppEntry.current.voteCount);
    }
}
