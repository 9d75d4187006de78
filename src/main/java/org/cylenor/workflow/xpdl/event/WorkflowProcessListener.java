package org.cylenor.workflow.xpdl.event;

/**
 * A listener class that a process names in its LISTENER_QUALIFIED_CLASS_NAME attribute.
 */
public interface WorkflowProcessListener {
}
