/*
 * Checked exception whose root cause is the standard Throwable cause.
 */
package org.cylenor.workflow;

/**
 * The checked exception of the workflow engine.
 */
public class WorkflowException extends Exception {
    public WorkflowException() {
    }

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(Throwable rootCause) {
        super(rootCause);
    }

    public WorkflowException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public Throwable getRootCause() {
        return getCause();
    }

    public void setRootCause(Throwable rootCause) {
        // initCause throws IllegalStateException when a cause was already given, including through
        // a constructor taking one.
        initCause(rootCause);
    }
}
