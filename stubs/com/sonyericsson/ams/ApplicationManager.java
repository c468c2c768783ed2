package com.sonyericsson.ams;

/**
 * Stand-in for the phone's application manager. The installed MIDlets come from the system
 * property ams.installed, "name/vendor" pairs separated by ';'; a start is printed.
 */
public class ApplicationManager {
    private static final ApplicationManager manager = new ApplicationManager();

    public static ApplicationManager getApplicationManager() {
        return manager;
    }

    /**
     * The installed MIDlet as "name/vendor", or null when it is not installed.
     */
    public Object getApplication(String name, String vendor) {
        String wanted = name + "/" + vendor;
        String[] installed = System.getProperty("ams.installed", "").split(";");
        for (int i = 0; i < installed.length; i++) {
            if (installed[i].trim().equals(wanted)) {
                return wanted;
            }
        }
        return null;
    }

    public void startApplication(String name, String vendor) {
        if (getApplication(name, vendor) == null) {
            throw new IllegalArgumentException("not installed: " + name + "/" + vendor);
        }
        System.out.println("application manager: starting " + name + "/" + vendor);
    }
}
