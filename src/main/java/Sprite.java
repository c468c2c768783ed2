import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One category of the store: a main category (status 0), a subcategory (1) or a search category
 * (2). The statics keep the load state of each kind of list: 0 idle, 1 requested, 2 loaded.
 */
class Sprite {
    public static Vector categories = new Vector();
    /**
     * What's hot rows loaded so far.
     */
    public static int hotLoaded = 0;
    /**
     * What's hot rows the server has in all.
     */
    public static int hotTotal = 0;

    private static int mainCategoriesState = 0;
    private static int whatsHotState = 0;
    private static int dataPackagesState = 0;
    private static int textsState = 0;
    private static int preinstalledState = 0;
    private static int embeddedState = 0;
    private static int shortcutsState = 0;
    private static int searchCategoriesState = 0;

    public int status = 0;
    /**
     * The category id.
     */
    public int id = 0;
    /**
     * The parent category's id, for a subcategory.
     */
    public int parentId = 0;
    /**
     * Number of contents.
     */
    public int contentCount = 0;
    /**
     * Number of free contents.
     */
    public int freeCount = 0;
    public String label = null;
    public Image icon = null;
    /**
     * Icon state, 0 placeholder, 1 requested, 2 loaded.
     */
    public int iconState = 0;
    /**
     * Subcategories of this category, 0 idle, 1 requested, 2 loaded.
     */
    public int subcategoryState = 0;
    // Paging of the contents in each sort: a load state and the count of rows loaded.
    public int defaultState = 0;
    public int defaultLoaded = 0;
    public int azState = 0;
    public int azLoaded = 0;
    public int rankingState = 0;
    public int rankingLoaded = 0;
    public int freeState = 0;
    public int freeLoaded = 0;

    Sprite(int status, int id, int parentId, int contentCount, int freeCount, String label, Image icon) {
        this.status = status;
        this.id = id;
        this.parentId = parentId;
        this.contentCount = contentCount;
        this.freeCount = freeCount;
        this.label = label;
        this.icon = icon;
    }

    public static final boolean isMainCategoriesIdle() {
        return mainCategoriesState == 0;
    }

    public static final void markMainCategoriesActive() {
        mainCategoriesState = 1;
    }

    public static final void markMainCategoriesDone() {
        mainCategoriesState = 2;
    }

    public static final boolean isWhatsHotIdle() {
        return whatsHotState == 0;
    }

    public static final boolean isWhatsHotDone() {
        return whatsHotState == 2;
    }

    public static final void markWhatsHotActive() {
        whatsHotState = 1;
    }

    public static final void markWhatsHotDone() {
        whatsHotState = 2;
    }

    public static final boolean isDataPackagesIdle() {
        return dataPackagesState == 0;
    }

    public static final void markDataPackagesActive() {
        dataPackagesState = 1;
    }

    public static final void markDataPackagesDone() {
        dataPackagesState = 2;
    }

    public static final boolean isTextsIdle() {
        return textsState == 0;
    }

    public static final void markTextsActive() {
        textsState = 1;
    }

    public static final void markTextsDone() {
        textsState = 2;
    }

    public static final boolean isPreinstalledIdle() {
        return preinstalledState == 0;
    }

    public static final void markPreinstalledActive() {
        preinstalledState = 1;
    }

    public static final void markPreinstalledDone() {
        preinstalledState = 2;
    }

    public static final boolean isEmbeddedIdle() {
        return embeddedState == 0;
    }

    public static final void markEmbeddedActive() {
        embeddedState = 1;
    }

    public static final void markEmbeddedDone() {
        embeddedState = 2;
    }

    public static final boolean isShortcutsIdle() {
        return shortcutsState == 0;
    }

    public static final void markShortcutsActive() {
        shortcutsState = 1;
    }

    public static final void markShortcutsDone() {
        shortcutsState = 2;
    }

    public static final void markSearchCategoriesActive() {
        searchCategoriesState = 1;
    }

    public static final void markSearchCategoriesDone() {
        searchCategoriesState = 2;
    }

    public static final boolean isSubcategoriesIdle(Sprite s) {
        return s.subcategoryState == 0;
    }

    public static final boolean isSubcategoriesDone(Sprite s) {
        return s.subcategoryState == 2;
    }

    public static final void markSubcategoriesActive(Sprite s) {
        s.subcategoryState = 1;
    }

    public static final void markSubcategoriesDone(Sprite s) {
        s.subcategoryState = 2;
    }

    /**
     * Lists still requested go back to idle, so that they are asked for again.
     */
    public static final void clearQueue() {
        mainCategoriesState = mainCategoriesState == 1 ? 0 : mainCategoriesState;
        whatsHotState = whatsHotState == 1 ? 0 : whatsHotState;
        dataPackagesState = dataPackagesState == 1 ? 0 : dataPackagesState;
        textsState = textsState == 1 ? 0 : textsState;
        preinstalledState = preinstalledState == 1 ? 0 : preinstalledState;
        embeddedState = embeddedState == 1 ? 0 : embeddedState;
        shortcutsState = shortcutsState == 1 ? 0 : shortcutsState;
        searchCategoriesState = searchCategoriesState == 1 ? 0 : searchCategoriesState;
    }

    /**
     * Drops the search categories of the last search.
     */
    public static final void removeSearchCategories() {
        for (int i = categories.size() - 1; i >= 0; --i) {
            if (((Sprite) categories.elementAt(i)).status == 2) {
                categories.removeElementAt(i);
            }
        }
    }
}
