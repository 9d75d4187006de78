package org.cylenor.workflow.util;

/**
 * A new random id; toString gives its text.
 */
public class UUID {
    private final String value = java.util.UUID.randomUUID().toString();

    public String toString() {
        return value;
    }
}
