/**
 * Runs the app's frame loop on a lowest-priority thread until Apps.quitting is set. Every 25 ms
 * while not paused, it runs tickAll and repaints the canvas. When Apps.active, it also updates
 * Score before the tick and drains the HTTP queue after the repaint.
 */
public class MainLoopThread extends Thread {
    public MainLoopThread() {
        setPriority(1);
    }

    public void run() {
        while (!Apps.quitting) {
            if (!AppCanvas.paused) {
                if (Apps.active) {
                    Score.update();
                }
                tickAll();
                AppCanvas.repaintScreen();
                if (Apps.active) {
                    HttpTask.processQueue();
                }
                // After the second unpaused pass, started becomes true and onStarted runs exactly
                // once.
                if (!Apps.started && Apps.startCounter < 2) {
                    Apps.startCounter++;
                    if (Apps.startCounter == 2) {
                        Apps.started = true;
                        Apps.onStarted();
                    }
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public static final void tickAll() {
        Throttle.advanceStage();
        Throttle.decayShield();
        MarqueeText.tickIdle();
        Throttle.decayCooldown();
        Throttle.decayStun();
        TaskWorker.processNext();
    }
}
