import javax.microedition.lcdui.Canvas;

/**
 * Counts the frames a vertical key is held, and repeats its move while it stays down.
 */
class Score {
    /**
     * Frames DOWN has been held: DOWN calls MenuSection.moveUp, whose content moves up.
     */
    public static int upTicks = 0;
    /**
     * Frames UP has been held.
     */
    public static int downTicks = 0;
    /**
     * The held vertical game action, 0 when none.
     */
    public static int held = 0;

    public static final void update() {
        int ticks;
        if (held == Canvas.DOWN) {
            ticks = ++upTicks;
        } else if (held == Canvas.UP) {
            ticks = ++downTicks;
        } else {
            return;
        }
        // After a short pause the held key moves again every other frame.
        if (ticks > 8 && ticks % 2 == 0) {
            InputHandler.move(held);
        }
    }
}
