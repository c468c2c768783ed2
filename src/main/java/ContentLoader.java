/**
 * Started once a download has been handed to the phone. When the MIDlet is shown again, the
 * registered appstores are read anew, so that an app installed meanwhile gets its tile in My apps.
 */
class ContentLoader extends Thread {
    public static ContentLoader loader = null;

    public void run() {
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        } while (AppCanvas.paused && !Apps.quitting);
        OperatorDetector.loadAppstores();
        ScreenUpdater.updateMyContents();
        NetworkState.pending = 0;
    }
}
