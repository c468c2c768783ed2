/*
 * Static helpers for streams, strings, arrays, fonts, images and random numbers. The stream, UTF
 * and image helpers catch errors and return null instead of throwing, so callers must check for
 * null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Utils {
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Copies the stream one byte at a time until end of stream and closes it; on any read error it
     * tries to close both streams and returns null.
     */
    public static byte[] readAll(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = 0;
        try {
            while ((b = stream.read()) != -1) {
                out.write(b);
            }
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (Exception error) {
            try {
                stream.close();
                out.close();
                return null;
            } catch (Exception innerError) {
                return null;
            }
        }
    }

    /**
     * Uses DataOutputStream.writeUTF, so the bytes start with a two-byte length and use modified
     * UTF-8. Text over 65535 encoded bytes, or null text, makes writeUTF throw and returns null
     * here.
     */
    public static final byte[] toUtf8Bytes(String text) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(buffer);
        try {
            data.writeUTF(text);
            byte[] bytes = buffer.toByteArray();
            buffer.close();
            return bytes;
        } catch (Exception error) {
            return null;
        }
    }

    /**
     * Reads back one or more writeUTF records and joins them, so concatenated toUtf8Bytes outputs
     * decode to the joined text; truncated or malformed data returns null.
     */
    public static final String fromUtf8Bytes(byte[] bytes) {
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes));
        StringBuffer text = new StringBuffer();
        try {
            while (data.available() > 0) {
                text.append(data.readUTF());
            }
            data.close();
            return text.toString();
        } catch (Exception error) {
            return null;
        }
    }

    public static final boolean containsInt(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static final boolean containsString(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by reference, unlike containsString, which uses equals and skips null slots.
     */
    public static final boolean containsObject(Object[] values, Object value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any decode failure returns null, and so does null input, since bytes.length throws inside
     * the try.
     */
    public static final Image decodeImage(byte[] bytes) {
        try {
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception error) {
            return null;
        }
    }

    public static final int randomInt(int min, int max) {
        int value = random.nextInt();
        if (value < 0) {
            // -(value + 1) stays positive even for the smallest int, whose negation overflows.
            value = -(value + 1);
        }
        // Both bounds are inclusive: with min 3 and max 5 the remainder is 0 to 2, giving 3 to 5.
        return (value % (max - min + 1)) + min;
    }

    public static final int stringWidth(String text, Font font) {
        int width = 0;
        if (text == null) {
            return width;
        }
        for (int i = 0; i < text.length(); i++) {
            width += font.charWidth(text.charAt(i));
        }
        return width;
    }

    public static final int fontHeight(Font font) {
        int height = font.getHeight();
        int baseline = font.getBaselinePosition();
        return height > baseline ? height : baseline;
    }

    /**
     * Text without the delimiter comes back as the same object. Otherwise parts are rejoined with
     * the replacement, so a-b-c with - and + becomes a+b+c.
     */
    public static final String replaceDelimiter(String text, String delimiter, String replacement) {
        String[] parts = split(text, delimiter);
        if (parts.length <= 1) {
            return text;
        }
        StringBuffer result = new StringBuffer(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            result.append(replacement).append(parts[i]);
        }
        return result.toString();
    }

    public static final String[] split(String text, String delimiter) {
        return splitSkippingEmpty(text, delimiter, false);
    }

    /**
     * Empty pieces are kept unless skipEmpty is true. Splitting a,,b, on a comma gives a, empty,
     * b, empty without skipping, and only a and b with it. Text without the delimiter yields just
     * that text, or nothing when it is empty and skipEmpty is set.
     */
    public static final String[] splitSkippingEmpty(String text, String delimiter, boolean skipEmpty) {
        Vector parts = new Vector();
        String result = null;
        int index = -1;
        while ((index = text.indexOf(delimiter)) != -1) {
            if (!skipEmpty || text.substring(0, index).length() != 0) {
                result = text.substring(0, index);
                parts.addElement(result);
            }
            text = text.substring(index + delimiter.length());
        }
        if (!skipEmpty || text.length() != 0) {
            result = text;
            parts.addElement(result);
        }
        String[] output = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            output[i] = parts.elementAt(i).toString();
        }
        return output;
    }

    /**
     * Requires text to be strictly longer than the prefix, so checking appstore/ against itself
     * returns false.
     */
    public static final boolean startsWith(String text, String prefix) {
        return text.length() > prefix.length()
                && text.substring(0, prefix.length()).equals(prefix);
    }
}
