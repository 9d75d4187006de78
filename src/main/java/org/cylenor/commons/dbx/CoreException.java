package org.cylenor.commons.dbx;

/**
 * The one failure type of the dbx readers, writers and tools.
 */
public class CoreException extends Exception {
    public CoreException(String message) {
        super(message);
    }

    public CoreException(Throwable cause) {
        super(cause);
    }
}
