/*
 * Calls DeviceControl.setLights(0, 100) about once a second while the canvas is not paused, until
 * Apps.quitting is set; any Throwable ends the loop silently.
 */
import com.nokia.mid.ui.DeviceControl;

final class BacklightThread extends Thread {
    public void run() {
        try {
            while (!Apps.quitting) {
                if (!AppCanvas.paused) {
                    DeviceControl.setLights(0, 100);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException error) {
                }
            }
        } catch (Throwable error) {
        }
    }
}
