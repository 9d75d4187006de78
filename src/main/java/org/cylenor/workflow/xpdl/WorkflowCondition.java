/*
 * Holds a transition's condition as a ConditionType and text content. The type is read-only here,
 * while the content can be replaced.
 */
package org.cylenor.workflow.xpdl;

import org.cylenor.workflow.xpdl.condition.ConditionType;

/**
 * The condition of a transition.
 */
public abstract class WorkflowCondition {
    public abstract ConditionType getType();

    public abstract String getContent();

    public abstract void setContent(String content);
}
