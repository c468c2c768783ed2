/**
 * Chooses a UI language once from the device's microedition.locale property and points
 * ConfigStrings.configPath at the matching config resource. A code is taken only when the
 * lowercased locale equals it exactly and the Utils.containsInt check against UrlBuilder.kinds
 * passes for its number. A null locale, or anything else, falls back to 1, which loads the EN
 * file.
 */
public class LocaleSelector {

    public static int language = -1;
    public static String localeName = "";
    public static String secondaryLocale = "";
    public static String tertiaryLocale = "";

    public static final void selectLanguage() {
        String locale = System.getProperty("microedition.locale");
        if (locale == null) {
            language = 1;
        } else if ((Utils.containsInt(UrlBuilder.kinds, 0))
                && locale.toLowerCase().equals("de")) {
            language = 0;
        } else if ((Utils.containsInt(UrlBuilder.kinds, 1))
                && locale.toLowerCase().equals("en")) {
            language = 1;
        } else if ((Utils.containsInt(UrlBuilder.kinds, 3))
                && locale.toLowerCase().equals("sv")) {
            language = 3;
        } else if ((Utils.containsInt(UrlBuilder.kinds, 2))
                && locale.toLowerCase().equals("da")) {
            language = 2;
        } else {
            // Exact matching means a locale such as "de-DE" lands here as 1, not 0.
            language = 1;
        }
        switch (language) {
            case 0:
                ConfigStrings.configPath = "/jj_cfg_AT.cfg";
                break;
            case 1:
                ConfigStrings.configPath = "/jj_cfg_EN.cfg";
                break;
            case 2:
                ConfigStrings.configPath = "/jj_cfg_DK.cfg";
                break;
            case 3:
                ConfigStrings.configPath = "/jj_cfg_SE.cfg";
                break;
        }
    }

}
