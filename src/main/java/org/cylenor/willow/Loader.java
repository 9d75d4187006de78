package org.cylenor.willow;

/**
 * Loads the classes of a workflow application.
 */
public interface Loader {
    ClassLoader getClassLoader();

    /**
     * True when the application's classes have changed since they were loaded.
     */
    boolean modified();
}
