/**
 * Puts the app's requests on the HttpTask queue, each with the URL that fits it, and holds the
 * follow-ups that run once a list has arrived from the server or from the cache.
 */
class Installer {

    private static final void request(int type, int mode, String url, AppEntry entry, Sprite category, int page) {
        new HttpTask(type, mode, url, 0, entry, category, page, 0).enqueue();
    }

    /**
     * Builds My apps from the stored lines and the appstores registered on the phone.
     */
    public static final void refreshAll() {
        OperatorDetector.loadAppstores();
        ScreenUpdater.updateMyContents();
    }

    /**
     * Asks for the main categories once.
     */
    public static final void loadAll() {
        if (Sprite.isMainCategoriesIdle()) {
            Sprite.markMainCategoriesActive();
            request(0, 1, ServiceUrls.getCategoriesUrl(), null, null, 0);
        }
    }

    /**
     * Asks for the data packages once.
     */
    public static final void finishSetup() {
        if (Sprite.isDataPackagesIdle()) {
            Sprite.markDataPackagesActive();
            request(8, 1, ServiceUrls.getDataPackagesUrl(), null, null, 0);
        }
    }

    /**
     * Asks for the texts (confirmation, data packages, terms) once.
     */
    public static final void resetState() {
        if (Sprite.isTextsIdle()) {
            Sprite.markTextsActive();
            request(9, 1, ServiceUrls.getTextUrl(), null, null, 0);
        }
    }

    /**
     * Asks for the web shortcuts once.
     */
    public static final void clearCache() {
        if (Sprite.isShortcutsIdle()) {
            Sprite.markShortcutsActive();
            request(25, 1, ServiceUrls.getShortcutsUrl(), null, null, 0);
        }
    }

    /**
     * Forgets the bought icon of an earlier download before a new one.
     */
    public static final void reset() {
        AppEntry.pendingData = null;
    }

    /**
     * The left soft key of the contents screen switches to the next of the four sorts.
     */
    public static final void setState(int sort) {
        int next = sort == 5 ? 2 : sort + 1;
        Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].leftLabel = ConfigStrings.getString(32 + next);
        Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].leftAction = next + 11;
    }

    /**
     * The next page of what's hot.
     */
    public static final void tryNext() {
        if (Sprite.isWhatsHotIdle() || Sprite.isWhatsHotDone()) {
            Sprite.markWhatsHotActive();
            request(3, 1, ServiceUrls.getWhatsHotUrl(Sprite.hotLoaded, Sprite.hotLoaded + 10), null, null, 0);
        }
    }

    /**
     * The next page of the focused category in the default sort.
     */
    public static final void addIcon() {
        Sprite s = Screen.selectedSubcategory;
        if (s.defaultState != 1) {
            s.defaultState = 1;
            request(2, 1, ServiceUrls.getCategoryContentsUrl(s, s.defaultLoaded, s.defaultLoaded + 10, -1, -1), null, s, 2);
        }
    }

    /**
     * The next page in the a-z sort.
     */
    public static final void addContent() {
        Sprite s = Screen.selectedSubcategory;
        if (s.azState != 1) {
            s.azState = 1;
            request(2, 1, ServiceUrls.getCategoryContentsUrl(s, s.azLoaded, s.azLoaded + 10, 1, -1), null, s, 3);
        }
    }

    /**
     * The next page in the ranking sort.
     */
    public static final void addScreenshot() {
        Sprite s = Screen.selectedSubcategory;
        if (s.rankingState != 1) {
            s.rankingState = 1;
            request(2, 1, ServiceUrls.getCategoryContentsUrl(s, s.rankingLoaded, s.rankingLoaded + 10, 2, -1), null, s, 4);
        }
    }

    /**
     * The next page of the free contents.
     */
    public static final void addExtra() {
        Sprite s = Screen.selectedSubcategory;
        if (s.freeState != 1) {
            s.freeState = 1;
            request(2, 1, ServiceUrls.getCategoryContentsUrl(s, s.freeLoaded, s.freeLoaded + 10, -1, 0), null, s, 5);
        }
    }

    /**
     * The search categories for text.
     */
    public static final void saveMessage(String text) {
        request(18, 5, ServiceUrls.getSearchCategoriesUrl(text), null, null, 0);
    }

    /**
     * The next page of results in the chosen search category.
     */
    public static final void finishPurchase() {
        Sprite s = Screen.selectedSearchCategory;
        if (s.defaultState != 1) {
            s.defaultState = 1;
            request(19, 1, ServiceUrls.getSearchUrl(s, AppEntry.lastMessage, s.defaultLoaded, s.defaultLoaded + 10), null, s, 0);
        }
    }

    /**
     * Adds the data package chosen on the confirmation screen to the current content.
     */
    public static final void startBuy() {
        int id = MenuItem.items[Screen.screens[Screen.SCREEN_CONFIRM].textPanel.chosenOption - 2].id;
        request(7, 3, ServiceUrls.getAddDataPackageUrl(id), null, null, 0);
    }

    /**
     * Fetches the current content's icon for My apps, then opens the download.
     */
    public static final void startDownload() {
        request(20, 3, ServiceUrls.getIconImageUrl(AppEntry.current), AppEntry.current, null, 0);
    }

    /**
     * The screenshots of entry not yet asked for.
     */
    public static final void selectEntry(AppEntry entry) {
        for (int i = 0; i < entry.screenshotCount; i++) {
            if (entry.screenshotStates[i] == 0) {
                entry.screenshotStates[i] = 1;
                new HttpTask(15, 0, ServiceUrls.getScreenImageUrl(entry, i), i, entry, null, 0, 0).enqueue();
            }
        }
    }

    /**
     * The subcategories of the chosen main category.
     */
    public static final void prepareInstall() {
        loadCategory(Screen.selectedCategory);
    }

    /**
     * The subcategories of category, once.
     */
    public static final void loadCategory(Sprite category) {
        if (Sprite.isSubcategoriesIdle(category)) {
            Sprite.markSubcategoriesActive(category);
            request(1, 1, ServiceUrls.getCategoryUrl(category), null, category, 0);
        }
    }

    /**
     * The image of a web shortcut.
     */
    public static final void fetchImage(String name) {
        request(26, 0, ServiceUrls.getShortcutImageUrl(name), null, null, 0);
    }

    /**
     * The image of an installed embedded app.
     */
    public static final void markInstalled(String name) {
        request(26, 0, ServiceUrls.getEmbeddedImageUrl(name), null, null, 0);
    }

    /**
     * Icons of the main categories.
     */
    public static final void loadMainCategories() {
        loadCategoryIcons(0, 11);
    }

    /**
     * Icons of the subcategories.
     */
    public static final void loadSubcategories() {
        loadCategoryIcons(1, 10);
    }

    /**
     * Icons of the search categories.
     */
    public static final void loadSearchCategories() {
        loadCategoryIcons(2, 17);
    }

    private static final void loadCategoryIcons(int status, int type) {
        for (int i = 0; i < Sprite.categories.size(); i++) {
            Sprite s = (Sprite) Sprite.categories.elementAt(i);
            if (s.status == status && s.iconState == 0) {
                s.iconState = 1;
                request(type, 0, ServiceUrls.getCategoryImageUrl(s), null, s, 0);
            }
        }
    }

    /**
     * Icons and banners of what's hot.
     */
    public static final void loadRecentItems() {
        loadIcons(Screen.hotEntries, 13);
        for (int i = 0; i < Screen.hotEntries.length; i++) {
            if (Screen.hotEntries[i].bannerState == 0) {
                Screen.hotEntries[i].bannerState = 1;
                request(14, 0, UrlBuilder.imageUrl(Screen.hotEntries[i]), Screen.hotEntries[i], null, 0);
            }
        }
    }

    /**
     * Icons of the focused category's contents.
     */
    public static final void loadCategory(int sort) {
        loadIcons(Screen.categoryEntries, 12);
    }

    /**
     * Icons of the search results.
     */
    public static final void loadSearchCategoryContent() {
        loadIcons(Screen.searchEntries, 16);
    }

    private static final void loadIcons(AppEntry[] entries, int type) {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].iconState == 0) {
                entries[i].iconState = 1;
                request(type, 0, ServiceUrls.getIconImageUrl(entries[i]), entries[i], null, 0);
            }
        }
    }
}
