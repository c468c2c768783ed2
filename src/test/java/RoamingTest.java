/*
 * With network id 26201 and store.roaming set to 1, the value the store server returns from its
 * roaming check, the app is expected to show the refused screen with its message and right action
 * 1, and to load no categories.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An operator outside the home networks, refused by the roaming check.
 */
public class RoamingTest {

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("com.nokia.mid.networkid", "26201");
        System.setProperty("store.roaming", "1");
        AppHarness.startServer();
        AppHarness.startApp();
    }

    @Test
    public void aRefusedRoamingCheckShowsString3AndLoadsNothing() throws Exception {
        AppHarness.waitForScreen(Screen.SCREEN_ROAMING_REFUSED);
        assertEquals("The app store cannot be used while roaming on this network.", Screen.screens[Screen.SCREEN_ROAMING_REFUSED].textPanel.title);
        assertEquals(1, Screen.screens[Screen.SCREEN_ROAMING_REFUSED].rightAction);
        assertEquals(0, AppHarness.labels(Screen.SCREEN_CATEGORIES).length);
    }
}
