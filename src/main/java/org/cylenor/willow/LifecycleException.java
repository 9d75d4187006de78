package org.cylenor.willow;

/**
 * A component could not be started or stopped.
 */
public final class LifecycleException extends Exception {
    public LifecycleException(String message) {
        super(message);
    }

    public LifecycleException(String message, Throwable cause) {
        super(message, cause);
    }
}
