/**
 * Turns a numeric action id into one UI step: each case updates static state in AppEntry, Screen,
 * NetworkState or Installer and then usually switches the visible screen. Some cases call
 * launchAction again to load data before showing a list; for example, 13 runs 26 when the
 * subcategory's defaultState is 0. AppEntry.loadState is set by 10, 11, 12 and 47 before the
 * detail screen opens, which lets action 9 go back to the list that opened it. openUrl passes a
 * URL to the platform and hides any failure.
 */
class ActionLauncher extends Thread {
    /**
     * Logs the id and runs the matching case, while an unknown id is only logged. Every case ends
     * in a return, so none falls through into the next. A nested launchAction call returns before
     * the calling case does its own screen switch.
     */
    public static final void launchAction(int id) {
        Apps.log(new StringBuffer().append("LaunchAction: [").append(id).append("]").toString());
        switch (id) {
            case 1:
                Apps.midlet.destroyApp(false);
                return;
            case 21:
                // The current entry is handed to Installer before the title is refreshed and the
                // screenshots screen is shown.
                Installer.selectEntry(AppEntry.current);
                ScreenUpdater.updateTitle();
                Screen.switchTo(Screen.SCREEN_SCREENSHOTS);
                return;
            case 16:
                // Cases 13, 14, 15 and 16 share one pattern. Version becomes 2, 3, 4 or 5, and the
                // matching loader 26, 27, 28 or 29 runs when that list's state is 0. The same
                // number then goes to updateCategory and Installer.setState.
                AppEntry.version = 5;
                // Action 29 runs only when freeCount is positive and freeState is 0. A zero or negative
                // freeCount forces freeState to 2 instead.
                if (Screen.selectedSubcategory.freeCount > 0) {
                    if (Screen.selectedSubcategory.freeState == 0) {
                        launchAction(29);
                    }
                } else {
                    Screen.selectedSubcategory.freeState = 2;
                }
                ScreenUpdater.updateCategory(5);
                Installer.setState(5);
                Screen.switchTo(Screen.SCREEN_CATEGORY_CONTENTS);
                return;
            case 17:
                ScreenUpdater.updateDescription();
                // An owned entry skips the confirm step and shows the already-owned screen
                // instead.
                if (AppEntry.hasOwnedEntry()) {
                    Screen.switchTo(Screen.SCREEN_ALREADY_OWNED);
                    return;
                } else {
                    Screen.switchTo(Screen.SCREEN_CONFIRM);
                    return;
                }
            case 24:
                // Both 24 and 23 show the wait screen first and then hand off to Installer.
                Screen.switchTo(Screen.SCREEN_PLEASE_WAIT);
                Installer.startDownload();
                return;
            case 2:
                ScreenUpdater.updateDescription();
                Screen.switchTo(Screen.SCREEN_CONFIRM);
                return;
            case 18:
                Screen.switchTo(Screen.SCREEN_PLEASE_WAIT);
                // Installer is reset before launchAppstore, which opens a download URL, sets
                // NetworkState busy, picks home or My Apps and starts a new ContentLoader.
                Installer.reset();
                OperatorDetector.launchAppstore();
                return;
            case 47:
                // loadState 3 marks a detail opened from My Apps. Action 9 then returns to the My
                // Apps grid, and launchAppstore uses the direct download URL without looking for a
                // type 7 entry.
                AppEntry.loadState = 3;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_DETAIL);
                return;
            case 6:
                Screen.switchTo(Screen.SCREEN_SUBCATEGORIES);
                Screen.screens[Screen.SCREEN_SUBCATEGORIES].listPanel.reset();
                return;
            case 13:
                // selectedIndex indexes subcategories directly, so the options list must never have
                // more rows than subcategories has entries.
                Screen.selectedSubcategory = Screen.subcategories[Screen.screens[Screen.SCREEN_SUBCATEGORIES].listPanel.selectedIndex];
                AppEntry.version = 2;
                if (Screen.selectedSubcategory.defaultState == 0) {
                    launchAction(26);
                }
                ScreenUpdater.updateCategory(2);
                Installer.setState(2);
                Screen.switchTo(Screen.SCREEN_CATEGORY_CONTENTS);
                return;
            case 30:
                // roamingOk is only set by OperatorDetector.detectOperator when the network codes
                // match a known pair. Without it, the refresh, sync scheduling and setup calls are
                // all skipped, and only the screen choice below runs.
                if (TaskWorker.roamingOk) {
                    Installer.refreshAll();
                    Installer.loadAll();
                    EmbeddedSync.scheduleFirstSync();
                    EmbeddedSync.scheduleSecondSync();
                    Installer.finishSetup();
                    Installer.resetState();
                    Installer.clearCache();
                    boolean isIdleMode = Sprite.isWhatsHotIdle();
                    // Action 25 may then call Installer.tryNext when Sprite reports the what's-hot
                    // list idle.
                    if (isIdleMode) {
                        launchAction(25);
                    }
                }
                // An empty My Apps grid falls back to the home screen; case 8 and launchAppstore
                // make the same choice.
                if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.isEmpty) {
                    Screen.switchTo(Screen.SCREEN_HOME);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_MY_APPS);
                return;
            case 14:
                AppEntry.version = 3;
                if (Screen.selectedSubcategory.azState == 0) {
                    launchAction(27);
                }
                ScreenUpdater.updateCategory(3);
                Installer.setState(3);
                Screen.switchTo(Screen.SCREEN_CATEGORY_CONTENTS);
                return;
            case 4:
                // Only sets the busy flag, and while it is true MarqueeText.tickIdle stops
                // advancing scroll text.
                NetworkState.busy = true;
                return;
            case 9:
                // Goes back from the detail screen: loadState 0 returns to what's hot, 1 to
                // category contents, 2 to search results and 3 to the My Apps grid, each with its
                // panel reset. Any other value leaves the screen unchanged.
                switch (AppEntry.loadState) {
                    case 0:
                        Screen.switchTo(Screen.SCREEN_WHATS_HOT);
                        Screen.screens[Screen.SCREEN_WHATS_HOT].listPanel.reset();
                        return;
                    case 1:
                        Screen.switchTo(Screen.SCREEN_CATEGORY_CONTENTS);
                        Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listPanel.reset();
                        return;
                    case 2:
                        Screen.switchTo(Screen.SCREEN_SEARCH_RESULTS);
                        Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listPanel.reset();
                        return;
                    case 3:
                        Screen.switchTo(Screen.SCREEN_MY_APPS);
                        Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.reset();
                        return;
                    default:
                        return;
                }
            case 22:
                Screen.chosenVote = 3;
                Screen.switchTo(Screen.SCREEN_VOTE);
                return;
            case 34:
                Screen.switchTo(Screen.SCREEN_CATEGORIES);
                return;
            case 28:
                // Loaders 26 to 29 request more items only while the loaded count is below the
                // total. 26, 27 and 28 compare defaultLoaded, azLoaded and rankingLoaded with
                // contentCount, and 29 compares freeLoaded with freeCount. With 20 of 20 loaded,
                // nothing is requested.
                if (Screen.selectedSubcategory.rankingLoaded < Screen.selectedSubcategory.contentCount) {
                    Installer.addScreenshot();
                }
                return;
            case 27:
                if (Screen.selectedSubcategory.azLoaded < Screen.selectedSubcategory.contentCount) {
                    Installer.addContent();
                }
                return;
            case 37:
                // The search categories list index must stay within searchCategories.
                Screen.selectedSearchCategory = Screen.searchCategories[Screen.screens[Screen.SCREEN_SEARCH_CATEGORIES].listPanel.selectedIndex];
                ScreenUpdater.updateSearchCategoryContent();
                if (Screen.selectedSearchCategory.defaultState == 0) {
                    launchAction(36);
                }
                Screen.switchTo(Screen.SCREEN_SEARCH_RESULTS);
                return;
            case 29:
                if (Screen.selectedSubcategory.freeLoaded < Screen.selectedSubcategory.freeCount) {
                    Installer.addExtra();
                }
                return;
            case 36:
                Installer.finishPurchase();
                return;
            case 7:
                // The main categories list index must stay within mainCategories.
                Screen.selectedCategory = Screen.mainCategories[Screen.screens[Screen.SCREEN_CATEGORIES].listPanel.selectedIndex];
                // The subcategory panel is reset only when Sprite reports the chosen category's
                // subcategories done; otherwise it is left as it was.
                if (Sprite.isSubcategoriesDone(Screen.selectedCategory)) {
                    Screen.screens[Screen.SCREEN_SUBCATEGORIES].listPanel.reset();
                }
                ScreenUpdater.updateSubcategoryList();
                Installer.prepareInstall();
                Screen.switchTo(Screen.SCREEN_SUBCATEGORIES);
                return;
            case 8:
                NetworkState.busy = true;
                if (Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.isEmpty) {
                    Screen.switchTo(Screen.SCREEN_HOME);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_MY_APPS);
                return;
            case 46:
                NetworkState.busy = true;
                // The selected My Apps cell's subtitle is used as the URL, and the app keeps
                // running because exitAfter is false.
                openUrl(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.getSelectedIndex()], false);
                return;
            case 26:
                if (Screen.selectedSubcategory.defaultLoaded < Screen.selectedSubcategory.contentCount) {
                    Installer.addIcon();
                    return;
                }
                return;
            case 11:
                AppEntry.loadState = 1;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_DETAIL);
                return;
            case 12:
                AppEntry.loadState = 2;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_DETAIL);
                return;
            case 41:
                ScreenUpdater.updateInfoText();
                Screen.switchTo(Screen.SCREEN_TERMS);
                return;
            case 40:
                // After failed HTTP tasks are retried, the app returns to Screen.nextScreen. busy
                // copies Screen.transitioning, so marquee scrolling stays stopped while that flag
                // is true.
                HttpTask.retryFailed();
                Screen.switchTo(Screen.nextScreen);
                NetworkState.busy = Screen.transitioning;
                return;
            case 23:
                Screen.switchTo(Screen.SCREEN_PLEASE_WAIT);
                Installer.startBuy();
                return;
            case 31:
                NetworkState.busy = true;
                // busy is already true when NetworkState.update runs.
                NetworkState.update();
                return;
            case 25:
                // tryNext runs when hotTotal is 0 or exceeds hotLoaded. In all other cases
                // nothing happens.
                if (Sprite.hotLoaded < Sprite.hotTotal || Sprite.hotTotal == 0) {
                    Installer.tryNext();
                    return;
                }
                return;
            case 35:
                Screen.switchTo(Screen.SCREEN_SEARCH);
                return;
            case 39:
                Screen.switchTo(Screen.SCREEN_PLEASE_WAIT);
                // The app exits right after the request even when the request failed, because
                // openUrl swallows its own errors.
                openUrl(ServiceUrls.getUpdateJadUrl(), false);
                Apps.midlet.destroyApp(false);
                return;
            case 32:
                // The form is built on first use and then reused, with its field prefilled with
                // the last message. OK in InputForm writes the edited text back to
                // AppEntry.lastMessage before showing Apps.returnForm.
                if (Apps.inputForm == null) {
                    Apps.inputForm = new InputForm();
                }
                Apps.inputForm.textField.setString(AppEntry.lastMessage);
                Apps.show(Apps.inputForm);
                return;
            case 33:
                // A null or empty message goes to SCREEN_EMPTY_SEARCH, and one or two characters go to
                // SCREEN_SHORT_SEARCH. Only three or more characters are saved; for example, "ab" is
                // rejected.
                if (AppEntry.lastMessage != null) {
                    if (AppEntry.lastMessage.length() == 0) {
                        Screen.switchTo(Screen.SCREEN_EMPTY_SEARCH);
                        return;
                    }
                    if (AppEntry.lastMessage.length() < 3) {
                        Screen.switchTo(Screen.SCREEN_SHORT_SEARCH);
                        return;
                    }
                    Sprite.markSearchCategoriesActive();
                    Sprite.removeSearchCategories();
                    AppEntry.removeSpecialEntries();
                    ScreenUpdater.updateSearchCategory();
                    Installer.saveMessage(AppEntry.lastMessage);
                    Screen.switchTo(Screen.SCREEN_SEARCH_CATEGORIES);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_EMPTY_SEARCH);
                return;
            case 38:
                Screen.switchTo(Screen.SCREEN_SEARCH_CATEGORIES);
                return;
            case 3:
                Screen.switchTo(Screen.SCREEN_DETAIL);
                return;
            case 19:
                Screen.switchTo(Screen.SCREEN_LAUNCHING);
                // The selected cell's subtitle goes to Apps.launch once the launching screen is
                // shown, and a LaunchDelay thread is started afterwards.
                Apps.launch(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.subtitles[Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.getSelectedIndex()]);
                new LaunchDelay().start();
                return;
            case 20:
                Screen.switchTo(Screen.SCREEN_LAUNCHING);
                // descriptions and extras (MIDlet name and vendor) are read at the same index, so
                // the two grid arrays must stay parallel.
                EmbeddedSync.launchApplication(Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.descriptions[Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.getSelectedIndex()], Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.extras[Screen.screens[Screen.SCREEN_MY_APPS].gridPanel.getSelectedIndex()]);
                return;
            case 45:
                // Actions 45 and 44 only write a log line and change no state.
                Apps.log("SHOW SMS FIELD");
                return;
            case 5:
                Screen.switchTo(Screen.SCREEN_CATEGORIES);
                return;
            case 44:
                Apps.log("CONFIRMED SENDING SMS");
                return;
            case 10:
                AppEntry.loadState = 0;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_DETAIL);
                return;
            case 42:
                Screen.switchTo(Screen.SCREEN_CONFIRM);
                return;
            case 15:
                AppEntry.version = 4;
                if (Screen.selectedSubcategory.rankingState == 0) {
                    launchAction(28);
                }
                ScreenUpdater.updateCategory(4);
                Installer.setState(4);
                Screen.switchTo(Screen.SCREEN_CATEGORY_CONTENTS);
                return;
            case 43:
                Screen.switchTo(Screen.SCREEN_WHATS_HOT);
                return;
            default:
                return;
        }
    }

    /**
     * Passes url to MIDlet.platformRequest, and the app exits only when exitAfter is true and the
     * request did not throw. Any exception, such as ConnectionNotFoundException for an unsupported
     * URL, is swallowed after the log line, so the caller carries on as if it succeeded.
     */
    public static final void openUrl(String url, boolean exitAfter) {
        Apps.log(new StringBuffer().append("openUrl: [").append(url).append("]").toString());
        try {
            Apps.midlet.platformRequest(url);
            if (exitAfter) {
                Apps.midlet.destroyApp(false);
            }
        } catch (Exception error) {
        }
    }
}
