class ActionLauncher extends Thread {
    /**
     * Every case returns, so no case falls through. Unknown ids do nothing. Some cases first call
     * launchAction recursively with a follow-up id, so that action finishes before the rest of the
     * case runs.
     */
    public static final void launchAction(int id) {
        Apps.log(new StringBuffer().append("LaunchAction: [").append(id).append("]").toString());
        switch (id) {
            case 1:
                Apps.midlet.destroyApp(false);
                return;
            case 21:
                Installer.selectEntry(AppEntry.current);
                ScreenUpdater.updateTitle();
                Screen.switchTo(Screen.SCREEN_STORY_TWO);
                return;
            case 16:
                AppEntry.version = 5;
                // Action 29 runs only when height is positive and alpha is 0. A zero or negative
                // height forces alpha to 2 instead.
                if (Screen.focusSprite.height > 0) {
                    if (Screen.focusSprite.alpha == 0) {
                        launchAction(29);
                    }
                } else {
                    Screen.focusSprite.alpha = 2;
                }
                ScreenUpdater.updateCategory(5);
                Installer.setState(5);
                Screen.switchTo(Screen.SCREEN_SETTINGS);
                return;
            case 17:
                ScreenUpdater.updateDescription();
                if (AppEntry.hasOwnedEntry()) {
                    Screen.switchTo(Screen.SCREEN_STORY_SIX);
                    return;
                } else {
                    Screen.switchTo(Screen.SCREEN_SCORES);
                    return;
                }
            case 24:
                Screen.switchTo(Screen.SCREEN_EMPTY);
                Installer.startDownload();
                return;
            case 2:
                ScreenUpdater.updateDescription();
                Screen.switchTo(Screen.SCREEN_SCORES);
                return;
            case 18:
                Screen.switchTo(Screen.SCREEN_EMPTY);
                Installer.reset();
                OperatorDetector.launchAppstore();
                return;
            case 47:
                AppEntry.loadState = 3;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_PAUSE);
                return;
            case 6:
                Screen.switchTo(Screen.SCREEN_OPTIONS);
                Screen.screens[Screen.SCREEN_OPTIONS].listPanel.reset();
                return;
            case 13:
                // selectedIndex indexes spritesB directly, so the options list must never have
                // more rows than spritesB has entries.
                Screen.focusSprite = Screen.spritesB[Screen.screens[Screen.SCREEN_OPTIONS].listPanel.selectedIndex];
                AppEntry.version = 2;
                if (Screen.focusSprite.velocityY == 0) {
                    launchAction(26);
                }
                ScreenUpdater.updateCategory(2);
                Installer.setState(2);
                Screen.switchTo(Screen.SCREEN_SETTINGS);
                return;
            case 30:
                // Sync and setup run only after operator detection has set roamingOk. The screen
                // switch below runs either way.
                if (TaskWorker.roamingOk) {
                    Installer.refreshAll();
                    Installer.loadAll();
                    EmbeddedSync.scheduleFirstSync();
                    EmbeddedSync.scheduleSecondSync();
                    Installer.finishSetup();
                    Installer.resetState();
                    Installer.clearCache();
                    // Action 25 follows only when the sprite mode is idle after setup.
                    boolean isIdleMode = Sprite.isModeIdle();
                    if (isIdleMode) {
                        launchAction(25);
                    }
                }
                if (Screen.screens[Screen.SCREEN_HELP].gridPanel.isEmpty) {
                    Screen.switchTo(Screen.SCREEN_LEVEL_SELECT);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_HELP);
                return;
            case 14:
                AppEntry.version = 3;
                if (Screen.focusSprite.frame == 0) {
                    launchAction(27);
                }
                ScreenUpdater.updateCategory(3);
                Installer.setState(3);
                Screen.switchTo(Screen.SCREEN_SETTINGS);
                return;
            case 4:
                NetworkState.busy = true;
                return;
            case 9:
                // loadState selects which list screen to reopen and reset. Values outside 0 to 3
                // leave the current screen in place.
                switch (AppEntry.loadState) {
                    case 0:
                        Screen.switchTo(Screen.SCREEN_CREDITS);
                        Screen.screens[Screen.SCREEN_CREDITS].listPanel.reset();
                        return;
                    case 1:
                        Screen.switchTo(Screen.SCREEN_SETTINGS);
                        Screen.screens[Screen.SCREEN_SETTINGS].listPanel.reset();
                        return;
                    case 2:
                        Screen.switchTo(Screen.SCREEN_GAME);
                        Screen.screens[Screen.SCREEN_GAME].listPanel.reset();
                        return;
                    case 3:
                        Screen.switchTo(Screen.SCREEN_HELP);
                        Screen.screens[Screen.SCREEN_HELP].gridPanel.reset();
                        return;
                    default:
                        return;
                }
            case 22:
                Screen.SCREEN_DEFAULT = 3;
                Screen.switchTo(Screen.SCREEN_STORY_THREE);
                return;
            case 34:
                Screen.switchTo(Screen.SCREEN_INTRO);
                return;
            case 28:
                // Width is the limit here: a screenshot is added only while priority is below it.
                // Cases 26, 27 and 29 use the same pattern with their own counters.
                if (Screen.focusSprite.priority < Screen.focusSprite.width) {
                    Installer.addScreenshot();
                }
                return;
            case 27:
                if (Screen.focusSprite.layer < Screen.focusSprite.width) {
                    Installer.addContent();
                }
                return;
            case 37:
                // The game-over list index must stay within spritesC.
                Screen.dialogSprite = Screen.spritesC[Screen.screens[Screen.SCREEN_GAME_OVER].listPanel.selectedIndex];
                ScreenUpdater.updateSearchCategoryContent();
                if (Screen.dialogSprite.velocityY == 0) {
                    launchAction(36);
                }
                Screen.switchTo(Screen.SCREEN_GAME);
                return;
            case 29:
                if (Screen.focusSprite.score < Screen.focusSprite.height) {
                    Installer.addExtra();
                }
                return;
            case 36:
                Installer.finishPurchase();
                return;
            case 7:
                // The intro list index must stay within spritesA.
                Screen.cursorSprite = Screen.spritesA[Screen.screens[Screen.SCREEN_INTRO].listPanel.selectedIndex];
                if (Sprite.isAnimDone(Screen.cursorSprite)) {
                    Screen.screens[Screen.SCREEN_OPTIONS].listPanel.reset();
                }
                ScreenUpdater.updateSubcategoryList();
                Installer.prepareInstall();
                Screen.switchTo(Screen.SCREEN_OPTIONS);
                return;
            case 8:
                NetworkState.busy = true;
                if (Screen.screens[Screen.SCREEN_HELP].gridPanel.isEmpty) {
                    Screen.switchTo(Screen.SCREEN_LEVEL_SELECT);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_HELP);
                return;
            case 46:
                NetworkState.busy = true;
                openUrl(Screen.screens[Screen.SCREEN_HELP].gridPanel.subtitles[Screen.screens[Screen.SCREEN_HELP].gridPanel.getSelectedIndex()], false);
                return;
            case 26:
                if (Screen.focusSprite.flags < Screen.focusSprite.width) {
                    Installer.addIcon();
                    return;
                }
                return;
            case 11:
                // loadState is set before updateDetailScreen so the detail screen is built for the
                // chosen state. Cases 10, 12 and 47 follow the same order.
                AppEntry.loadState = 1;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_PAUSE);
                return;
            case 12:
                AppEntry.loadState = 2;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_PAUSE);
                return;
            case 41:
                ScreenUpdater.updateInfoText();
                Screen.switchTo(Screen.SCREEN_EXTRA);
                return;
            case 40:
                HttpTask.retryFailed();
                // busy copies transitioning after the switch, so it reflects the state the switch
                // leaves behind.
                Screen.switchTo(Screen.nextScreen);
                NetworkState.busy = Screen.transitioning;
                return;
            case 23:
                Screen.switchTo(Screen.SCREEN_EMPTY);
                Installer.startBuy();
                return;
            case 31:
                NetworkState.busy = true;
                NetworkState.update();
                return;
            case 25:
                // tryNext runs when selectedIndex is 0 or exceeds spriteCount. In all other cases
                // nothing happens.
                if (Sprite.spriteCount < Sprite.selectedIndex || Sprite.selectedIndex == 0) {
                    Installer.tryNext();
                    return;
                }
                return;
            case 35:
                Screen.switchTo(Screen.SCREEN_TUTORIAL_ONE);
                return;
            case 39:
                Screen.switchTo(Screen.SCREEN_EMPTY);
                // openUrl is told not to exit, so the explicit destroyApp below ends the MIDlet
                // after the request, whether or not it succeeded.
                openUrl(ServiceUrls.getUpdateJadUrl(), false);
                Apps.midlet.destroyApp(false);
                return;
            case 32:
                // The form is built once and reused. Its field is refilled from lastMessage on
                // every show.
                if (Apps.inputForm == null) {
                    Apps.inputForm = new InputForm();
                }
                Apps.inputForm.textField.setString(AppEntry.lastMessage);
                Apps.show(Apps.inputForm);
                return;
            case 33:
                // A null or empty message goes to tutorial three, and one or two characters go to
                // tutorial four. Only three or more characters are saved; for example, "ab" is
                // rejected.
                if (AppEntry.lastMessage != null) {
                    if (AppEntry.lastMessage.length() == 0) {
                        Screen.switchTo(Screen.SCREEN_TUTORIAL_THREE);
                        return;
                    }
                    if (AppEntry.lastMessage.length() < 3) {
                        Screen.switchTo(Screen.SCREEN_TUTORIAL_FOUR);
                        return;
                    }
                    Sprite.markReplayActive();
                    Sprite.removeFinishedSprites();
                    AppEntry.removeSpecialEntries();
                    ScreenUpdater.updateSearchCategory();
                    Installer.saveMessage(AppEntry.lastMessage);
                    Screen.switchTo(Screen.SCREEN_GAME_OVER);
                    return;
                }
                Screen.switchTo(Screen.SCREEN_TUTORIAL_THREE);
                return;
            case 38:
                Screen.switchTo(Screen.SCREEN_GAME_OVER);
                return;
            case 3:
                Screen.switchTo(Screen.SCREEN_PAUSE);
                return;
            case 19:
                Screen.switchTo(Screen.SCREEN_STORY_FIVE);
                Apps.launch(Screen.screens[Screen.SCREEN_HELP].gridPanel.subtitles[Screen.screens[Screen.SCREEN_HELP].gridPanel.getSelectedIndex()]);
                new LaunchDelay().start();
                return;
            case 20:
                Screen.switchTo(Screen.SCREEN_STORY_FIVE);
                // descriptions and extras (MIDlet name and vendor) are read at the same index, so
                // the two grid arrays must stay parallel.
                EmbeddedSync.launchApplication(Screen.screens[Screen.SCREEN_HELP].gridPanel.descriptions[Screen.screens[Screen.SCREEN_HELP].gridPanel.getSelectedIndex()], Screen.screens[Screen.SCREEN_HELP].gridPanel.extras[Screen.screens[Screen.SCREEN_HELP].gridPanel.getSelectedIndex()]);
                return;
            case 45:
                Apps.log("SHOW SMS FIELD");
                return;
            case 5:
                Screen.switchTo(Screen.SCREEN_INTRO);
                return;
            case 44:
                Apps.log("CONFIRMED SENDING SMS");
                return;
            case 10:
                AppEntry.loadState = 0;
                ScreenUpdater.updateDetailScreen();
                Screen.switchTo(Screen.SCREEN_PAUSE);
                return;
            case 42:
                Screen.switchTo(Screen.SCREEN_SCORES);
                return;
            case 15:
                AppEntry.version = 4;
                if (Screen.focusSprite.timer == 0) {
                    launchAction(28);
                }
                ScreenUpdater.updateCategory(4);
                Installer.setState(4);
                Screen.switchTo(Screen.SCREEN_SETTINGS);
                return;
            case 43:
                Screen.switchTo(Screen.SCREEN_CREDITS);
                return;
            default:
                return;
        }
    }

    /**
     * Any exception from platformRequest is swallowed, so a failed request never reaches the
     * caller. destroyApp runs only when exitAfter is set and the request did not throw.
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
