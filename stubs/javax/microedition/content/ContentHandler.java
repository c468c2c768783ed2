package javax.microedition.content;

/**
 * Stand-in for a registered content handler (see Registry): only its ID.
 */
public class ContentHandler {
    private final String id;

    ContentHandler(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
