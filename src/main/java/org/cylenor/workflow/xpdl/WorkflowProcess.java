/*
 * Declares what the engine can ask of a process definition: its identity and extended attributes,
 * the package it belongs to, the activities and transitions it owns, and the listener class it
 * names together with the listeners added to it.
 */
package org.cylenor.workflow.xpdl;

import java.util.List;

import org.cylenor.workflow.xpdl.event.WorkflowProcessListener;

/**
 * A process of a package: its activities and the transitions between them.
 */
public interface WorkflowProcess {
    String getUUID();

    String getName();

    String getInfo();

    ExtendedAttribute findExtendedAttribute(String name);

    ExtendedAttribute removeExtendedAttribute(String name);

    WorkflowPackage getWorkflowPackage();

    void setWorkflowPackage(WorkflowPackage workflowPackage);

    List getWorkflowActivities();

    WorkflowActivity findWorkflowActivity(String activityId);

    List getWorkflowTransitions();

    String getListenerClassName();

    void setListenerClassName(String className);

    void addWorkflowProcessListener(WorkflowProcessListener listener);
}
