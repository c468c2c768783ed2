import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The rows of a list screen: a label, and optionally a subtitle, an icon and stars. Choosing a
 * row launches its action in types.
 */
class ListPanel {
    public String[] labels = null;
    public String[] subtitles = null;
    public int[] ratings = null;
    public int[] types = null;
    public Image[] icons = null;
    public int selectedIndex = 0;
    public boolean showIcons = false;
    public boolean showRatings = false;
    public boolean locked = false;
    public boolean hidden = false;

    private Screen owner = null;
    private int rowHeight = 0;
    private int scroll = 0;

    /**
     * Null arrays become empty ones. The update methods of ScreenUpdater may leave subtitles,
     * ratings or icons shorter than labels, so painting reads them only where they reach.
     */
    ListPanel(String[] labels, String[] subtitles, int[] ratings, int[] types, Image[] icons, int selectedIndex, boolean showIcons, boolean showRatings) {
        this.labels = labels == null ? new String[0] : labels;
        this.subtitles = subtitles == null ? new String[0] : subtitles;
        this.ratings = ratings == null ? new int[0] : ratings;
        this.types = types == null ? new int[0] : types;
        this.icons = icons == null ? new Image[0] : icons;
        this.selectedIndex = selectedIndex;
        this.showIcons = showIcons;
        this.showRatings = showRatings;
        this.rowHeight = Utils.fontHeight(TextLayout.listFont) + Utils.fontHeight(TextLayout.smallFont) + 2 * Layout.padding;
        if (showIcons && rowHeight < Icons.getIcon(19).getHeight() + 2 * Layout.padding) {
            this.rowHeight = Icons.getIcon(19).getHeight() + 2 * Layout.padding;
        }
    }

    void attach(Screen screen) {
        owner = screen;
        owner.scrollTop = owner.titleHeight;
        owner.scrollMax = AppCanvas.canvasHeight - owner.titleHeight - owner.barHeight;
        owner.hasPanel = labels.length * rowHeight > owner.scrollMax;
        refresh();
    }

    /**
     * The text of the trailing row that loads the next page, with the rows loaded so far and in
     * all. A null category means what's hot; kind is the sort (2-5), or 6 for search results.
     */
    public static final String moreLabel(Sprite category, int kind) {
        int loaded = Sprite.hotLoaded;
        int total = Sprite.hotTotal;
        if (category != null) {
            loaded = kind == 3 ? category.azLoaded : kind == 4 ? category.rankingLoaded : kind == 5 ? category.freeLoaded : category.defaultLoaded;
            total = kind == 5 ? category.freeCount : category.contentCount;
        }
        return ConfigStrings.getString(38) + " (" + loaded + "/" + total + ")";
    }

    /**
     * A list with no rows yet is waiting for them, and gets the wait sign drawn over it.
     */
    public boolean hasOverlay() {
        return labels.length == 0;
    }

    public final void reset() {
        selectedIndex = 0;
        scroll = 0;
        refresh();
    }

    /**
     * Brings the selected row into view and gives its label the screen's marquee.
     */
    public final void refresh() {
        if (selectedIndex >= labels.length) {
            selectedIndex = labels.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (labels.length == 0) {
            owner.handler = null;
            return;
        }
        int top = selectedIndex * rowHeight;
        if (top < scroll) {
            scroll = top;
        } else if (top + rowHeight > scroll + owner.scrollMax) {
            scroll = top + rowHeight - owner.scrollMax;
        }
        owner.handler = new MarqueeText(labels[selectedIndex], textX(), AppCanvas.canvasWidth - textX() - Layout.marginX - Layout.scrollbarWidth, 0, TextLayout.listFont, 10271566, 0);
    }

    public final void move(int step) {
        if (selectedIndex + step >= 0 && selectedIndex + step < labels.length) {
            selectedIndex += step;
            refresh();
        }
    }

    public final void select() {
        if (selectedIndex < types.length) {
            ActionLauncher.launchAction(types[selectedIndex]);
        }
    }

    private int textX() {
        return Layout.marginX + (showIcons ? Icons.getIcon(19).getWidth() + Layout.padding : 0);
    }

    public final void paint(Graphics g) {
        ClipRegion.clipToItem(g, owner);
        int y = owner.scrollTop - scroll;
        for (int i = 0; i < labels.length; i++, y += rowHeight) {
            if (y + rowHeight < owner.scrollTop || y > owner.scrollTop + owner.scrollMax) {
                continue;
            }
            int colour = 16777215;
            if (i == selectedIndex) {
                colour = 10271566;
                AppCanvas.fillVerticalGradient(g, 0, y, AppCanvas.canvasWidth - Layout.scrollbarWidth, rowHeight, 14737890, 16777215);
            }
            if (showIcons && i < icons.length && icons[i] != null) {
                Icons.drawIcon(g, icons[i], Layout.marginX, y + rowHeight / 2, 1);
            }
            int textY = y + Layout.padding;
            if (i == selectedIndex && owner.handler != null) {
                owner.handler.paintAt(g, textY);
                ClipRegion.clipToItem(g, owner);
            } else {
                TextLayout.drawAlignedString(g, labels[i], TextLayout.listFont, colour, textX(), textY, 0);
            }
            textY += Utils.fontHeight(TextLayout.listFont);
            if (i < subtitles.length && subtitles[i] != null) {
                TextLayout.drawAlignedString(g, subtitles[i], TextLayout.smallFont, colour, textX(), textY, 0);
            }
            if (showRatings && i < ratings.length && ratings[i] >= 0) {
                AppCanvas.drawRatingStars(g, AppCanvas.canvasWidth - Layout.marginX - Layout.scrollbarWidth - 5 * Icons.getIcon(34).getWidth(), textY, ratings[i], true, false);
            }
        }
        ClipRegion.clipToScreen(g);
        owner.drawScrollbar(g, labels.length * rowHeight, -scroll, 0);
    }
}
