import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp shows the canvas and starts the threads; onStarted, fired by the main loop
 * once the splash has been drawn, does the start-up.
 */
public class Apps extends MIDlet {
    public static Apps midlet = null;
    public static AppCanvas canvas = null;
    /**
     * What InputForm goes back to: the canvas.
     */
    public static Displayable returnForm = null;
    public static InputForm inputForm = null;
    public static boolean active = false;
    public static volatile boolean quitting = false;
    public static boolean initialized = false;
    public static boolean started = false;
    public static int startCounter = 0;

    public Apps() {
        midlet = this;
    }

    protected void startApp() {
        active = true;
        if (canvas != null) {
            return;
        }
        canvas = new AppCanvas();
        canvas.setFullScreenMode(true);
        returnForm = canvas;
        AppCanvas.canvasWidth = canvas.getWidth();
        AppCanvas.canvasHeight = canvas.getHeight();
        show(canvas);
        new MainLoopThread().start();
        new BacklightThread().start();
    }

    protected void pauseApp() {
        active = false;
    }

    public void destroyApp(boolean unconditional) {
        quitting = true;
        notifyDestroyed();
    }

    /**
     * Language and strings, fonts, layout, the cache folder and the screens; then the operator
     * decides: a home network goes on at once, any other waits for the roaming check.
     */
    public static final void onStarted() {
        LocaleSelector.selectLanguage();
        ConfigStrings.strings = loadStrings(ConfigStrings.configPath);
        TextLayout.initFonts();
        Layout.update();
        ContentStorage.ensureStorageRoot();
        Screen.buildScreens();
        initialized = true;
        OperatorDetector.detectOperator();
        if (TaskWorker.roamingOk) {
            ActionLauncher.launchAction(30);
        } else {
            new HttpTask(27, 1, ServiceUrls.getRoamingCheckUrl(), 0, null, null, 0, 0).enqueue();
        }
    }

    /**
     * Reads "number=text" lines (UTF-8) into an array indexed by the numbers.
     */
    private static String[] loadStrings(String path) {
        String text;
        try {
            text = new String(Utils.readAll(Apps.class.getResourceAsStream(path)), "UTF-8");
        } catch (Exception error) {
            throw new RuntimeException("missing " + path);
        }
        String[] lines = Utils.splitSkippingEmpty(text, "\n", true);
        int size = 0;
        for (int i = 0; i < lines.length; i++) {
            size = Math.max(size, Integer.parseInt(lines[i].substring(0, lines[i].indexOf('='))) + 1);
        }
        String[] strings = new String[size];
        for (int i = 0; i < lines.length; i++) {
            int split = lines[i].indexOf('=');
            strings[Integer.parseInt(lines[i].substring(0, split))] = lines[i].substring(split + 1).trim();
        }
        return strings;
    }

    /**
     * Coming back to the canvas from InputForm, the search screen shows the text just entered.
     */
    public static final void show(Displayable displayable) {
        if (displayable == canvas && initialized) {
            Screen.screens[Screen.SCREEN_SEARCH].listPanel.subtitles[0] = AppEntry.lastMessage;
        }
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    /**
     * Starts a bought app: id is an OperatorDetector.appNames entry, and the content handler with
     * the appIds entry at the same index is invoked.
     */
    public static final void launch(String id) {
        for (int i = 0; i < OperatorDetector.appNames.length; i++) {
            if (OperatorDetector.appNames[i].equals(id)) {
                try {
                    Registry.getRegistry(midlet.getClass().getName()).invoke(new Invocation(null, null, OperatorDetector.appIds[i]));
                } catch (Exception error) {
                    log("launch failed: [" + id + "] " + error);
                }
                return;
            }
        }
    }

    public static final void logRaw(String text) {
        System.out.print(text);
    }

    public static final void log(String text) {
        System.out.println(text);
    }

    public static final void logInt(int value) {
        log(String.valueOf(value));
    }

    public static final void logInfo(String text) {
        log(text);
    }

    public static final void info(String text) {
        log(text);
    }

    public static final void logDebug(String text) {
        log(text);
    }

    public static final void debug(String text) {
        log(text);
    }

    public static final void debugValue(int value) {
        log(String.valueOf(value));
    }
}
