/**
 * Flags shared by the screens and the requests.
 */
class NetworkState {
    /**
     * Set while the app has handed the phone to something else (an app, a download page, a link)
     * or to its start-up requests; the marquees and the grid cursor rest until the next key press.
     */
    public static boolean busy = false;
    /**
     * 1 while a download handed to the phone waits for ContentLoader to refresh My apps.
     */
    public static int pending = 0;
    /**
     * Set by a text screen when UP at its top asks to go back; InputHandler answers it.
     */
    public static boolean backRequested = false;

    /**
     * The network may be used: runs the start-up requests and opens the home screen.
     */
    public static final void update() {
        ActionLauncher.launchAction(30);
    }
}
