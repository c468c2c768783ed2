/**
 * Pixel metrics of the screens. update works them out from the canvas size, at the start and
 * after every resize.
 */
class Layout {
    public static int margin = 0;
    public static int marginX = 0;
    public static int padding = 0;
    public static int gap = 0;
    public static int cellPadding = 0;
    public static int labelMargin = 0;
    public static int labelPadding = 0;
    public static int scrollbarWidth = 0;
    public static int scrollStep = 0;
    public static int sectionGap = 0;
    public static int optionsGap = 0;
    public static int headerGap = 0;
    public static int titleGap = 0;
    public static int descGap = 0;
    public static int descPadding = 0;
    public static int descLineGap = 0;
    public static int imageGap = 0;
    public static int itemGap = 0;
    public static int itemPaddingY = 0;
    public static int lineGap = 0;
    public static int ratingGap = 0;
    public static int boxInset = 0;
    public static int boxPadding = 0;

    public static final void update() {
        // One unit per 120 pixels of width, so a 240-pixel screen gets twice the spacing of a
        // 176-pixel one.
        int u = AppCanvas.canvasWidth / 120 < 1 ? 1 : AppCanvas.canvasWidth / 120;
        margin = 2 * u;
        marginX = 4 * u;
        padding = 2 * u;
        gap = 2 * u;
        cellPadding = 2 * u;
        labelMargin = 2 * u;
        labelPadding = 2 * u;
        scrollbarWidth = 3 * u;
        scrollStep = 10 * u;
        sectionGap = 4 * u;
        headerGap = 4 * u;
        titleGap = 2 * u;
        descGap = 3 * u;
        descPadding = 2 * u;
        descLineGap = u;
        imageGap = 4 * u;
        itemGap = u;
        itemPaddingY = 2 * u;
        lineGap = 2 * u;
        ratingGap = 4 * u;
        boxInset = 2 * u;
        boxPadding = 2 * u;
        // The detail's text starts below the block that MenuSection.paintDescription draws: price
        // tag, data-package mark and stars.
        optionsGap = 2 * sectionGap + Icons.getIcon(31).getHeight() + 2 * descGap + Icons.getIcon(26).getHeight() + Icons.getIcon(35).getHeight();
    }
}
