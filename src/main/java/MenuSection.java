/*
 * Lays out and draws one menu screen built from optional blocks around a scrollable body. The
 * blocks are a description header, a checkbox line, an entry header with an action list, a star
 * row and a bottom stack of option rows; the body is wrapped title text or stacked images. The
 * constructor measures every block once, and attach takes the fixed blocks off the canvas height
 * to get the body's viewport (panel.scrollMax) and decide where focus starts. moveUp and moveDown
 * then shift either the focused selection or the body's scrollOffset, and the status methods copy
 * the focus into panel.leftLabel. attach must run before painting, moving or status updates, since
 * they use the panel it stores.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuSection {

    /**
     * Screen supplied by attach; null until then.
     */
    private Screen panel = null;
    public boolean showOptions = false;
    public boolean showItems = false;
    public boolean showRating = false;
    public boolean showDescription = false;
    public boolean itemListFocused = false;
    public boolean optionFocused = false;
    public String title = null;
    public String description = null;
    /**
     * Title wrapped to the body width; paint draws it only when there are no images.
     */
    private String[] wrappedTitleLines = null;
    /**
     * Description wrapped to the width between the two side margins; drawn by paintHeader.
     */
    private String[] wrappedDescriptionLines = null;
    public String[] itemLabels = null;
    /**
     * Action codes parallel to itemLabels; performItemAction launches the one at selectedItem.
     */
    public int[] itemActions = null;
    public Image[] images = null;
    private int ratingHeight = 0;
    /**
     * Height of the scrollable body: the stacked images with their gaps, or else the wrapped title
     * lines.
     */
    private int contentHeight = 0;
    private int descriptionHeight = 0;
    /**
     * Spacing above, below and between blocks; which gaps apply depends on showItems, as set in
     * the constructor.
     */
    private int topGap = 0;
    private int bottomGap = 0;
    private int middleGap = 0;
    public int itemsHeight = 0;
    /**
     * Vertical shift of the body, kept between panel.scrollMax - contentHeight and 0; it only goes
     * negative, moving the content up.
     */
    public int scrollOffset = 0;
    public int selectedItem = 0;
    /**
     * Focused option row, counted from the bottom as the constructor's comment describes.
     */
    public int selectedOption = 0;
    /**
     * Option row picked with activate; 0 means none, because activate stores only rows from 2 up.
     */
    public int chosenOption = 0;
    private int optionsHeight = 0;
    public boolean showCheckbox = false;
    public int checkboxHeight = 0;
    /**
     * Focused part of the checkbox line: 1 for the icon on the right, 0 for the field.
     */
    public int checkboxIndex = 0;
    public boolean checkboxFocused = false;

    public MenuSection(String title, String description, Image[] images, String[] itemLabels, int[] itemActions,
            boolean showItems, boolean showOptions, boolean showRating, boolean showDescription, boolean showCheckbox) {
        this.showItems = showItems;
        this.showOptions = showOptions;
        this.showRating = showRating;
        this.showDescription = showDescription;
        this.showCheckbox = showCheckbox;

        this.title = title;
        // Body width is the canvas less the left margin, padding on both sides and the scrollbar;
        // paint centres images in this same width.
        this.wrappedTitleLines = TextLayout.wrapText(this.title,
                TextLayout.listFont,
                (AppCanvas.canvasWidth - Layout.marginX
                - Layout.padding * 2 - Layout.scrollbarWidth));

        this.description = description;
        this.wrappedDescriptionLines = TextLayout.wrapText(this.description,
                TextLayout.descriptionFont, (AppCanvas.canvasWidth
                - Layout.marginX * 2));
        // Each new section starts unscrolled, on the first action item and with no option chosen.
        this.scrollOffset = 0;
        this.selectedItem = 0;
        this.chosenOption = 0;
        // Option rows are drawn bottom-up: index 0 is the icon row, 1 the row above it, and i + 2
        // is MenuItem.items[i]. The starting selection is the topmost row: 1 when addData is 0,
        // otherwise 1 + items.length.
        if (this.showOptions) {
            if (AppEntry.current != null && AppEntry.current.addData == 0) {
                // With addData 0 only the icon row and row 1 exist, so the stack is one text row
                // high.
                this.selectedOption = 1;
                this.optionsHeight = Layout.headerGap
                        + Icons.getIcon(24).getHeight()
                        + 1 * (Utils.fontHeight(TextLayout.rowFont) + Layout.lineGap);
            } else {
                // The stack is the icon row with its headerGap plus one text row per further
                // option; with 3 MenuItem.items that is 4 text rows.
                this.selectedOption = 1 + MenuItem.items.length;
                this.optionsHeight = Layout.headerGap
                        + Icons.getIcon(24).getHeight()
                        + (MenuItem.items.length + 1) * (Utils.fontHeight(TextLayout.rowFont) + Layout.lineGap);
            }
        } else {
            this.optionsHeight = 0;
        }
        // Null arrays become empty ones so later length checks and loops need no null tests.
        this.itemLabels = itemLabels == null ? new String[0] : itemLabels;
        this.itemActions = itemActions == null ? new int[0] : itemActions;
        this.images = images == null ? new Image[0] : images;
        // Images replace the title text as body content. Two images of 40 and 30 pixels with an
        // imageGap of 4 give 74, since the gap goes only between images.
        if (this.images.length > 0) {
            this.contentHeight = 0;
            for (int i = 0; i < this.images.length; i++) {
                this.contentHeight += this.images[i].getHeight();
                if (i < this.images.length - 1) {
                    this.contentHeight += Layout.imageGap;
                }
            }
        } else {
            // Lines times font height plus itemGap between lines: 3 lines of 14 pixels with a gap
            // of 2 give 46.
            this.contentHeight = this.wrappedTitleLines.length
                    * Utils.fontHeight(TextLayout.listFont)
                    + (this.wrappedTitleLines.length - 1) * (Layout.itemGap);
        }
        if (this.showDescription) {
            // The same line sum as the title, using descLineGap, plus descPadding above and below.
            this.descriptionHeight = this.wrappedDescriptionLines.length
                    * Utils.fontHeight(TextLayout.descriptionFont)
                    + (this.wrappedDescriptionLines.length - 1)
                    * (Layout.descLineGap) + Layout.descPadding * 2;
        } else {
            this.descriptionHeight = 0;
        }
        if (this.showItems) {
            // With the action list shown there is no gap above the body, middleGap gets optionsGap
            // and sectionGap goes below; otherwise sectionGap goes on both sides and middleGap is
            // 0.
            this.topGap = 0;
            this.bottomGap = Layout.sectionGap;
            this.middleGap = Layout.optionsGap;
            // Padding and inset on both sides, one row per label of font height plus itemPaddingY
            // above and below, and a 1-pixel separator between rows, as paintItems draws them.
            this.itemsHeight = Layout.boxPadding * 2
                    + Layout.boxInset * 2
                    + this.itemLabels.length
                    * (Utils.fontHeight(TextLayout.optionFont) + Layout.itemPaddingY * 2)
                    + (this.itemLabels.length - 1) * 1;
        } else {
            this.topGap = Layout.sectionGap;
            this.bottomGap = Layout.sectionGap;
            this.middleGap = 0;
            this.itemsHeight = 0;
        }
        if (this.showRating) {
            // Star icon height plus the gap under the row.
            this.ratingHeight = Icons.getIcon(37).getHeight()
                    + Layout.sectionGap;
        } else {
            this.ratingHeight = 0;
        }
        if (this.showCheckbox) {
            // Icon height plus ratingGap; paintCheckbox relies on this sum to centre its text on
            // the icon.
            this.checkboxHeight = Icons.getIcon(51).getHeight()
                    + Layout.ratingGap;
        } else {
            this.checkboxHeight = 0;
        }
        // The checkbox line starts unfocused, on the field part.
        this.checkboxFocused = false;
        this.checkboxIndex = 0;
    }

    public void attach(Screen panel) {
        this.panel = panel;
        // Body top: every fixed block drawn above it, stacked under the title bar.
        this.panel.scrollTop = this.panel.titleHeight + this.descriptionHeight
                + middleGap + ratingHeight + topGap + this.checkboxHeight;
        // Viewport height left for the body once the title, bottom bar, every fixed block and
        // every gap are taken off the canvas.
        this.panel.scrollMax = AppCanvas.canvasHeight - this.panel.titleHeight
                - this.panel.barHeight - this.descriptionHeight
                - this.middleGap - this.itemsHeight - this.optionsHeight - this.topGap
                - this.bottomGap - ratingHeight - this.checkboxHeight;
        // Focus starts on the list or the options only when the whole body fits; otherwise the
        // user scrolls first and moveUp hands focus over at the end.
        this.itemListFocused = this.showItems
                && this.contentHeight <= this.panel.scrollMax;
        this.optionFocused = this.showOptions
                && this.contentHeight <= this.panel.scrollMax;
        if (this.itemListFocused) {
            this.updateItemStatus();
        }
        if (this.showOptions) {
            this.updateOptionStatus();
        }
        // Set only when the body overflows; the scroll branches of moveUp and moveDown run only
        // while it is set.
        this.panel.hasPanel = this.contentHeight > this.panel.scrollMax;
        // Replaces an existing handler with a marquee placed for this layout; none is created when
        // the panel has no handler yet.
        if (this.panel.handler != null) {
            this.initItemBar();
        }
    }

    public final void paint(Graphics g) {
        // Draws the body inside the panel's clip, then restores the full-screen clip before the
        // scrollbar is drawn.
        ClipRegion.clipToItem(g, this.panel);
        // Start at scrollTop plus the non-positive scrollOffset, so scrolling moves content
        // upward.
        int yPos = this.panel.scrollTop + this.scrollOffset;
        if (images.length > 0) {
            for (int i = 0; i < images.length; i++) {
                Icons.drawIcon(g,
                        images[i], Layout.marginX
                        + (AppCanvas.canvasWidth - Layout.marginX
                        - Layout.padding * 2 - Layout.scrollbarWidth) / 2,
                        yPos, 3);
                // The image that is icon 16 gets a second icon, picked by
                // Throttle.getStageValue(), drawn at its vertical midpoint.
                if (images[i] == Icons.getIcon(16)) {
                    Icons.drawIcon(
                            g,
                            Icons.getIcon(Throttle.getStageValue()),
                            Layout.marginX
                            + (AppCanvas.canvasWidth - Layout.marginX
                            - Layout.padding * 2 - Layout.scrollbarWidth)
                            / 2,
                            yPos + Icons.getIcon(16).getHeight() / 2,
                            4);
                }
                // Advance by image height plus imageGap, the same sum used for contentHeight.
                yPos += images[i].getHeight() + Layout.imageGap;
            }
        } else {
            for (int i = 0; i < this.wrappedTitleLines.length; i++) {
                TextLayout.drawAlignedString(g,
                        this.wrappedTitleLines[i], TextLayout.listFont,
                        16777215, Layout.marginX, yPos,
                        0);
                yPos += Utils.fontHeight(TextLayout.listFont) + Layout.itemGap;
            }
        }
        ClipRegion.clipToScreen(g);
        this.panel.drawScrollbar(g, this.contentHeight, this.scrollOffset, 0);
    }

    /**
     * Up key: advances the focused list item, steps option focus toward row 0, or scrolls the body
     * toward its end. Returns true only when a scroll step landed without clamping.
     */
    public final boolean moveUp() {
        boolean scrolled = false;
        if (this.itemListFocused) {
            if (this.selectedItem < this.itemLabels.length - 1) {
                this.selectedItem++;
                this.updateItemStatus();
            }
        } else if (this.optionFocused) {
            if (this.selectedOption > 0) {
                this.selectedOption--;
                this.updateOptionStatus();
            }
        } else if (this.panel.hasPanel) {
            // At the scroll end focus passes to the action list if it is shown, else to the option
            // rows.
            if (this.showItems
                    && this.scrollOffset == this.panel.scrollMax
                    - this.contentHeight) {
                this.itemListFocused = true;
                this.updateItemStatus();
            } else if (this.showOptions
                    && this.scrollOffset == this.panel.scrollMax
                    - this.contentHeight) {
                this.optionFocused = true;
                this.updateOptionStatus();
            } else {
                // Step size grows while the key is held: Score.upTicks under 5 gives 1 page, 5 to
                // 9 gives 2, 10 or more gives 4.
                int pagesToScroll = 1;
                if (Score.upTicks < 5) {
                    pagesToScroll = 1;
                } else if (Score.upTicks < 10) {
                    pagesToScroll = 2;
                } else {
                    pagesToScroll = 4;
                }
                if (this.images.length > 0) {
                    this.scrollOffset -= pagesToScroll * Layout.scrollStep;
                } else {
                    // itemGap is added once per step, not per page: 2 pages at font height 14 and
                    // a gap of 2 move 30 pixels.
                    this.scrollOffset -= pagesToScroll
                            * Utils.fontHeight(TextLayout.listFont) + Layout.itemGap;
                }
                // Clamp at the lowest offset, where the body's end meets the viewport bottom; a
                // clamped step reports false.
                if (this.scrollOffset < this.panel.scrollMax
                        - this.contentHeight) {
                    this.scrollOffset = this.panel.scrollMax
                            - this.contentHeight;
                } else {
                    scrolled = true;
                }
                Throttle.activateShield();
            }
        }
        return scrolled;
    }

    /**
     * Down key: requests going back when at the top with a backdrop, steps list or option focus
     * back, or scrolls toward the start. Returns true only for an unclamped scroll step.
     */
    public final boolean moveDown() {
        boolean scrolled = false;
        // The back request wins over any focus while the body is at its top.
        if (this.scrollOffset == 0 && this.panel.showBackdrop) {
            NetworkState.backRequested = true;
        } else if (this.itemListFocused) {
            if (this.selectedItem > 0) {
                this.selectedItem--;
                this.updateItemStatus();
            } else if (this.panel.hasPanel) {
                this.itemListFocused = false;
                this.updateItemStatus();
                Throttle.activateShield();
            }
        } else if (this.optionFocused) {
            // The highest option index is items.length + 1 when addData is 1, else 1. Past it,
            // focus returns to scrolling only when the content overflows.
            if (this.selectedOption < (AppEntry.current.addData == 1
                    ? MenuItem.items.length + 1 : 1)) {
                this.selectedOption++;
                this.updateOptionStatus();
            } else if (this.contentHeight > this.panel.scrollMax) {
                this.optionFocused = false;
                this.updateOptionStatus();
                Throttle.activateShield();
            }
        } else if (this.panel.hasPanel) {
            // Same step sizes as moveUp, driven by Score.downTicks.
            int pagesToScroll = 1;
            if (Score.downTicks < 5) {
                pagesToScroll = 1;
            } else if (Score.downTicks < 10) {
                pagesToScroll = 2;
            } else {
                pagesToScroll = 4;
            }
            if (this.images.length > 0) {
                this.scrollOffset += pagesToScroll * Layout.scrollStep;
            } else {
                this.scrollOffset += pagesToScroll
                        * Utils.fontHeight(TextLayout.listFont) + Layout.itemGap;
            }
            // Clamp at 0, the unscrolled top; a clamped step reports false.
            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            } else {
                scrolled = true;
            }
            Throttle.activateShield();
        }
        return scrolled;
    }

    public final void paintItems(Graphics g) {
        // The box sits right above the bottom bar, inset by boxInset on every side.
        int itemsTop = AppCanvas.canvasHeight - this.panel.barHeight
                - this.itemsHeight + Layout.boxInset;
        AppCanvas.drawBorderedRect(g, Layout.boxInset,
                itemsTop, AppCanvas.canvasWidth
                - Layout.boxInset * 2, this.itemsHeight
                - Layout.boxInset * 2, 11382189,
                13421772);
        int yPos = itemsTop + Layout.boxPadding;
        for (int i = 0; i < this.itemLabels.length; i++) {
            // The focused row gets a filled background with a gradient, and its label a different
            // colour.
            if (this.itemListFocused && i == this.selectedItem) {
                AppCanvas.drawFilledRect(
                        g,
                        Layout.boxInset + Layout.boxPadding,
                        yPos,
                        AppCanvas.canvasWidth - Layout.boxInset * 2 - Layout.boxPadding * 2,
                        Utils.fontHeight(TextLayout.optionFont) + Layout.itemPaddingY * 2,
                        16777215);
                AppCanvas.fillVerticalGradient(
                        g,
                        Layout.boxInset + Layout.boxPadding,
                        yPos,
                        AppCanvas.canvasWidth - Layout.boxInset * 2 - Layout.boxPadding * 2,
                        Utils.fontHeight(TextLayout.optionFont) + Layout.itemPaddingY * 2,
                        14737890, 16777215);
            }
            // Label top is itemPaddingY below the row top; the second half of the padding is added
            // after the text.
            yPos += Layout.itemPaddingY;
            TextLayout.drawAlignedString(
                    g,
                    this.itemLabels[i],
                    TextLayout.optionFont,
                    (this.itemListFocused && i == this.selectedItem) ? 10271566
                    : 16777215,
                    Layout.boxInset + Layout.boxPadding + Layout.padding,
                    yPos, 0);
            yPos += Utils.fontHeight(TextLayout.optionFont) + Layout.itemPaddingY;

            // A 1-pixel separator between rows, counted in itemsHeight.
            if (i < this.itemLabels.length - 1) {
                AppCanvas.drawColoredLine(g,
                        Layout.boxInset + Layout.boxPadding, yPos,
                        AppCanvas.canvasWidth - Layout.boxInset
                        - Layout.boxPadding, yPos, 11382189);
                yPos++;
            }
        }
    }

    public final void paintOptions(Graphics g) {
        int iconWidth = Icons.getIcon(24).getWidth();
        int iconHeight = Icons.getIcon(24).getHeight();
        // Rows are drawn bottom-up: the icon row first, just above the bar and headerGap, then
        // each text row one row height above the previous.
        int yPos = AppCanvas.canvasHeight - this.panel.barHeight
                - Layout.headerGap - iconHeight;
        String option = ConfigStrings.getString(22);
        Icons.drawIcon(
                g,
                Icons.getIcon((this.optionFocused && this.selectedOption == 0)
                ? 24 : 25),
                Layout.marginX, yPos, 0);
        // The option label is centred on the icon.
        TextLayout.drawAlignedString(g, option, TextLayout.optionFont,
                16777215, Layout.marginX + iconWidth / 2, yPos
                + iconHeight / 2, 4);
        yPos -= Utils.fontHeight(TextLayout.rowFont) + Layout.lineGap;
        TextLayout.drawAlignedString(g,
                ConfigStrings.getString(99),
                TextLayout.rowFont, this.optionFocused
                && this.selectedOption == 1 ? 10271566 : 16777215,
                Layout.marginX, yPos, 0);
        // Item rows are drawn only when addData is 1; row i is option index i + 2, shows a marked
        // icon when chosen, its name on the left and its label right-aligned.
        if (AppEntry.current.addData == 1) {
            for (int i = 0; i < MenuItem.items.length; i++) {
                yPos -= Utils.fontHeight(TextLayout.rowFont) + Layout.lineGap;
                Icons.drawIcon(g, Icons.getIcon(this.chosenOption == i + 2
                        ? 29 : 28),
                        Layout.marginX, yPos + Utils.fontHeight(TextLayout.rowFont) / 2,
                        1);
                TextLayout.drawAlignedString(g, MenuItem.items[i].name,
                        TextLayout.rowFont, this.optionFocused
                        && this.selectedOption == i + 2
                        ? 10271566 : 16777215,
                        Layout.marginX + Icons.getIcon(29).getWidth()
                        + Layout.padding, yPos, 0);
                TextLayout.drawAlignedString(g, MenuItem.items[i].label,
                        TextLayout.rowFont, this.optionFocused
                        && this.selectedOption == i + 2
                        ? 10271566 : 16777215,
                        AppCanvas.canvasWidth - Layout.marginX, yPos, 6);
            }
        }
    }

    public final void updateItemStatus() {
        // Left label follows list focus and is emptied when the list is unfocused.
        if (this.itemListFocused) {
            this.panel.leftLabel = ConfigStrings.getString(12);
        } else {
            this.panel.leftLabel = "";
        }
    }

    /**
     * Row 0's label depends on whether AppEntry.current.price is 0; an item row shows one label
     * when already chosen, where activate would clear it, and another otherwise.
     */
    public final void updateOptionStatus() {
        if (this.optionFocused) {
            if (this.selectedOption == 0) {
                if (AppEntry.current.price == 0) {
                    this.panel.leftLabel = ConfigStrings.getString(83);
                } else {
                    this.panel.leftLabel = ConfigStrings.getString(86);
                }
            } else if (this.selectedOption == 1) {
                this.panel.leftLabel = ConfigStrings.getString(100);
            } else {
                this.panel.leftLabel = this.chosenOption
                        == this.selectedOption
                        ? ConfigStrings.getString(87)
                        : ConfigStrings.getString(88);
            }
        } else {
            this.panel.leftLabel = "";
        }
    }

    /**
     * Draws the entry header at the top of the screen; AppEntry.current and panel.handler must be
     * non-null.
     */
    public final void paintDescription(Graphics g) {
        int rightEdge = AppCanvas.canvasWidth - Layout.marginX;
        int yOffset = this.panel.titleHeight + Layout.sectionGap;
        // The entry icon is drawn over icon 17 at the same spot.
        Icons.drawIcon(g, Icons.getIcon(17), Layout.marginX,
                yOffset, 0);
        Icons.drawIcon(g, AppEntry.current.icon, Layout.marginX, yOffset,
                0);
        Icons.drawIcon(g, Icons.getIcon(31), rightEdge,
                yOffset, 6);

        // Price text from formatScaled is centred on icon 31 at the right edge.
        TextLayout.drawAlignedString(g,
                TextLayout.formatScaled(AppEntry.current.price,
                ConfigStrings.getString(89),
                AppEntry.current.currency),
                TextLayout.subHeaderFont,
                16777215,
                rightEdge - Icons.getIcon(31).getWidth() / 2,
                yOffset + Icons.getIcon(31).getHeight() / 2,
                4);
        yOffset += Icons.getIcon(31).getHeight()
                + Layout.descGap;
        if (AppEntry.current.addData == 1) {
            Icons.drawIcon(g, Icons.getIcon(26), rightEdge,
                    yOffset, 6);
        }

        int labelX = Layout.marginX + Icons.getIcon(14).getWidth()
                + Layout.padding;
        int labelY = this.panel.titleHeight + Layout.sectionGap;

        // Paints panel.handler, which initItemBar sets to a marquee of the entry title, then
        // resets the clip to the full screen.
        this.panel.handler.paint(g);
        ClipRegion.clipToScreen(g);
        // The producer line sits under the title row, whose height comes from boldFont, the
        // marquee's font.
        yOffset = labelY + Utils.fontHeight(TextLayout.boldFont) + Layout.titleGap;
        TextLayout.drawAlignedString(g, AppEntry.current.producer, TextLayout.headerFont,
                16777215, labelX, yOffset, 0);
        yOffset = yOffset + Utils.fontHeight(TextLayout.headerFont) + Layout.titleGap;
        // Singular string 14 for exactly one vote, string 15 otherwise.
        TextLayout.drawAlignedString(g, AppEntry.current.voteCount + " "
                + ConfigStrings.getString(AppEntry.current.voteCount == 1
                ? 14 : 15),
                TextLayout.headerFont, 16777215, labelX, yOffset,
                0);
        rightEdge = AppCanvas.canvasWidth - Layout.marginX;
        // Stars start below icon 31 and icon 26, with icon 26's height counted even when it is not
        // drawn.
        yOffset = this.panel.titleHeight + Layout.sectionGap
                + Icons.getIcon(31).getHeight() + Layout.descGap
                + Icons.getIcon(26).getHeight() + Layout.descGap;
        // Integer division, with 0 when voteCount is 0 or less to avoid dividing by zero. A
        // voteSum of 7 and a voteCount of 2 give 35.
        int starCount = (AppEntry.current.voteCount > 0)
                ? 10 * AppEntry.current.voteSum / AppEntry.current.voteCount : 0;

        // Five star widths back from the right edge, so the row ends at the margin.
        AppCanvas.drawRatingStars(g,
                rightEdge - 5 * Icons.getIcon(35).getWidth(),
                yOffset, starCount, false, false);
    }

    /**
     * Row 0 launches action 18 with nothing chosen or 23 otherwise; row 1 launches 41; an item row
     * toggles as the single chosen option: with 3 chosen, activating 3 clears it to 0 and
     * activating 4 picks 4.
     */
    public final void activate() {
        if (this.selectedOption == 0) {
            if (this.chosenOption == 0) {
                ActionLauncher.launchAction(18);
            } else {
                ActionLauncher.launchAction(23);
            }
        } else if (this.selectedOption == 1) {
            ActionLauncher.launchAction(41);
        } else {
            if (this.chosenOption == this.selectedOption) {
                this.chosenOption = 0;
            } else {
                this.chosenOption = this.selectedOption;
            }
            this.updateOptionStatus();
        }
    }

    public final void performItemAction() {
        // itemActions needs an entry for every label index that selectedItem can reach.
        ActionLauncher.launchAction(this.itemActions[this.selectedItem]);
    }

    public final void paintHeader(Graphics g) {
        // Description lines start descPadding under the title, matching descriptionHeight.
        int yPos = this.panel.titleHeight + Layout.descPadding;
        for (int i = 0; i < this.wrappedDescriptionLines.length; i++) {
            TextLayout.drawAlignedString(g, this.wrappedDescriptionLines[i],
                    TextLayout.descriptionFont, 16777215, Layout.marginX,
                    yPos, 0);
            yPos += Utils.fontHeight(TextLayout.descriptionFont) + Layout.descLineGap;
        }
    }

    /**
     * Fixed blocks first, then the body through paint, which clips itself to the panel and draws
     * the scrollbar last.
     */
    public final void paintAll(Graphics g) {
        if (this.showDescription) {
            this.paintHeader(g);
        }
        if (this.showCheckbox) {
            this.paintCheckbox(g);
        }
        if (this.showItems) {
            this.paintDescription(g);
            this.paintItems(g);
        }
        if (this.showRating) {
            this.paintRating(g);
        }
        if (this.showOptions) {
            this.paintOptions(g);
        }
        this.paint(g);
    }

    public final void paintRating(Graphics g) {
        // Five stars centred on the canvas; chosenVote is scaled by 10, the same scale as
        // starCount in paintDescription.
        AppCanvas.drawRatingStars(g, (AppCanvas.canvasWidth
                - 5 * Icons.getIcon(38).getWidth()) / 2,
                this.panel.titleHeight + Layout.sectionGap,
                Screen.chosenVote * 10, false, true);
    }

    public final void paintCheckbox(Graphics g) {
        // Icon at the right edge; the field fills the rest, leaving padding on the left, between
        // the two and on the right.
        int rightEdge = AppCanvas.canvasWidth - Layout.padding;
        int yOffset = this.panel.titleHeight + Layout.ratingGap;
        Icons.drawIcon(g, Icons.getIcon((this.checkboxFocused && this.checkboxIndex == 1)
                ? 52 : 51), rightEdge,
                yOffset, 6);
        AppCanvas.drawBorderedRect(
                g,
                Layout.padding,
                yOffset,
                AppCanvas.canvasWidth
                - Layout.padding * 3 - Icons.getIcon(51).getWidth(),
                Icons.getIcon(51).getHeight(),
                (this.checkboxFocused && this.checkboxIndex == 0)
                ? 11718766 : 11382189,
                16777215);
        // A second rectangle 1 pixel inside the first, in the same colours.
        AppCanvas.drawBorderedRect(
                g,
                Layout.padding + 1,
                yOffset + 1,
                AppCanvas.canvasWidth
                - Layout.padding * 3 - Icons.getIcon(51).getWidth() - 2,
                Icons.getIcon(51).getHeight() - 2,
                (this.checkboxFocused && this.checkboxIndex == 0)
                ? 11718766 : 11382189,
                16777215);
        // checkboxHeight minus ratingGap is the icon height, so this is the icon's vertical
        // middle; alignment 1 centres the text on it.
        int textY = this.panel.titleHeight + Layout.ratingGap
                + ((this.checkboxHeight - Layout.ratingGap) / 2);
        TextLayout.drawAlignedString(g, AppEntry.lastUrl,
                TextLayout.titleFont, 11382189,
                2 * Layout.padding, textY, 1);
    }

    public final void playFeedback() {
        // Index 1 launches action 44 and index 0 action 45; any other index does nothing.
        switch (this.checkboxIndex) {
            case 1:
                ActionLauncher.launchAction(44);
                break;
            case 0:
                ActionLauncher.launchAction(45);
                break;
        }
    }

    public final void updateCheckboxStatus() {
        // The label follows the focused part; with focus on an index other than 0 or 1 the label
        // is left unchanged.
        if (this.checkboxFocused) {
            switch (this.checkboxIndex) {
                case 1:
                    this.panel.leftLabel = ConfigStrings.getString(108);
                    break;
                case 0:
                    this.panel.leftLabel = ConfigStrings.getString(107);
                    break;
            }
        } else {
            this.panel.leftLabel = "";
        }
    }

    public final void initItemBar() {
        // The marquee starts after icon 19 and stops before icon 31, on the same row
        // paintDescription uses for that icon.
        this.panel.handler = new MarqueeText(
                AppEntry.current.title,
                Layout.marginX + Icons.getIcon(19).getWidth()
                + Layout.padding,
                AppCanvas.canvasWidth - Layout.marginX * 2 - Layout.padding * 2
                - Icons.getIcon(19).getWidth()
                - Icons.getIcon(31).getWidth(),
                this.panel.titleHeight + Layout.sectionGap,
                TextLayout.boldFont, 16777215, 0);
    }
}
