/*
 * Builds content-server addresses from an AppEntry and copies numbered settings into
 * LocaleSelector fields. The URL methods append the entry's appId and, for downloads, its title as
 * returned by TextLayout.stripNonAlphanumeric to a fixed base, while applySettings reads two
 * parallel vectors of key and value strings.
 */
import java.util.Vector;

public class UrlBuilder {

    public static final int[] kinds = new int[]{
        1, 2, 3
    };

    public static final String[][] operatorCodes = new String[][]{
        {
            "240", "04"
        }, {
            "240", "4"
        }, {
            "240", "02"
        }, {
            "240", "2"
        }, {
            "238", "06"
        }, {
            "238", "6"
        }
    };

    public static final String[] galleryPaths = new String[]{
        "c:/system", "Private", "c:/predefgallery/predefphotos"
    };

    /**
     * For example, appId 42 gives a path ending images/banner/42P4.125.jpg.
     */
    public static final String imageUrl(AppEntry entry) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://content.example/primary/portal");
        buffer.append("/");
        buffer.append("images/banner/");
        buffer.append(entry.appId);
        buffer.append("P4.");
        buffer.append(125);
        buffer.append(".jpg");
        return buffer.toString();
    }

    /**
     * Gives .../dwn/<appId>/ch/<formatted title>. downloadUrl builds the same path without "/ch".
     */
    public static final String channelDownloadUrl(AppEntry entry) {
        StringBuffer buffer = new StringBuffer();
        String encodedUid = TextLayout.stripNonAlphanumeric(entry.title);
        buffer.append("http://content.example/primary/portal");
        buffer.append("/");
        buffer.append("dwn/");
        buffer.append(entry.appId);
        buffer.append("/ch/");
        buffer.append(encodedUid);
        return buffer.toString();
    }

    public static final String downloadUrl(AppEntry entry) {
        StringBuffer buffer = new StringBuffer();
        String encodedUid = TextLayout.stripNonAlphanumeric(entry.title);
        buffer.append("http://content.example/primary/portal");
        buffer.append("/");
        buffer.append("dwn/");
        buffer.append(entry.appId);
        buffer.append("/");
        buffer.append(encodedUid);
        return buffer.toString();
    }

    /**
     * Each key is parsed as an int, so a non-numeric key throws NumberFormatException after
     * earlier keys were applied, and values is read at every key index. Keys 1, 2 and 3 set the
     * primary, secondary and tertiary locale, other keys are ignored, and a repeated key keeps its
     * last value; keys ["2", "9"] with values ["x", "y"] set only secondaryLocale to "x".
     */
    public static final void applySettings(Vector keys, Vector values) {
        for (int i = 0; i < keys.size(); ++i) {
            int key = Integer.parseInt((String) keys.elementAt(i));
            String value = (String) values.elementAt(i);
            switch (key) {
                case 1:
                    LocaleSelector.localeName = value;
                    break;
                case 2:
                    LocaleSelector.secondaryLocale = value;
                    break;
                case 3:
                    LocaleSelector.tertiaryLocale = value;
            }
        }

    }
}
