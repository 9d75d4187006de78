package org.cylenor.workflow.xpdl.event;

/**
 * A listener class that an activity names in its LISTENER_QUALIFIED_CLASS_NAME attribute.
 */
public interface WorkflowActivityListener {
}
