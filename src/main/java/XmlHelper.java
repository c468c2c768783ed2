import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a whole document into ElementNodes and finds children by name.
 */
class XmlHelper {

    /**
     * Returns a nameless node whose only child is the document's root element. With skipBlank,
     * text made only of whitespace is left out, so an element's first child is its real text.
     */
    public ElementNode parseDocument(XmlPullParser parser, boolean skipBlank) throws XmlPullParserException, IOException {
        ElementNode document = new ElementNode(null, null);
        Vector open = new Vector();
        ElementNode node = document;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                ElementNode child = new ElementNode(parser.getName(), null);
                node.children.addElement(child);
                open.addElement(node);
                node = child;
            } else if (event == XmlPullParser.END_TAG) {
                node = (ElementNode) open.lastElement();
                open.removeElementAt(open.size() - 1);
            } else if (event == XmlPullParser.TEXT && (!skipBlank || parser.getText().trim().length() > 0)) {
                node.children.addElement(new ElementNode(null, parser.getText()));
            }
        }
        return document;
    }

    /**
     * The first child element with this name, or null.
     */
    public ElementNode getChild(ElementNode node, String name) {
        for (int i = 0; i < node.children.size(); i++) {
            ElementNode child = (ElementNode) node.children.elementAt(i);
            if (name.equals(child.name)) {
                return child;
            }
        }
        return null;
    }

    public ElementNode[] getChildren(ElementNode node, String name) {
        Vector found = new Vector();
        for (int i = 0; i < node.children.size(); i++) {
            ElementNode child = (ElementNode) node.children.elementAt(i);
            if (name.equals(child.name)) {
                found.addElement(child);
            }
        }
        ElementNode[] result = new ElementNode[found.size()];
        found.copyInto(result);
        return result;
    }
}
