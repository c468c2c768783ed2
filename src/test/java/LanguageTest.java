/*
 * Checks which strings file the app loads for a locale. With microedition.locale set to da before
 * start, the screens carry Danish titles, and every language file must hold the same keys as
 * English. The test also expects selectLanguage to pick the Swedish file for sv and English for
 * every other tested locale, da-DK included.
 */
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The language follows microedition.locale.
 */
public class LanguageTest {

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("microedition.locale", "da");
        AppHarness.startApp();
    }

    @Test
    public void danishShowsTheDanishStrings() {
        assertEquals("Populært nu", Screen.screens[Screen.SCREEN_WHATS_HOT].title);
        assertEquals("Tilbage", Screen.screens[Screen.SCREEN_WHATS_HOT].rightLabel);
    }

    @Test
    public void eachLanguageHasEveryString() throws Exception {
        Properties english = new Properties();
        // English is loaded as bytes while the others are read as UTF-8; only the key sets are
        // compared, so the encoding of the values does not affect the result.
        english.load(getClass().getResourceAsStream("/jj_cfg_EN.cfg"));
        for (String file : new String[] {"/jj_cfg_DK.cfg", "/jj_cfg_SE.cfg"}) {
            Properties other = new Properties();
            other.load(new java.io.InputStreamReader(getClass().getResourceAsStream(file), "UTF-8"));
            assertEquals(file, english.keySet(), other.keySet());
        }
    }

    @Test
    public void swedishAndEnglishHaveTheirFilesAndAnyOtherLocaleGivesEnglish() {
        String[] locales = {"sv", "en", "de", "da-DK", "fr"};
        String[] files = {"/jj_cfg_SE.cfg", "/jj_cfg_EN.cfg", "/jj_cfg_EN.cfg", "/jj_cfg_EN.cfg", "/jj_cfg_EN.cfg"};
        for (int i = 0; i < locales.length; i++) {
            System.setProperty("microedition.locale", locales[i]);
            LocaleSelector.selectLanguage();
            assertEquals(locales[i], files[i], ConfigStrings.configPath);
        }
    }
}
