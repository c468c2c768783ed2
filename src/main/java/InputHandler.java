import javax.microedition.lcdui.Canvas;

/**
 * Turns the canvas's keys and pointer into moves on the current screen and into actions.
 */
class InputHandler {

    public static final void onGameAction(boolean pressed, int action) {
        Score.held = 0;
        Score.upTicks = 0;
        Score.downTicks = 0;
        if (!pressed || !Screen.currentScreen().enabled) {
            return;
        }
        NetworkState.busy = false;
        if (action == Canvas.UP || action == Canvas.DOWN) {
            Score.held = action;
        }
        move(action);
    }

    /**
     * One step of a game action on the current screen; Score repeats it while UP or DOWN is held.
     */
    static final void move(int action) {
        Screen screen = Screen.currentScreen();
        if (screen.kind == 2) {
            if (action == Canvas.UP || action == Canvas.DOWN) {
                screen.listPanel.move(action == Canvas.UP ? -1 : 1);
            } else if (action == Canvas.FIRE) {
                screen.listPanel.select();
            }
        } else if (screen.kind == 3) {
            ItemGrid grid = screen.gridPanel;
            if (action == Canvas.FIRE && grid.selectable) {
                onSoftKey(false);
            } else if (action == Canvas.FIRE && !grid.isEmpty) {
                ActionLauncher.launchAction(grid.ids[grid.getSelectedIndex()]);
            } else if (action != Canvas.FIRE) {
                grid.setCursor(grid.cursorCol + (action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0), grid.cursorRow + (action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0), true);
            }
        } else if (screen.index == Screen.SCREEN_VOTE) {
            if (action == Canvas.LEFT && Screen.chosenVote > 1) {
                Screen.chosenVote--;
            } else if (action == Canvas.RIGHT && Screen.chosenVote < 5) {
                Screen.chosenVote++;
            } else if (action == Canvas.FIRE) {
                onSoftKey(true);
            }
        } else if (action == Canvas.DOWN) {
            screen.textPanel.moveUp();
        } else if (action == Canvas.UP) {
            screen.textPanel.moveDown();
            if (NetworkState.backRequested) {
                NetworkState.backRequested = false;
                onSoftKey(false);
            }
        } else if (action == Canvas.FIRE) {
            if (screen.textPanel.itemListFocused) {
                screen.textPanel.performItemAction();
            } else if (screen.textPanel.optionFocused) {
                screen.textPanel.activate();
            } else {
                onSoftKey(true);
            }
        }
    }

    /**
     * The soft keys launch the screen's actions; a left key without one chooses like FIRE. On My
     * apps the left key opens the store and the right key starts or ends moving a tile; on the
     * vote screen the left key sends the vote.
     */
    public static final void onSoftKey(boolean left) {
        Screen screen = Screen.currentScreen();
        if (!screen.enabled) {
            return;
        }
        NetworkState.busy = false;
        if (screen.index == Screen.SCREEN_MY_APPS) {
            if (left) {
                Screen.switchTo(Screen.SCREEN_HOME);
            } else {
                screen.gridPanel.selectable = !screen.gridPanel.selectable;
            }
        } else if (left && screen.index == Screen.SCREEN_VOTE) {
            Screen.switchTo(Screen.SCREEN_PLEASE_WAIT);
            new HttpTask(6, 4, ServiceUrls.getAddVoteUrl(AppEntry.current, Screen.chosenVote), 0, AppEntry.current, null, 0, 0).enqueue();
        } else if (!left) {
            if (screen.rightAction != 0) {
                ActionLauncher.launchAction(screen.rightAction);
            }
        } else if (screen.leftAction != 0) {
            ActionLauncher.launchAction(screen.leftAction);
        } else if (screen.kind == 1 && (screen.textPanel.itemListFocused || screen.textPanel.optionFocused) || screen.kind == 2) {
            move(Canvas.FIRE);
        }
    }

    /**
     * A tap on the soft-key bar presses the soft key of its half; a tap elsewhere is FIRE.
     */
    public static final void onPointerPressed(int x, int y) {
        if (y >= AppCanvas.canvasHeight - Screen.currentScreen().barHeight) {
            onSoftKey(x < AppCanvas.canvasWidth / 2);
        } else {
            onGameAction(true, Canvas.FIRE);
        }
    }

    public static final void onPointerDragged(int x, int y) {
    }

    public static final void onPointerReleased(int x, int y) {
    }
}
