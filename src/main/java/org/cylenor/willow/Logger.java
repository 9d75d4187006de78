package org.cylenor.willow;

/**
 * Where a container writes its messages.
 */
public interface Logger {
    void log(String message);

    void log(String message, Throwable throwable);
}
