/*
 * Scrolls one line of text sideways when it is wider than its column. The static tickIdle advances
 * only the current screen's handler, and only when the network is not busy, the list panel is
 * neither locked nor hidden, and the app is active. paint draws the text shifted by scrollX inside
 * a clip narrowed to the column.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MarqueeText {
    private String text = null;
    private int scrollX = 0;
    private int scrollState = 0;
    private int pauseTicks = 0;
    private int x = 0;
    private int width = 0;
    private int y = 0;
    private int textWidth = 0;
    private boolean scrolling = false;
    private Font font = null;
    private int anchor = 0;
    private int color = 0;

    public MarqueeText(String text, int x, int width, int y, Font font, int anchor, int color) {
        this.text = text;
        this.x = x;
        this.width = width;
        this.y = y;
        this.font = font;
        this.anchor = anchor;
        this.color = color;
        textWidth = Utils.stringWidth(text, font);
        // Text that fits its width never scrolls, and wider text waits 25 ticks before it starts
        // moving.
        scrolling = textWidth > width;
        scrollX = 0;
        scrollState = 0;
        pauseTicks = 25;
    }

    public static final void tickIdle() {
        if (!NetworkState.busy) {
            if (Screen.currentScreen().listPanel == null || !Screen.currentScreen().listPanel.locked) {
                if (Screen.currentScreen().listPanel == null || !Screen.currentScreen().listPanel.hidden) {
                    if (Apps.active) {
                        if (Screen.currentScreen().handler != null) {
                            Screen.currentScreen().handler.advanceScroll();
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves one pixel per tick and pauses 20 ticks at each end. With width 100 and textWidth 160,
     * scrollX falls from 0 to -60, pauses, climbs back to 0 and pauses again.
     */
    public final void advanceScroll() {
        if (scrolling) {
            if (pauseTicks > 0) {
                pauseTicks--;
            } else if (scrollState == 0) {
                scrollX--;
                if (scrollX < width - textWidth) {
                    scrollX = width - textWidth;
                    scrollState = 1;
                    pauseTicks = 20;
                }
            } else if (scrollState == 1) {
                scrollX++;
                if (scrollX > 0) {
                    scrollX = 0;
                    scrollState = 0;
                    pauseTicks = 20;
                }
            }
        }
    }

    void paint(Graphics g) {
        paintAt(g, y);
    }

    void paintAt(Graphics g, int y) {
        ClipRegion.intersectClipRect(g, x, 0, width, AppCanvas.canvasHeight);
        TextLayout.drawAlignedString(g, text, font, anchor, x + scrollX, y, color);
    }
}
