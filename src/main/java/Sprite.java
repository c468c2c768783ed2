import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One category of the store: a main category (status 0), a subcategory (1) or a search category
 * (2). The statics keep the load state of each kind of list: 0 idle, 1 requested, 2 loaded.
 */
class Sprite {
    public static Vector activeSprites = new Vector();
    /**
     * What's hot rows loaded so far.
     */
    public static int spriteCount = 0;
    /**
     * What's hot rows the server has in all.
     */
    public static int selectedIndex = 0;

    private static int phase = 0;    // main categories
    private static int mode = 0;     // what's hot
    private static int menu = 0;     // data packages
    private static int sound = 0;    // texts
    private static int exit = 0;     // preinstalled contents
    private static int tutorial = 0; // embedded apps
    private static int pause = 0;    // web shortcuts
    private static int replay = 0;   // search categories

    public int status = 0;
    /**
     * The category id.
     */
    public int posX = 0;
    /**
     * The parent category's id, for a subcategory.
     */
    public int posY = 0;
    /**
     * Number of contents.
     */
    public int width = 0;
    /**
     * Number of free contents.
     */
    public int height = 0;
    public String label = null;
    public Image icon = null;
    /**
     * Icon state, 0 placeholder, 1 requested, 2 loaded.
     */
    public int velocityX = 0;
    /**
     * Subcategories of this category, 0 idle, 1 requested, 2 loaded.
     */
    public int animState = 0;
    // Paging of the contents in each sort: a load state and the count of rows loaded.
    public int velocityY = 0; // default
    public int flags = 0;
    public int frame = 0;     // a-z
    public int layer = 0;
    public int timer = 0;     // ranking
    public int priority = 0;
    public int alpha = 0;     // free
    public int score = 0;

    Sprite(int status, int posX, int posY, int width, int height, String label, Image icon) {
        this.status = status;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.label = label;
        this.icon = icon;
    }

    public static final boolean isPhaseIdle() {
        return phase == 0;
    }

    public static final void markPhaseActive() {
        phase = 1;
    }

    public static final void markPhaseDone() {
        phase = 2;
    }

    public static final boolean isModeIdle() {
        return mode == 0;
    }

    public static final boolean isModeDone() {
        return mode == 2;
    }

    public static final void markModeActive() {
        mode = 1;
    }

    public static final void markModeDone() {
        mode = 2;
    }

    public static final boolean isMenuIdle() {
        return menu == 0;
    }

    public static final void markMenuActive() {
        menu = 1;
    }

    public static final void markMenuDone() {
        menu = 2;
    }

    public static final boolean isSoundIdle() {
        return sound == 0;
    }

    public static final void markSoundActive() {
        sound = 1;
    }

    public static final void markSoundDone() {
        sound = 2;
    }

    public static final boolean isExitIdle() {
        return exit == 0;
    }

    public static final void markExitActive() {
        exit = 1;
    }

    public static final void markExitDone() {
        exit = 2;
    }

    public static final boolean isTutorialIdle() {
        return tutorial == 0;
    }

    public static final void markTutorialActive() {
        tutorial = 1;
    }

    public static final void markTutorialDone() {
        tutorial = 2;
    }

    public static final boolean isPauseIdle() {
        return pause == 0;
    }

    public static final void markPauseActive() {
        pause = 1;
    }

    public static final void markPauseDone() {
        pause = 2;
    }

    public static final void markReplayActive() {
        replay = 1;
    }

    public static final void markReplayDone() {
        replay = 2;
    }

    public static final boolean isAnimIdle(Sprite s) {
        return s.animState == 0;
    }

    public static final boolean isAnimDone(Sprite s) {
        return s.animState == 2;
    }

    public static final void markAnimActive(Sprite s) {
        s.animState = 1;
    }

    public static final void markAnimDone(Sprite s) {
        s.animState = 2;
    }

    /**
     * Lists still requested go back to idle, so that they are asked for again.
     */
    public static final void clearQueue() {
        phase = phase == 1 ? 0 : phase;
        mode = mode == 1 ? 0 : mode;
        menu = menu == 1 ? 0 : menu;
        sound = sound == 1 ? 0 : sound;
        exit = exit == 1 ? 0 : exit;
        tutorial = tutorial == 1 ? 0 : tutorial;
        pause = pause == 1 ? 0 : pause;
        replay = replay == 1 ? 0 : replay;
    }

    /**
     * Drops the search categories of the last search.
     */
    public static final void removeFinishedSprites() {
        for (int i = activeSprites.size() - 1; i >= 0; --i) {
            if (((Sprite) activeSprites.elementAt(i)).status == 2) {
                activeSprites.removeElementAt(i);
            }
        }
    }
}
