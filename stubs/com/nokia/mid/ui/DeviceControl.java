package com.nokia.mid.ui;

/**
 * Stand-in for the phone's device control. There is no backlight here: the level last asked for
 * is kept, and printed when it changes.
 */
public class DeviceControl {
    public static int lights = -1;

    public static void setLights(int num, int level) {
        if (level != lights) {
            System.out.println("device: backlight " + num + " at " + level);
        }
        lights = level;
    }
}
