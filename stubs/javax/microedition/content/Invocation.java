package javax.microedition.content;

/**
 * Stand-in for a request to a content handler (see Registry): only the handler ID is used.
 */
public class Invocation {
    private final String id;

    public Invocation(String url, String type, String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
