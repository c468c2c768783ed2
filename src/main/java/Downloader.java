/*
 * Fetches a URL's body over HTTP and percent-encodes text for use in URLs. fetch opens the
 * connection, checks the status, reads the whole body and closes the connection on every path.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class Downloader {

    /**
     * The body of a 200 answer, or null for any other answer or failure.
     */
    public static final byte[] fetch(String url) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Only 200 counts; a redirect or error status gives null and the body is never read.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            return Utils.readAll(in);
        } catch (Exception error) {
            Apps.log("fetch failed: [" + url + "] " + error);
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception error) {
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of text, keeping letters, digits and "-_.~".
     */
    public static final String urlEncode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (Exception error) {
            // If UTF-8 is unsupported, the platform's default encoding is used instead.
            bytes = text.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask makes the byte unsigned: the UTF-8 bytes of "é" are 0xC3 and 0xA9, giving
            // "%C3%A9" rather than a negative index below.
            int b = bytes[i] & 0xFF;
            if ((b >= '0' && b <= '9') || (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                // High nibble, then low nibble: a space (0x20) becomes "%20".
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return out.toString();
    }
}
