import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import server.StoreServer;

/**
 * Runs the MIDlet in MicroEmulator (headless) inside the test's JVM, as the README starts it, with
 * the stand-in server on a free port behind the HTTP proxy setting. Surefire gives each test
 * class a JVM of its own, since the app keeps its state in statics.
 */
class AppHarness {
    static StoreServer server;
    static int port;
    static final File home = new File("target/home-" + System.nanoTime());
    static final File storage = new File(home, ".microemulator/filesystem/e/3Apps");
    /**
     * Everything printed since the start: the app's log, the emulator's and the stand-ins'.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // A test class may have set these before this class loads.
        if (System.getProperty("microedition.locale") == null) {
            System.setProperty("microedition.locale", "en");
        }
        if (System.getProperty("com.nokia.mid.networkid") == null) {
            System.setProperty("com.nokia.mid.networkid", "24004");
        }
        final PrintStream original = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public synchronized void write(int b) {
                printed.write(b);
                original.write(b);
            }
        }, true));
    }

    /**
     * Starts the stand-in server, on the same port as before when there was one.
     */
    static void startServer() throws Exception {
        server = StoreServer.start(port, "stubs/catalogue.txt");
        port = server.port();
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void startApp() throws Exception {
        if (port == 0) {
            // No server: the proxy points at a port nobody listens on.
            java.net.ServerSocket socket = new java.net.ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "Apps"});
        waitFor("the start-up", new Condition() {
            public boolean holds() {
                return Apps.initialized && !Screen.isCurrentScreen(Screen.SCREEN_START);
            }
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException notYet) {
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void waitForScreen(final int index) throws Exception {
        waitFor("screen " + index, new Condition() {
            public boolean holds() {
                return Screen.isCurrentScreen(index);
            }
        });
    }

    /**
     * Runs an action on the main loop's terms: the same call a key or a row makes.
     */
    static void action(int id) {
        ActionLauncher.launchAction(id);
    }

    static void key(int gameAction) {
        Apps.canvas.keyPressed(Apps.canvas.getKeyCode(gameAction));
        Apps.canvas.keyReleased(Apps.canvas.getKeyCode(gameAction));
    }

    static void softKey(boolean left) {
        Apps.canvas.keyPressed(left ? AppCanvas.softKeyLeft[0] : AppCanvas.softKeyRight[0]);
    }

    static String printed() {
        return printed.toString();
    }

    static String[] labels(int screen) {
        return Screen.screens[screen].listPanel.labels;
    }

    /**
     * The list's labels joined by ", ".
     */
    static String rows(int screen) {
        StringBuffer joined = new StringBuffer();
        String[] labels = labels(screen);
        for (int i = 0; i < labels.length; i++) {
            joined.append(i == 0 ? "" : ", ").append(labels[i]);
        }
        return joined.toString();
    }

    static void waitForRows(final int screen, final String rows) throws Exception {
        try {
            waitFor(rows, new Condition() {
                public boolean holds() {
                    return rows(screen).equals(rows);
                }
            });
        } catch (AssertionError timedOut) {
            org.junit.Assert.assertEquals(rows, rows(screen));
        }
    }

    /**
     * Waits until every queued request has been answered, so that no list is rebuilt under a key.
     */
    static void settle() throws Exception {
        waitFor("the requests to end", new Condition() {
            public boolean holds() {
                return HttpTask.queue.isEmpty();
            }
        });
    }

    /**
     * Selects the row with this label by pressing DOWN and UP, then presses FIRE.
     */
    static void choose(int screen, String label) throws Exception {
        settle();
        while (Screen.screens[screen].listPanel.selectedIndex > 0) {
            key(Canvas.UP);
        }
        for (int i = 0; !labels(screen)[Screen.screens[screen].listPanel.selectedIndex].equals(label); i++) {
            if (i > labels(screen).length) {
                throw new AssertionError("no row " + label + " in " + rows(screen));
            }
            key(Canvas.DOWN);
        }
        key(Canvas.FIRE);
    }

    /**
     * Opens what's hot once its first page is there and chooses the row with this title.
     */
    static void openDetail(String title) throws Exception {
        action(43);
        waitFor("what's hot", new Condition() {
            public boolean holds() {
                return labels(Screen.SCREEN_WHATS_HOT).length > 10;
            }
        });
        choose(Screen.SCREEN_WHATS_HOT, title);
        waitForScreen(Screen.SCREEN_DETAIL);
    }
}
