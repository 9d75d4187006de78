package org.cylenor.workflow.runtime;

/**
 * The context that a workflow service offers its applications: attributes by name.
 */
public interface WorkflowContext {
    Object getAttribute(String name);

    void setAttribute(String name, Object value);
}
