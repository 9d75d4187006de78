package org.cylenor.workflow.xpdl.util;

/**
 * A time limit as the package writes it (an ISO 8601 duration such as "P5D").
 */
public class Duration {
    private final String value;

    public Duration(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
