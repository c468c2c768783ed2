package javax.microedition.content;

import java.util.Vector;

/**
 * Stand-in for the phone's content-handler registry. The registered handlers come from the system
 * property content.types, "type=handlerId" pairs separated by ';'; an invocation is printed.
 */
public class Registry {

    public static Registry getRegistry(String classname) {
        return new Registry();
    }

    private static String[] pairs() {
        String setting = System.getProperty("content.types", "");
        return setting.length() == 0 ? new String[0] : setting.split(";");
    }

    public String[] getTypes() {
        String[] pairs = pairs();
        String[] types = new String[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            types[i] = pairs[i].substring(0, pairs[i].indexOf('=')).trim();
        }
        return types;
    }

    public ContentHandler[] forType(String type) {
        Vector found = new Vector();
        String[] pairs = pairs();
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].substring(0, pairs[i].indexOf('=')).trim().equals(type)) {
                found.addElement(new ContentHandler(pairs[i].substring(pairs[i].indexOf('=') + 1).trim()));
            }
        }
        ContentHandler[] handlers = new ContentHandler[found.size()];
        found.copyInto(handlers);
        return handlers;
    }

    /**
     * True when a handler with the invocation's ID is registered; the phone would start it.
     */
    public boolean invoke(Invocation invocation) {
        String[] pairs = pairs();
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].substring(pairs[i].indexOf('=') + 1).trim().equals(invocation.getID())) {
                System.out.println("content handler: invoking " + invocation.getID());
                return true;
            }
        }
        System.out.println("content handler: no handler " + invocation.getID());
        return false;
    }
}
