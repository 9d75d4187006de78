/*
 * Holds one process definition: its package, its header, its activities and transitions, and its
 * listeners. Adding an activity or a transition first points that item's back reference at this
 * process. Because of that, the item's getInfo begins with this process's getInfo, which in turn
 * begins with the package's info once a package is set. findWorkflowActivity scans the activities
 * in the order they were added. getWorkflowProcessListeners copies the listener Vector into a new
 * array.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowProcessHeader;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.event.WorkflowProcessListener;

/**
 *
 * XPDL WorkflowProcess Element
 *
 */
public class WorkflowProcessImpl extends ComplexComponentObject implements WorkflowProcess {
    /**
     * While this is null, getInfo returns only the "processid=" part.
     */
    private WorkflowPackage workflowPackage;

    private WorkflowProcessHeader processHeader;

    /**
     * Activities and transitions are added as soon as they are created, before their ids are
     * read, so the lists take them in document order without comparing them.
     */
    private List activities = new ArrayList();

    private List transitions = new ArrayList();

    /**
     * A Vector keeps nulls and repeats, and addWorkflowProcessListener checks for neither.
     */
    private Vector listeners = new Vector();

    private String listenerClassName;

    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;
    }

    public void setWorkflowPackage(WorkflowPackage workflowPackage_) {
        this.workflowPackage = workflowPackage_;
    }

    public WorkflowProcessHeader getProcessHeader() {
        return processHeader;
    }

    public void setProcessHeader(WorkflowProcessHeader processHeader_) {
        this.processHeader = processHeader_;
    }

    /**
     * Returns the backing list, so an activity added to it directly never gets its back reference
     * set.
     */
    public List getWorkflowActivities() {
        return activities;
    }

    /**
     * A null activity throws NullPointerException here, before the list changes. Adding the same
     * activity twice stores it twice.
     */
    public void addWorkflowActivity(WorkflowActivity activity) {
        activity.setWorkflowProcess(this);
        activities.add(activity);
    }

    /**
     * Returns the first activity, in insertion order, whose UUID equals the id. A null id never
     * matches and gives null.
     */
    public WorkflowActivity findWorkflowActivity(String activityId) {
        for (int i = 0; i < activities.size(); i++) {
            WorkflowActivity activity = (WorkflowActivity) activities.get(i);
            if (activityId != null && activityId.equals(activity.getUUID())) {
                return activity;
            }
        }
        return null;
    }

    public List getWorkflowTransitions() {
        return transitions;
    }

    /**
     * Like addWorkflowActivity: the back reference is set first, and repeats are not checked.
     */
    public void addWorkflowTransition(WorkflowTransition transition) {
        transition.setWorkflowProcess(this);
        transitions.add(transition);
    }

    public synchronized void addWorkflowProcessListener(WorkflowProcessListener listener) {
        listeners.addElement(listener);
    }

    /**
     * The array is sized to the Vector, so it is empty rather than null when there are no
     * listeners. Later additions do not appear in it.
     */
    public synchronized WorkflowProcessListener[] getWorkflowProcessListeners() {
        return (WorkflowProcessListener[]) listeners.toArray(new WorkflowProcessListener[listeners.size()]);
    }

    public String getListenerClassName() {
        return listenerClassName;
    }

    public void setListenerClassName(String className) {
        this.listenerClassName = className;
    }

    /**
     * For example, "packageid=P1,processid=main".
     */
    public String getInfo() {
        String info = "processid=" + uuid;
        // Without a package, uuid "main" gives "processid=main".
        return workflowPackage == null ? info : workflowPackage.getInfo() + "," + info;
    }

    public String getTagName() {
        return "WorkflowProcess";
    }
}
