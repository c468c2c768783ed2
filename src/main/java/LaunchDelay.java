final class LaunchDelay extends Thread {

    /**
     * After ten seconds, fires action 8 only if SCREEN_LAUNCHING is still current.
     */
    public void run() {
        try {
            Thread.sleep(10000L);
        } catch (InterruptedException e) {
        }

        if (Screen.isCurrentScreen(Screen.SCREEN_LAUNCHING)) {
            ActionLauncher.launchAction(8);
        }

    }
}
