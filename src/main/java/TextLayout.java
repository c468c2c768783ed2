/*
 * Holds the shared system fonts and the text helpers the screens draw with: anchored string
 * drawing that skips off-screen text, a number formatter that drops the last two digits, and word
 * wrapping to a pixel width. initFonts must run before any font field is used, since each starts
 * null and MenuSection measures with them in its constructor. wrapText calls findBreakIndex for
 * the next word end among wordBreakChars and measures each candidate line with Utils.stringWidth.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextLayout {

    /**
     * Characters after which wrapText may end a line; '\n' also forces a break.
     */
    public static char[] wordBreakChars = {
        '\n', ' ', ',', '?', '-', ':', ';', '/', '.', '!'
    };


    public static Font boldFont = null;
    public static Font mediumFont = null;
    public static Font headerFont = null;
    public static Font subHeaderFont = null;
    public static Font boldTitleFont = null;
    public static Font boldTextFont = null;
    public static Font smallFont = null;
    public static Font itemFont = null;
    public static Font captionFont = null;
    public static Font listFont = null;
    public static Font descriptionFont = null;
    public static Font hintFont = null;
    public static Font labelFont = null;
    public static Font footerFont = null;
    public static Font boldSubFont = null;
    public static Font tinyFont = null;
    public static Font optionFont = null;
    public static Font rowFont = null;
    public static Font infoFont = null;
    public static Font titleFont = null;

    /**
     * Every font uses the system face; many share the same style and size.
     */
    public static void initFonts() {
        boldTitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldTextFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        itemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        captionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        descriptionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        optionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldSubFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        footerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        subHeaderFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        rowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    // Remove non alphn. characters from string
    public static String stripNonAlphanumeric(String str) {
        // Walking from the end keeps the indices still to visit valid after a deletion: "a-b 1"
        // becomes "ab1".
        StringBuffer strB = new StringBuffer(str);
        for (int i = strB.length() - 1; i >= 0; i--) {
            if ((strB.charAt(i) >= '0' && strB.charAt(i) <= '9')
                    || (strB.charAt(i) >= 'A' && strB.charAt(i) <= 'Z')
                    || (strB.charAt(i) >= 'a' && strB.charAt(i) <= 'z')) {
            } else {
                strB.deleteCharAt(i);
            }
        }

        return strB.toString();
    }

    // alignment 0-2: left, 3-5: centred, 6-8: right edge at x;
    // within each group: top, middle, bottom edge at y
    public static void drawAlignedString(Graphics g, String text, Font font, int colour, int x, int y, int alignment) {
        // The first three checks shift x and the last three shift y; alignments outside 0 to 8
        // draw unshifted. Alignment 4, for example, centres the text on both axes.
        if (alignment == 0
                || alignment == 1
                || alignment == 2) {
            x += 0;
        }
        if (alignment == 3
                || alignment == 4
                || alignment == 5) {
            x -= Utils.stringWidth(text, font) / 2;
        }
        if (alignment == 6
                || alignment == 7
                || alignment == 8) {
            x -= Utils.stringWidth(text, font);
        }
        if (alignment == 0
                || alignment == 3
                || alignment == 6) {
            y += 0;
        }
        if (alignment == 1
                || alignment == 4
                || alignment == 7) {
            y -= Utils.fontHeight(font) / 2;
        }
        if (alignment == 2
                || alignment == 5
                || alignment == 8) {
            y -= Utils.fontHeight(font);
        }
        // Skips drawing when the string lies wholly off the canvas, with AppCanvas.scrollOffset
        // added to x for the horizontal test.
        if ((x + Utils.stringWidth(text, font) + AppCanvas.scrollOffset) >= 0
                && (x + AppCanvas.scrollOffset) < AppCanvas.canvasWidth
                && (y + Utils.fontHeight(font)) >= 0
                && y < AppCanvas.canvasHeight) {
            g.setFont(font);
            g.setColor(colour);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Zero maps to string 90; otherwise the last two digits are dropped and cur appended: 1234
     * gives "12 " plus cur, and 1 to 99 give "0 " plus cur.
     */
    public static final String formatScaled(int n, String loc, String cur) {
        String nRes = new Integer(n).toString();
        int len = nRes.length();
        if (n == 0) {
            return ConfigStrings.getString(90);
        }
        switch (len) {
            case 0:
                return "";
            case 1:
                return new StringBuffer().append("0 ").append(cur).toString();
            case 2:
                return new StringBuffer().append("0 ").append(cur).toString();
            default:
                return new StringBuffer().append(nRes.substring(0, len - 2)).append(" ").append(cur).toString();
        }
    }

    /**
     * Returns an empty array for null or empty text or a width of 0 or less. Otherwise grows each
     * line one break point at a time and ends it at the last break that still fit; a word with no
     * fitting break point is cut character by character. With "ab cd" and room for "ab" only, the
     * result is "ab" and "cd".
     */
    public static final String[] wrapText(String text, Font font, int maxWidth) {
        String[] lineVector = new String[0];
        if (text == null || text.length() == 0 || maxWidth <= 0) {
            return lineVector;
        }
        Vector tempVector = new Vector();
        int fromIndex = 0;
        int lastBreakChar = -1;
        int curRightEnd = -1;
        // Candidate ends include the break character itself, or run to the end of the text.
        curRightEnd = findBreakIndex(text, 0);
        if (curRightEnd == -1) {
            curRightEnd = text.length();
        } else {
            curRightEnd++;
        }
        while (true) {
            // A single character counts as fitting, so every line takes at least one and the
            // loop moves on even when maxWidth is narrower than a character.
            if (curRightEnd - fromIndex > 1 && Utils.stringWidth(text.substring(fromIndex,
                    curRightEnd).trim(), font) > maxWidth) {
                // No break on this line yet, so shrink by one character until the piece fits.
                if (lastBreakChar == -1) {
                    curRightEnd--;
                } else {
                    tempVector.addElement(text.substring(fromIndex,
                            lastBreakChar).trim());
                    fromIndex = lastBreakChar;
                    lastBreakChar = -1;
                }
            } else {
                if (curRightEnd == text.length()) {
                    break;
                }
                // Remember this fitting end as the place to break if the next piece overflows.
                lastBreakChar = curRightEnd;
                if (curRightEnd < text.length()) {

                    // A '\n' just before the end closes the line at once; trim drops the newline.
                    if (text.substring(curRightEnd - 1, curRightEnd).indexOf(10) != -1) {

                        tempVector.addElement(text.substring(fromIndex, curRightEnd).trim());
                        fromIndex = curRightEnd;
                        lastBreakChar = -1;
                    }
                }
                curRightEnd = findBreakIndex(text, curRightEnd);
                if (curRightEnd == -1) {
                    curRightEnd = text.length();
                } else {
                    curRightEnd++;
                }
            }
        }
        // The last piece is always added, so non-empty text gives at least one line.
        tempVector.addElement(text.substring(fromIndex, curRightEnd).trim());

        String[] sVector = new String[tempVector.size()];
        for (int i = 0; i < tempVector.size(); i++) {
            sVector[i] = (String) tempVector.elementAt(i);
        }
        lineVector = sVector;
        return lineVector;
    }

    /**
     * Skips leading spaces, then returns the smallest absolute index of any break character at or
     * after that point, or -1. From 0 in "one,two three" it returns 3.
     */
    private static final int findBreakIndex(String text, int startPos) {
        int nR = -1;
        while (startPos < text.length()
                && text.charAt(startPos) == ' ') {
            startPos++;
        }
        for (int i = 0; i < wordBreakChars.length; i++) {
            int tempIndex = text.substring(startPos).indexOf(wordBreakChars[i]);

            if (tempIndex != -1) {
                if (nR == -1 || startPos + tempIndex < nR) {
                    nR = startPos + tempIndex;
                }
            }
        }
        return nR;
    }
}
