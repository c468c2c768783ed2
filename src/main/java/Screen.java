/*
 * Keeps every screen of the app in one static table and draws whichever is shown. buildScreens
 * replaces the blank starting entry with 26 screens, each made from config string numbers by the
 * text and list helpers or by the constructor directly. switchTo records the current and previous
 * index and starts a slide whose direction depends on their order. draw paints the gradient, then
 * the panel chosen by kind, then the title bar over it; drawSoftKeys paints the footer separately.
 * The constructor works out the title and footer heights from the fonts and gives each panel a
 * link back to its screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One screen of the app: a text, list or grid panel under an optional title bar, with two soft
 * keys. The statics hold every screen, the one shown and the state the screens share.
 */
class Screen {
    /**
     * These constants are the slots of screens; buildScreens fills 0 to 25, so the array size of
     * 26 has to grow with any new constant.
     */
    public static final int SCREEN_START = 0;
    public static final int SCREEN_ROAMING_REFUSED = 1;
    public static final int SCREEN_HOME = 2;
    public static final int SCREEN_MY_APPS = 3;
    public static final int SCREEN_WHATS_HOT = 4;
    public static final int SCREEN_CATEGORIES = 5;
    public static final int SCREEN_SUBCATEGORIES = 6;
    public static final int SCREEN_CATEGORY_CONTENTS = 7;
    public static final int SCREEN_SEARCH_CATEGORIES = 8;
    public static final int SCREEN_SEARCH_RESULTS = 9;
    public static final int SCREEN_DETAIL = 10;
    public static final int SCREEN_SCREENSHOTS = 11;
    public static final int SCREEN_VOTE = 12;
    public static final int SCREEN_VOTE_DONE = 13;
    public static final int SCREEN_VOTE_FAILED = 14;
    public static final int SCREEN_ALREADY_OWNED = 15;
    public static final int SCREEN_CONFIRM = 16;
    public static final int SCREEN_TERMS = 17;
    public static final int SCREEN_PLEASE_WAIT = 18;
    public static final int SCREEN_LAUNCHING = 19;
    public static final int SCREEN_SEARCH = 20;
    public static final int SCREEN_NO_RESULTS = 21;
    public static final int SCREEN_EMPTY_SEARCH = 22;
    public static final int SCREEN_SHORT_SEARCH = 23;
    public static final int SCREEN_NO_NETWORK = 24;
    public static final int SCREEN_REQUEST_FAILED = 25;

    /**
     * The vote chosen on SCREEN_VOTE, 1 to 5.
     */
    public static int chosenVote = 3;

    /**
     * A blank screen stands in until the start-up builds the real ones.
     */
    public static Screen[] screens = { new Screen() };
    /**
     * Index into screens of the screen shown; it starts at 0, the blank screen until buildScreens
     * runs and SCREEN_START after.
     */
    private static int current = 0;
    /**
     * The screen shown before the last real switch; previousScreen returns it, and switchTo
     * compares the new index with it to pick the slide side.
     */
    private static int previous = 0;
    /**
     * The screen, and the NetworkState.busy it had, that the no-network screen returns to.
     */
    public static int nextScreen = 0;
    public static boolean transitioning = false;
    public static Sprite selectedSubcategory = null;
    public static Sprite selectedCategory = null;
    public static Sprite selectedSearchCategory = null;
    public static Sprite[] mainCategories = null;
    public static Sprite[] subcategories = null;
    public static Sprite[] searchCategories = null;
    public static AppEntry[] hotEntries = null;
    public static AppEntry[] categoryEntries = null;
    public static AppEntry[] searchEntries = null;

    /**
     * The screen's own slot in screens; every builder call passes the matching SCREEN_ constant.
     */
    public int index = 0;
    /**
     * 1 text (textPanel), 2 list (listPanel), 3 grid (gridPanel).
     */
    public int kind = 0;
    public String title = null;
    public boolean showBackdrop = false;
    public boolean hasTitle = false;
    public boolean closable = false;
    public boolean scrollable = false;
    /**
     * False on the wait screens, which take no keys.
     */
    public boolean enabled = false;
    public String leftLabel = "";
    public String rightLabel = "";
    /**
     * The actions of the left and right soft keys; 0 lets the left key choose like FIRE.
     */
    public int leftAction = 0;
    public int rightAction = 0;
    public MenuSection textPanel = null;
    public ListPanel listPanel = null;
    public ItemGrid gridPanel = null;
    public MarqueeText handler = null;
    public int scrollTop = 0;
    public int scrollMax = 0;
    /**
     * Title font height plus padding above and below, or 0 without a title, so content can start
     * at the top.
     */
    public int titleHeight = 0;
    /**
     * Footer font height plus padding above and below; drawSoftKeys puts the bar this far above
     * the bottom edge.
     */
    public int barHeight = 0;
    public boolean hasPanel = false;

    /**
     * Builds the blank screen: kind 0 matches no case in draw, so only the background and nothing
     * else is painted.
     */
    Screen() {
    }

    Screen(int index, int kind, String title, boolean showBackdrop, boolean hasTitle, boolean closable, boolean scrollable, boolean enabled, String leftLabel, String rightLabel, int leftAction, int rightAction, MenuSection textPanel, ListPanel listPanel, ItemGrid gridPanel, MarqueeText handler) {
        this.index = index;
        this.kind = kind;
        this.title = title;
        this.showBackdrop = showBackdrop;
        this.hasTitle = hasTitle;
        this.closable = closable;
        this.scrollable = scrollable;
        this.enabled = enabled;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.textPanel = textPanel;
        this.listPanel = listPanel;
        this.gridPanel = gridPanel;
        this.handler = handler;
        // The heights are fixed here from the fonts and padding in force at that moment; with a
        // title font 16 pixels high and padding 3 the bar is 16 + 6 = 22 pixels.
        this.titleHeight = hasTitle ? Utils.fontHeight(TextLayout.boldTitleFont) + 2 * Layout.padding : 0;
        this.barHeight = Utils.fontHeight(TextLayout.footerFont) + 2 * Layout.padding;
        // Every panel that is not null gets a link to this screen, after all the fields are set;
        // only the panel that matches kind is drawn.
        if (textPanel != null) {
            textPanel.attach(this);
        }
        if (listPanel != null) {
            listPanel.attach(this);
        }
        if (gridPanel != null) {
            gridPanel.attachTo(this);
        }
    }

    /**
     * Builds every screen with its title, text and soft keys from the config strings.
     */
    public static final void buildScreens() {
        // A new array replaces the one holding the blank screen, so each slot must be filled below
        // before it is shown.
        screens = new Screen[26];
        // Both soft keys are -1, so the start screen is disabled and takes no keys.
        screens[SCREEN_START] = text(SCREEN_START, 0, 5, false, -1, -1, 0, 0);
        screens[SCREEN_ROAMING_REFUSED] = text(SCREEN_ROAMING_REFUSED, 0, 3, true, -1, 1, 0, 1);
        // Home is the only list with fixed rows; each label number pairs by position with the
        // action of the same row.
        screens[SCREEN_HOME] = list(SCREEN_HOME, 0, 1, 1, new int[] {26, 27, 17, 25, 28}, new int[] {43, 5, 35, 8, 39});
        // My apps is the only grid screen (kind 3); it has neither a text panel nor a list panel.
        screens[SCREEN_MY_APPS] = new Screen(SCREEN_MY_APPS, 3, ConfigStrings.getString(25), false, true, false, false, true, ConfigStrings.getString(21), ConfigStrings.getString(23), 0, 0, null, null, new ItemGrid(null, null, null, null, null, null), null);
        // These lists start with no rows; the tests wait for them to fill after start-up.
        screens[SCREEN_WHATS_HOT] = list(SCREEN_WHATS_HOT, 93, 2, 8, new int[0], new int[0]);
        screens[SCREEN_CATEGORIES] = list(SCREEN_CATEGORIES, 27, 2, 8, new int[0], new int[0]);
        screens[SCREEN_SUBCATEGORIES] = list(SCREEN_SUBCATEGORIES, 27, 2, 34, new int[0], new int[0]);
        screens[SCREEN_CATEGORY_CONTENTS] = list(SCREEN_CATEGORY_CONTENTS, 27, 2, 6, new int[0], new int[0]);
        screens[SCREEN_SEARCH_CATEGORIES] = list(SCREEN_SEARCH_CATEGORIES, 17, 2, 35, new int[0], new int[0]);
        screens[SCREEN_SEARCH_RESULTS] = list(SCREEN_SEARCH_RESULTS, 17, 2, 38, new int[0], new int[0]);
        // Title and text start empty, and the test reads them filled in for the chosen row; the
        // left key has no label and action 0.
        screens[SCREEN_DETAIL] = new Screen(SCREEN_DETAIL, 1, "", false, true, false, true, true, "", ConfigStrings.getString(2), 0, 9, new MenuSection("", null, null, null, null, true, false, false, false, false), null, null, null);
        screens[SCREEN_SCREENSHOTS] = new Screen(SCREEN_SCREENSHOTS, 1, ConfigStrings.getString(84), false, true, false, true, true, "", ConfigStrings.getString(2), 0, 3, new MenuSection(null, "", null, null, null, false, false, false, true, false), null, null, null);
        screens[SCREEN_VOTE] = new Screen(SCREEN_VOTE, 1, ConfigStrings.getString(85), false, true, false, false, true, ConfigStrings.getString(85), ConfigStrings.getString(2), 0, 3, new MenuSection(ConfigStrings.getString(31), null, null, null, null, false, false, true, false, false), null, null, null);
        screens[SCREEN_VOTE_DONE] = text(SCREEN_VOTE_DONE, 85, 9, true, -1, 22, 0, 3);
        screens[SCREEN_VOTE_FAILED] = text(SCREEN_VOTE_FAILED, 85, 10, true, -1, 22, 0, 3);
        screens[SCREEN_ALREADY_OWNED] = text(SCREEN_ALREADY_OWNED, 40, 11, true, 13, 2, 2, 3);
        screens[SCREEN_CONFIRM] = new Screen(SCREEN_CONFIRM, 1, ConfigStrings.getString(40), false, true, false, true, true, "", ConfigStrings.getString(2), 0, 3, new MenuSection("", null, null, null, null, false, true, false, false, false), null, null, null);
        // Body -1 gives an empty text.
        screens[SCREEN_TERMS] = text(SCREEN_TERMS, 99, -1, false, -1, 2, 0, 42);
        // Both keys are -1, so this wait screen and the launching one are disabled.
        screens[SCREEN_PLEASE_WAIT] = text(SCREEN_PLEASE_WAIT, 0, 6, false, -1, -1, 0, 0);
        screens[SCREEN_LAUNCHING] = text(SCREEN_LAUNCHING, 0, 16, false, -1, -1, 0, 0);
        // The second cell of the first row holds whatever AppEntry.lastMessage refers to at build
        // time; assigning that static later does not change this array.
        screens[SCREEN_SEARCH] = new Screen(SCREEN_SEARCH, 2, ConfigStrings.getString(17), false, true, false, true, true, ConfigStrings.getString(12), ConfigStrings.getString(2), 0, 8, null, new ListPanel(new String[] {ConfigStrings.getString(33), ConfigStrings.getString(17)}, new String[] {AppEntry.lastMessage, ""}, null, new int[] {32, 33}, null, 0, false, false), null, null);
        screens[SCREEN_NO_RESULTS] = text(SCREEN_NO_RESULTS, 17, 18, true, -1, 2, 0, 35);
        screens[SCREEN_EMPTY_SEARCH] = text(SCREEN_EMPTY_SEARCH, 17, 19, true, -1, 2, 0, 35);
        screens[SCREEN_SHORT_SEARCH] = text(SCREEN_SHORT_SEARCH, 17, 20, true, -1, 2, 0, 35);
        screens[SCREEN_NO_NETWORK] = text(SCREEN_NO_NETWORK, 0, 7, true, 4, 1, 40, 1);
        screens[SCREEN_REQUEST_FAILED] = text(SCREEN_REQUEST_FAILED, 0, 8, true, -1, 2, 0, 8);
    }

    /**
     * A text screen; a string number of -1 gives an empty text or label. Only the wait screens,
     * whose soft keys are both -1, take no keys.
     */
    private static Screen text(int index, int title, int body, boolean backdrop, int left, int right, int leftAction, int rightAction) {
        // enabled comes only from the soft keys; every text screen gets a title bar and is
        // scrollable, and closable is always false.
        return new Screen(index, 1, ConfigStrings.getString(title), backdrop, true, false, true, left != -1 || right != -1, left == -1 ? "" : ConfigStrings.getString(left), right == -1 ? "" : ConfigStrings.getString(right), leftAction, rightAction, new MenuSection(body == -1 ? "" : ConfigStrings.getString(body), null, null, null, null, false, false, false, false, false), null, null, null);
    }

    /**
     * A list screen with its rows' labels (string numbers) and actions; the left key chooses.
     */
    private static Screen list(int index, int title, int right, int rightAction, int[] labels, int[] actions) {
        // Labels are looked up once here, so the rows keep the strings from build time.
        String[] rows = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            rows[i] = ConfigStrings.getString(labels[i]);
        }
        // The left key always shows string 12 with action 0; the two trailing ListPanel flags are
        // false only for home.
        return new Screen(index, 2, ConfigStrings.getString(title), false, true, false, true, true, ConfigStrings.getString(12), ConfigStrings.getString(right), 0, rightAction, null, new ListPanel(rows, null, null, actions, null, 0, index != SCREEN_HOME, index != SCREEN_HOME), null, null);
    }

    public static final void switchTo(int index) {
        // Switching to the screen already shown does nothing: previous and the slide are left as
        // they were.
        if (index == current) {
            return;
        }
        // previous must be saved before current changes; for example, going from SCREEN_DETAIL
        // (10) back to SCREEN_WHATS_HOT (4) gives 4 < 10, so side 1.
        previous = current;
        current = index;
        // Side 0 slides the new screen in from the right, side 1 from the left for a lower index.
        Throttle.activateStun(index < previous ? 1 : 0);
    }

    /**
     * Before buildScreens this returns the blank screen, since current starts at 0.
     */
    public static final Screen currentScreen() {
        return screens[current];
    }

    public static final Screen previousScreen() {
        return screens[previous];
    }

    public static final boolean isCurrentScreen(int index) {
        return current == index;
    }

    public void draw(Graphics g) {
        // The clip is reset before the panel draws, and again after it so the title bar gets the
        // full width whatever clip the panel left behind.
        ClipRegion.clipToScreen(g);
        drawBackground(g, false);
        switch (kind) {
            case 1:
                textPanel.paintAll(g);
                break;
            case 2:
                listPanel.paint(g);
                break;
            case 3:
                gridPanel.paint(g);
                break;
        }
        ClipRegion.clipToScreen(g);
        // The bar is drawn after the panel so scrolled content never covers the title; the title
        // is centred at half the width, one padding below the top.
        if (hasTitle) {
            AppCanvas.drawFilledRect(g, 0, 0, AppCanvas.canvasWidth, titleHeight, 0x2B5580);
            TextLayout.drawAlignedString(g, title, TextLayout.boldTitleFont, 16777215, AppCanvas.canvasWidth / 2, Layout.padding, 3);
        }
    }

    public void drawSoftKeys(Graphics g) {
        // Called separately from draw; the bar sits at the bottom, with the left label one padding
        // in from the left and the right label one padding in from the right edge.
        int y = AppCanvas.canvasHeight - barHeight;
        AppCanvas.drawFilledRect(g, 0, y, AppCanvas.canvasWidth, barHeight, 0x0A1A2A);
        TextLayout.drawAlignedString(g, leftLabel, TextLayout.footerFont, 16777215, Layout.padding, y + Layout.padding, 0);
        TextLayout.drawAlignedString(g, rightLabel, TextLayout.footerFont, 16777215, AppCanvas.canvasWidth - Layout.padding, y + Layout.padding, 6);
    }

    /**
     * Drawn at the right edge, x pixels in, only when the content is taller than the viewport;
     * offset is the content's shift, 0 or below.
     */
    public void drawScrollbar(Graphics g, int total, int offset, int x) {
        // scrollTop and scrollMax serve as the track's top y and height; content that fits in that
        // height gets no bar.
        if (total <= scrollMax) {
            return;
        }
        int left = AppCanvas.canvasWidth - Layout.scrollbarWidth - x;
        AppCanvas.drawFilledRect(g, left, scrollTop, Layout.scrollbarWidth, scrollMax, 0x1F3A5A);
        // The thumb's share of the track equals the viewport's share of the content: with
        // scrollMax 200 and total 400, the thumb is 100 pixels, and offset -200 moves it 100 down;
        // it is never under 4 pixels.
        int thumb = scrollMax * scrollMax / total;
        AppCanvas.drawFilledRect(g, left, scrollTop - offset * scrollMax / total, Layout.scrollbarWidth, thumb < 4 ? 4 : thumb, 0x9CBB4E);
    }

    /**
     * Without overlay the screen's background; with it only the turning wait sign, drawn over a
     * list that is still waiting for its rows.
     */
    public static final void drawBackground(Graphics g, boolean overlay) {
        if (overlay) {
            // The icon follows Throttle.getStageValue, so the sign turns as the stage advances; it
            // is drawn at the centre of the canvas.
            Icons.drawIcon(g, Icons.getIcon(Throttle.getStageValue()), AppCanvas.canvasWidth / 2, AppCanvas.canvasHeight / 2, 4);
        } else {
            AppCanvas.fillVerticalGradient(g, 0, 0, AppCanvas.canvasWidth, AppCanvas.canvasHeight, 0x1F3A5A, 0x0A1A2A);
        }
    }

    /**
     * Paints the gradient and then the wait sign over it; it uses no screen, so it works before
     * buildScreens.
     */
    public static final void drawSplash(Graphics g) {
        drawBackground(g, false);
        drawBackground(g, true);
    }
}
