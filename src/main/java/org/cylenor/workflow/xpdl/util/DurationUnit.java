package org.cylenor.workflow.xpdl.util;

/**
 * The unit of the durations of a process: Y, M, D, h, m or s.
 */
public final class DurationUnit {
    private final static String[] UNITS = {"Y", "M", "D", "h", "m", "s"};
    private final String unit;

    private DurationUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The unit the text names, or null when it names none.
     */
    public static DurationUnit stringToType(String text) {
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equals(text)) {
                return new DurationUnit(UNITS[i]);
            }
        }
        return null;
    }

    public String toString() {
        return unit;
    }
}
