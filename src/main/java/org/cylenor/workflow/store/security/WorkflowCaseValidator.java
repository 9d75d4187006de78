package org.cylenor.workflow.store.security;

/**
 * Decides whether a session may act on a case; each case database has its own copy.
 */
public interface WorkflowCaseValidator extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
