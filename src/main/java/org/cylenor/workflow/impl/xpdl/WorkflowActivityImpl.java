/*
 * Models one activity of an XPDL process as a mutable bean. It holds the owning process, the
 * transitions entering and leaving it, its join, split, activity and performer types, an optional
 * duration, performer role ids and an implementation. The transition and performer lists are
 * returned live by their getters, so callers can change them without the add methods' checks.
 * addToolImplementation grows the implementation from none or a single tool into a ToolSet, and
 * getImplementation fills in a NoImplementation when none is set. Listeners are kept in a Vector
 * and handed out as an array snapshot, and getInfo prefixes the owning process's info to this
 * activity's id.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.NoImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.event.WorkflowActivityListener;
import org.cylenor.workflow.xpdl.util.Duration;

/**
 *
 * XPDL Activity Element
 *
 */
public class WorkflowActivityImpl extends ComplexComponentObject implements WorkflowActivity {

    /**
     * Owning process, null until setWorkflowProcess is called; while null, getInfo reports only
     * the activity id.
     */
    private WorkflowProcess workflowProcess;

    /**
     * Transitions arriving here. addIncomingTransition skips null and entries equal to one already
     * present, but getIncomingTransitions returns this same list, so direct edits bypass those
     * checks.
     */
    private List inTransitions = new ArrayList();

    /**
     * Transitions leaving here, kept under the same rules as inTransitions.
     */
    private List outTransitions = new ArrayList();

    /**
     * Defaults until a setter replaces them: automatic performer, no join, no split and a business
     * activity.
     */
    private PerformerType performerType = PerformerType.PERFORMER_AUTOMATION;

    private JoinType joinType = JoinType.JOIN_NA;

    private SplitType splitType = SplitType.SPLIT_NA;

    private ActivityType activityType = ActivityType.ACTIVITY_BUSINESS;

    /**
     * Stays null until either setDuration overload is called.
     */
    private Duration duration;

    // workflow role id
    private List performers = new ArrayList(0);

    // implementation
    private Implementation implementation;

    // event listeners for activity
    private Vector listeners = new Vector();

    // delegation listeners class name for activity
    private String listenerClassName;

    public WorkflowActivityImpl() {
        super();
    }

    /**
     * Constructs a workflow activity impl.
     */
    public WorkflowActivityImpl(String uuid_, String name) {
        super(uuid_, name, null);
    }

    /**
     * Constructs workflow activity impl.
     */
    public WorkflowActivityImpl(String uuid_, String name, String description) {
        super(uuid_, name, description);
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration_) {
        this.duration = duration_;
    }

    /**
     * Builds a new Duration from the text, replacing any earlier duration; which strings are
     * accepted is decided by the Duration constructor.
     */
    public void setDuration(String duration_) {
        this.duration = new Duration(duration_);
    }

    public WorkflowProcess getWorkflowProcess() {
        return workflowProcess;
    }

    public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
        this.workflowProcess = workflowProcess_;
    }

    public List getIncomingTransitions() {
        return inTransitions;
    }

    public void addIncomingTransition(WorkflowTransition transition) {
        if (transition == null) {
            return;
        }
        // contains relies on equals, so a transition equal to one already listed is not added a
        // second time.
        if (!inTransitions.contains(transition)) {
            inTransitions.add(transition);
        }
    }

    public WorkflowTransition removeIncomingTransition(WorkflowTransition transition) {
        // Returns the argument whether or not it was in the list, unlike removePerformer, which
        // returns null when nothing was removed.
        inTransitions.remove(transition);
        return transition;
    }

    public List getOutgoingTransitions() {
        return outTransitions;
    }

    public void addOutgoingTransition(WorkflowTransition transition) {
        if (transition == null) {
            return;
        }
        if (!outTransitions.contains(transition)) {
            outTransitions.add(transition);
        }
    }

    public WorkflowTransition removeOutgoingTransition(WorkflowTransition transition) {
        outTransitions.remove(transition);
        return transition;
    }

    public SplitType getSplitType() {
        return splitType;
    }

    public void setSplitType(SplitType splitType_) {
        this.splitType = splitType_;
    }

    /**
     * Converts the text through SplitType.parse; the join and activity type String setters follow
     * the same pattern.
     */
    public void setSplitType(String splitType_) {
        this.splitType = SplitType.parse(splitType_);
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(JoinType joinType_) {
        this.joinType = joinType_;
    }

    public void setJoinType(String joinType_) {
        this.joinType = JoinType.parse(joinType_);
    }

    public ActivityType getActivityType() {
        return this.activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = ActivityType.parse(activityType);
    }

    public Implementation getImplementation() {
        // Stores the NoImplementation it creates, so later calls return that same object until
        // setImplementation or addToolImplementation replaces it.
        if (implementation == null) {
            implementation = new NoImplementation();
        }
        return implementation;
    }

    public void setImplementation(Implementation impl) {
        implementation = impl;
    }

    /**
     * Splits on commas and appends each token to performers; null or empty input is ignored.
     * Unlike addPerformer, duplicates are not filtered and tokens are not trimmed, so "a, b" adds
     * "a" and " b", and "a,,b" adds only "a" and "b".
     */
    public void parsePerformers(String performers_) {
        if (performers_ == null || performers_.length() == 0) {
            return;
        }
        StringTokenizer token = new StringTokenizer(performers_, ",");
        while (token.hasMoreTokens()) {
            this.performers.add(token.nextToken());
        }
    }

    public List getPerformers() {
        return performers;
    }

    /**
     * adds the workflow role id.
     */
    public synchronized void addPerformer(String performerID) {
        if (performers == null) {
            performers = new ArrayList();
        }
        // Duplicate role ids are ignored, so adding "r1" twice leaves one entry.
        if (performers.contains(performerID)) {
            return;
        }
        performers.add(performerID);
    }

    /**
     * remove the workflow role id.
     */
    public synchronized String removePerformer(String performerID) {
        // Returns the removed id, or null when the list is absent or holds no equal id.
        if (performers == null) {
            return null;
        }
        if (!performers.contains(performerID)) {
            return null;
        }
        performers.remove(performerID);
        return performerID;
    }

    public PerformerType getPerformerType() {
        return this.performerType;
    }

    public void setPerformerType(PerformerType performerType_) {
        performerType = performerType_;
    }

    /**
     * adds the implementation tools for activity.
     */
    public void addToolImplementation(ToolImplementation toolImpl) {
        if (toolImpl == null) {
            return;
        }

        // A single tool becomes a ToolSet holding the old tool first and the new one second. An
        // existing ToolSet just gains the new tool. Any other value, null included, is replaced by
        // a new ToolSet holding only the new tool.
        if (implementation instanceof ToolImplementation) {
            // exists one single tool implementation
            ToolImplementation temp = (ToolImplementation) implementation;
            // temp holds the old tool, because this assignment overwrites the field that
            // referenced it.
            implementation = new ToolSet();
            ToolSet toolSet = (ToolSet) implementation;
            toolSet.addToolKit(temp);
            toolSet.addToolKit(toolImpl);
        } else if (implementation instanceof ToolSet) {
            // exists a tool set
            ToolSet toolSet = (ToolSet) implementation;
            toolSet.addToolKit(toolImpl);
        } else {
            // no tools
            implementation = new ToolSet();
            ToolSet toolSet = (ToolSet) implementation;
            toolSet.addToolKit(toolImpl);
        }
    }

    /**
     * adds the activity listener.
     */
    public synchronized void addWorkflowActivityListener(WorkflowActivityListener listener) {
        // Vector accepts duplicates, so a listener registered twice has two entries, and
        // removeElement drops only the first of them.
        listeners.addElement(listener);
    }

    /**
     * removes the activity listener.
     */
    public synchronized void removeWorkflowActivityListener(WorkflowActivityListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * gets the entire activity listeners.
     */
    public synchronized WorkflowActivityListener[] getWorkflowActivityListeners() {
        WorkflowActivityListener[] lns = null;

        Vector listeners_copy = null;
        synchronized (listeners) // swap vector
        {
            // Copies the Vector under its own lock, so the array is built from a snapshot that
            // later add or remove calls cannot change.
            listeners_copy = (Vector) listeners.clone();
        }

        int sizeLNS = listeners_copy.size();
        if (sizeLNS > 0) {
            lns = new WorkflowActivityListener[sizeLNS];
            for (int i = 0; i < sizeLNS; i++) {
                lns[i] = (WorkflowActivityListener) listeners_copy.elementAt(i);
            }
        } else {
            // An empty array rather than null is returned when no listener is registered.
            lns = new WorkflowActivityListener[0];
        }

        return lns;
    }

    public String getListenerClassName() {
        return this.listenerClassName;
    }

    public void setListenerClassName(String className) {
        this.listenerClassName = className;
    }

    public String getInfo() {
        if (workflowProcess != null) {
            // Appends to the owning process's info: with process info X and uuid a1 the result is
            // "X,activityid=a1".
            return workflowProcess.getInfo() + ",activityid=" + uuid;
        } else {
            return "activityid=" + uuid;
        }
    }

    /**
     * Fixed XPDL element name for an activity.
     */
    public String getTagName() {
        return "Activity";
    }
}
