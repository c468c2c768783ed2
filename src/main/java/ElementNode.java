import java.util.Vector;

/**
 * One node of a parsed XML document: an element with its name and children, or a text node with
 * its text and no name.
 */
class ElementNode {
    public String name = null;
    public String text = null;
    public Vector children = new Vector();

    ElementNode(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
