/*
 * Sets the clip rectangle on a Graphics and records its bounds in a shared array that
 * getClipBounds returns. setClipRect replaces both, while intersectClipRect narrows the clip
 * already on the Graphics and stores the result read back from it.
 */
import javax.microedition.lcdui.Graphics;

public class ClipRegion {
    private static int[] clipBounds = new int[] { 0, 0, 0, 0 };

    public static int[] getClipBounds() {
        return clipBounds;
    }

    public static void clipToItem(Graphics g, Screen screen) {
        setClipRect(g, 0, screen.scrollTop, AppCanvas.canvasWidth, screen.scrollMax);
    }

    public static void clipToScreen(Graphics g) {
        setClipRect(g, 0, 0, AppCanvas.canvasWidth, AppCanvas.canvasHeight);
    }

    public static void setClipRect(Graphics g, int x, int y, int width, int height) {
        // A new array is made each time, so an array returned earlier by getClipBounds keeps its
        // old values.
        clipBounds = new int[] { x, y, width, height };
        applyClip(g);
    }

    public static void intersectClipRect(Graphics g, int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
        clipBounds = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
    }

    private static void applyClip(Graphics g) {
        g.setClip(clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
    }
}
