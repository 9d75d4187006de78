/*
 * Describes one activity of a process definition: its activity, join, split and performer types,
 * its performers, its implementation, and the incoming and outgoing transitions that link it to
 * other activities, along with extended attributes and listeners.
 */
package org.cylenor.workflow.xpdl;

import java.util.List;

import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.event.WorkflowActivityListener;

/**
 * An activity of a process.
 */
public interface WorkflowActivity {
    String getUUID();

    String getName();

    String getInfo();

    /**
     * Extended attributes are reached by name only.
     */
    ExtendedAttribute findExtendedAttribute(String name);

    ExtendedAttribute removeExtendedAttribute(String name);

    WorkflowProcess getWorkflowProcess();

    void setWorkflowProcess(WorkflowProcess workflowProcess);

    ActivityType getActivityType();

    void setActivityType(ActivityType activityType);

    JoinType getJoinType();

    SplitType getSplitType();

    PerformerType getPerformerType();

    void setPerformerType(PerformerType performerType);

    List getPerformers();

    Implementation getImplementation();

    void setImplementation(Implementation implementation);

    /**
     * The incoming and outgoing lists are raw Lists, filled one transition at a time through the
     * add methods.
     */
    List getIncomingTransitions();

    void addIncomingTransition(WorkflowTransition transition);

    List getOutgoingTransitions();

    void addOutgoingTransition(WorkflowTransition transition);

    /**
     * A listener can be named by class name here, or added directly as an object through
     * addWorkflowActivityListener.
     */
    String getListenerClassName();

    void setListenerClassName(String className);

    void addWorkflowActivityListener(WorkflowActivityListener listener);
}
