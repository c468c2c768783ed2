/**
 * Keeps static countdowns that callers step with the decay methods and test with the is methods,
 * along with a mode, a side and a stage counter. applyMode sets the starting cooldown and
 * restartDelay. The compute delta methods scale a value by cooldown/restartDelay, so the result
 * shrinks toward 0 as cooldown runs down. activateStun starts an 8-step countdown that drives the
 * offsets across the canvas width. advanceStage steps the counter that getStageValue maps to 10
 * through 13 and back.
 */
public class Throttle {
    private static int cooldown = 0;
    private static int restartDelay = 0;
    private static int mode = 0;
    private static int side = 0;
    private static int stunTicks = 0;
    public static int shield = 0;
    private static int comboCount = 0;
    private static int stage = 0;

    public static void decayShield() {
        if (shield > 0) {
            shield--;
        }
    }

    /**
     * stage advances on every fourth call and wraps after 5, so a full cycle takes 24 calls.
     */
    public static void advanceStage() {
        comboCount++;
        if (comboCount > 3) {
            comboCount = 0;
            stage++;
            if (stage > 5) {
                stage = 0;
            }
        }
    }

    public static void decayCooldown() {
        if (cooldown > 0) {
            cooldown--;
        } else if (cooldown < 0) {
            cooldown++;
        }
    }

    public static void decayStun() {
        if (stunTicks > 0) {
            stunTicks--;
        }
    }

    public static boolean isStunned() {
        return stunTicks > 0;
    }

    public static boolean isCoolingDown() {
        return cooldown > 0;
    }

    public static boolean isShielded() {
        return shield > 0;
    }

    /**
     * In modes 1 and 2, a longer Score.downTicks or upTicks gives a shorter cooldown: under 5
     * gives 4, under 10 gives 2, otherwise 0. restartDelay is always set to 1 or more here,
     * because the compute methods divide by it.
     */
    public static void applyMode(int value) {
        mode = value;
        switch (mode) {
            default:
                cooldown = 4;
                restartDelay = 4;
                break;

            case 1:
                if (Score.downTicks < 5) {
                    cooldown = 4;
                    restartDelay = 4;
                } else if (Score.downTicks < 10) {
                    cooldown = 2;
                    restartDelay = 2;
                } else {
                    cooldown = 0;
                    restartDelay = 1;
                }
                break;

            case 2:
                if (Score.upTicks < 5) {
                    cooldown = 4;
                    restartDelay = 4;
                } else if (Score.upTicks < 10) {
                    cooldown = 2;
                    restartDelay = 2;
                } else {
                    cooldown = 0;
                    restartDelay = 1;
                }
                break;
        }
    }

    public static void activateShield() {
        shield = 30;
    }

    public static void activateStun(int dir) {
        side = dir;
        stunTicks = 8;
    }

    /**
     * Nonzero only in modes 3 and 4, which applyMode handles like any other value, with both
     * counts set to 4. For example, v 100 with cooldown 2 gives 50 in mode 3 and -50 in mode 4.
     */
    public static int computeLeftDelta(int v) {
        switch (mode) {
            case 3:
                return v * cooldown / restartDelay;

            case 4:
                return -(v * cooldown / restartDelay);

            default:
                return 0;
        }
    }

    /**
     * Integer division truncates: v 5, cooldown 1 and restartDelay 2 give 2 in mode 1. mode starts
     * at 0, which returns 0 without dividing.
     */
    public static int computeRightDelta(int v) {
        switch (mode) {
            case 1:
                return v * cooldown / restartDelay;

            case 2:
                return -(v * cooldown / restartDelay);

            default:
                return 0;
        }
    }

    /**
     * Runs from -width (side 0) or +width at stunTicks 8 to 0 at stunTicks 0. For example, width
     * 240 and stunTicks 4 give -240+120=-120 on side 0.
     */
    public static int computeBaseOffset() {
        if (side == 0) {
            return (-AppCanvas.canvasWidth + stunTicks * AppCanvas.canvasWidth / 8);
        } else {
            return (AppCanvas.canvasWidth - stunTicks * AppCanvas.canvasWidth / 8);
        }
    }

    /**
     * Equals stunTicks*width/8, negated when side is not 0, so it falls from a full width to 0;
     * 120 in the example above.
     */
    public static int computeOffset() {
        int base = computeBaseOffset();
        if (side == 0) {
            return (base + AppCanvas.canvasWidth);
        } else {
            return (base - AppCanvas.canvasWidth);
        }
    }

    /**
     * Stages 0 to 5 give 10, 11, 12, 13, 12, 11; any other stage keeps the initial 10.
     */
    public static int getStageValue() {
        int val = 10;
        switch (stage) {
            case 0:
                val = 10;
                break;

            case 1:
                val = 11;
                break;

            case 2:
                val = 12;
                break;

            case 3:
                val = 13;
                break;

            case 4:
                val = 12;
                break;

            case 5:
                val = 11;
                break;
        }
        return val;
    }
}
