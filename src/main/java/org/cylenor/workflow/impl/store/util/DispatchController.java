package org.cylenor.workflow.impl.store.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cylenor.willow.core.WorkflowServiceBase;
import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowCase;
import org.cylenor.workflow.runtime.WorkflowCaseContext;
import org.cylenor.workflow.runtime.WorkflowPath;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.runtime.WorkflowSubWork;
import org.cylenor.workflow.runtime.WorkflowWork;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.store.persistent.UserTransaction;
import org.cylenor.workflow.store.spi.SpiCaseDatabase;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRole;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowCondition;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.activity.SubFlowImplementation;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.parameter.ActualParameter;
import org.cylenor.workflow.xpdl.parameter.ParameterMode;

/**
 * Moves the work items of a case, inside the caller's transaction.
 * <ul>
 * <li>accept: the performer takes an arrived work item.</li>
 * <li>dispatch: an accepted work item runs its implementation and goes on along the outgoing
 * transitions of its activity: all of them whose condition holds, or the first under an XOR
 * split. A transition into a join goes through JoinActivityController. The end activity closes
 * the case, or, in a subflow, completes the work item that started the subflow.</li>
 * <li>revert: an undispatched work item goes back to the work items it came from.</li>
 * <li>fetch: a dispatched work item is taken back while its next work items are not accepted.</li>
 * </ul>
 * Work items of automatic activities (PERFORMER_AUTOMATION) and subflow activities move on by
 * themselves; those of manual ones wait for the first participant that their performers (role,
 * group, department or participant ids) name.
 */
public final class DispatchController {
    /** Event type of a path along which a work item was dispatched. */
    public static final int PATH_DISP_NORMAL = 501;

    /** Event type of a path that waits at a join. */
    public static final int PATH_DISP_WAITTING = 502;

    public static final int EVENT_ACCEPT = 1;
    public static final int EVENT_DISPATCH = 2;
    public static final int EVENT_REVERT = 3;
    public static final int EVENT_FETCH = 4;

    private DispatchController() {
    }

    public static boolean accept_core(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowWork work) throws WorkflowException {
        checkRunning(work);
        if (work.getAcceptTime() != null) {
            throw new WorkflowException("The work item has already been accepted: " + work.getInfo());
        }
        if (work.getPerformer() == null) {
            work.setPerformer(operator);
        }
        work.setAcceptTime(new Date());
        db.updateWorkflowWork(process, operator, tx, work);
        db.createWorkflowWorkEvent(process, tx, work, operator, new Date(), EVENT_ACCEPT);
        return true;
    }

    public static boolean dispatch_core(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowWork work) throws WorkflowException {
        checkRunning(work);
        if (work.getAcceptTime() == null) {
            throw new WorkflowException("The work item has not been accepted: " + work.getInfo());
        }
        if (work.getDispatchTime() != null) {
            throw new WorkflowException("The work item has already been dispatched: " + work.getInfo());
        }
        execute(wfs, process, operator, db, tx, work);
        work.setDispatchTime(new Date());
        db.updateWorkflowWork(process, operator, tx, work);
        db.createWorkflowWorkEvent(process, tx, work, operator, new Date(), EVENT_DISPATCH);

        WorkflowCase workflowCase = work.getWorkflowCase();
        WorkflowActivity activity = work.getWorkflowActivity();
        WorkflowProcess owner = activity.getWorkflowProcess();
        WorkflowWork parent = work instanceof WorkflowSubWork ? ((WorkflowSubWork) work).getParentWorkflowWork() : null;
        if (activity.getUUID().equals(owner.findExtendedAttribute("ID_ACTIVITY_END").getValue())) {
            if (parent != null) {
                return dispatch_core(wfs, process, operator, db, tx, parent);
            }
            db.closeWorkflowCase(process, operator, tx, workflowCase);
            db.createWorkflowCaseEvent(process, tx, workflowCase, operator, new Date(), WorkflowCase.CASE_CLOSED);
            return true;
        }
        List transitions = chooseTransitions(wfs, activity, workflowCase);
        String batch = db.getCaseIdGenerator().genWorkflowPathBatch(process.getWorkflowPackage().getUUID(), owner.getUUID(),
                activity.getUUID(), workflowCase.getUUID());
        for (int i = 0; i < transitions.size(); i++) {
            WorkflowTransition transition = (WorkflowTransition) transitions.get(i);
            WorkflowActivity to = transition.getToWorkflowActivity();
            if (!JoinType.JOIN_NA.equals(to.getJoinType())) {
                JoinActivityController.dispatch_join(wfs, process, operator, db, tx, work, transition, batch);
                continue;
            }
            WorkflowWork next = db.findWorkflowWork(process, operator, tx, workflowCase,
                    createWork(wfs, process, operator, db, tx, workflowCase, to, parent, new Date()));
            db.createWorkflowPath(process, operator, tx, workflowCase, work, next, batch, PATH_DISP_NORMAL);
            execute_dispatchIfNecessary(wfs, process, operator, db, tx, next);
        }
        return true;
    }

    /**
     * Moves a work item on by itself where its activity needs no participant: a subflow activity
     * starts its process, an automatic activity is accepted and dispatched. A work item with no
     * performer gets one first.
     */
    public static boolean execute_dispatchIfNecessary(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator,
            SpiCaseDatabase db, UserTransaction tx, WorkflowWork work) throws WorkflowException {
        WorkflowActivity activity = work.getWorkflowActivity();
        if (work.getPerformer() == null || work.getArriveTime() == null) {
            if (work.getPerformer() == null) {
                work.setPerformer(performer(wfs, activity, operator));
            }
            if (work.getArriveTime() == null) {
                work.setArriveTime(new Date());
            }
            db.updateWorkflowWork(process, operator, tx, work);
        }
        boolean subflow = ActivityType.ACTIVITY_SUBFLOW.equals(activity.getActivityType());
        if (!subflow && !PerformerType.PERFORMER_AUTOMATION.equals(activity.getPerformerType())) {
            return true;
        }
        if (work.getAcceptTime() == null) {
            work.setAcceptTime(new Date());
            db.updateWorkflowWork(process, operator, tx, work);
        }
        if (!subflow) {
            return dispatch_core(wfs, process, operator, db, tx, work);
        }
        String processId = ((SubFlowImplementation) activity.getImplementation()).getProcessID();
        WorkflowProcess subProcess = process.getWorkflowPackage().findWorkflowProcess(processId);
        WorkflowActivity begin = subProcess.findWorkflowActivity(subProcess.findExtendedAttribute("ID_ACTIVITY_BEGIN").getValue());
        WorkflowCase workflowCase = work.getWorkflowCase();
        WorkflowWork first = db.findWorkflowWork(process, operator, tx, workflowCase,
                createWork(wfs, process, operator, db, tx, workflowCase, begin, work, new Date()));
        db.createWorkflowPath(process, operator, tx, workflowCase, work, first,
                db.getCaseIdGenerator().genWorkflowPathBatch(process.getWorkflowPackage().getUUID(), subProcess.getUUID(),
                        begin.getUUID(), workflowCase.getUUID()), PATH_DISP_NORMAL);
        return execute_dispatchIfNecessary(wfs, process, operator, db, tx, first);
    }

    public static boolean revert_core(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowWork work) throws WorkflowException {
        checkRunning(work);
        if (work.getDispatchTime() != null) {
            throw new WorkflowException("A dispatched work item cannot be reverted: " + work.getInfo());
        }
        List paths = db.getWorkflowPathList(process, operator, tx, work, true);
        if (paths.isEmpty()) {
            throw new WorkflowException("The work item came from no other: " + work.getInfo());
        }
        db.deleteWorkflowWork(process, operator, tx, work);
        for (int i = 0; i < paths.size(); i++) {
            WorkflowWork from = ((WorkflowPath) paths.get(i)).getFromWorkflowWork();
            from.setDispatchTime(null);
            db.updateWorkflowWork(process, operator, tx, from);
            db.createWorkflowWorkEvent(process, tx, from, operator, new Date(), EVENT_REVERT);
            if (PerformerType.PERFORMER_AUTOMATION.equals(from.getWorkflowActivity().getPerformerType())
                    && !db.getWorkflowPathList(process, operator, tx, from, true).isEmpty()) {
                revert_core(wfs, process, operator, db, tx, from);
            }
        }
        return true;
    }

    public static boolean fetch_core(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowWork work) throws WorkflowException {
        checkRunning(work);
        if (work.getDispatchTime() == null) {
            throw new WorkflowException("The work item has not been dispatched: " + work.getInfo());
        }
        List paths = db.getWorkflowPathList(process, operator, tx, work, false);
        for (int i = 0; i < paths.size(); i++) {
            WorkflowWork next = ((WorkflowPath) paths.get(i)).getToWorkflowWork();
            if (next != null && (next.getAcceptTime() != null || next.getDispatchTime() != null)) {
                throw new WorkflowException("The next work item has already been taken: " + next.getInfo());
            }
        }
        for (int i = 0; i < paths.size(); i++) {
            WorkflowWork next = ((WorkflowPath) paths.get(i)).getToWorkflowWork();
            if (next != null) {
                db.deleteWorkflowWork(process, operator, tx, next);
            }
        }
        work.setDispatchTime(null);
        db.updateWorkflowWork(process, operator, tx, work);
        db.createWorkflowWorkEvent(process, tx, work, operator, new Date(), EVENT_FETCH);
        return true;
    }

    /**
     * Creates the work item of an activity for its performer; with a parent work item it is a
     * work item of a subflow. A work item at a join is created without an arrival time: it
     * arrives when the join goes on.
     */
    public static String createWork(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowWork parent, Date arriveTime)
            throws WorkflowException {
        WorkflowParticipant performer = performer(wfs, activity, operator);
        if (parent == null) {
            return db.createWorkflowWork(process, operator, tx, workflowCase, activity, performer, arriveTime);
        }
        return db.createWorkflowSubWork(process, operator, tx, workflowCase, activity, parent, performer, arriveTime);
    }

    /**
     * The operator for automatic and subflow activities; otherwise the first participant of the
     * first of the activity's performers (a role, group, department or participant id) that has
     * one.
     */
    private static WorkflowParticipant performer(WorkflowService wfs, WorkflowActivity activity, WorkflowParticipant operator)
            throws WorkflowException {
        if (PerformerType.PERFORMER_AUTOMATION.equals(activity.getPerformerType())
                || ActivityType.ACTIVITY_SUBFLOW.equals(activity.getActivityType())) {
            return operator;
        }
        UserDatabase users = wfs.getUserDatabase();
        List performers = activity.getPerformers();
        for (int i = 0; i < performers.size(); i++) {
            String id = ((String) performers.get(i)).trim();
            Iterator participants = null;
            WorkflowRole role = users.findRole(id);
            WorkflowGroup group = role == null ? users.findGroup(id) : null;
            WorkflowDepartment department = role == null && group == null ? users.findDepartment(id) : null;
            if (role != null) {
                participants = role.getParticipants();
            } else if (group != null) {
                participants = group.getParticipants();
            } else if (department != null) {
                participants = department.getParticipants();
            }
            if (participants != null && participants.hasNext()) {
                return (WorkflowParticipant) participants.next();
            }
            WorkflowParticipant participant = participants == null ? users.findParticipant(id) : null;
            if (participant != null) {
                return participant;
            }
        }
        throw new WorkflowException("No participant performs activity " + activity.getInfo());
    }

    private static List chooseTransitions(WorkflowService wfs, WorkflowActivity activity, WorkflowCase workflowCase)
            throws WorkflowException {
        List outgoing = activity.getOutgoingTransitions();
        List chosen = new ArrayList();
        for (int i = 0; i < outgoing.size(); i++) {
            WorkflowTransition transition = (WorkflowTransition) outgoing.get(i);
            if (holds(wfs, transition, workflowCase)) {
                chosen.add(transition);
                if (SplitType.SPLIT_XOR.equals(activity.getSplitType())) {
                    break;
                }
            }
        }
        if (chosen.isEmpty()) {
            throw new WorkflowException("No transition leaves activity " + activity.getInfo());
        }
        return chosen;
    }

    /**
     * A transition without a condition always holds; a condition holds when the script
     * interpreter gives true for it, with the case's parameters as variables named by their ids.
     */
    private static boolean holds(WorkflowService wfs, WorkflowTransition transition, WorkflowCase workflowCase)
            throws WorkflowException {
        WorkflowCondition condition = transition.getCondition();
        if (condition == null || condition.getContent() == null || condition.getContent().trim().length() == 0) {
            return true;
        }
        HashMap variables = new HashMap();
        WorkflowCaseContext context = workflowCase.getCaseContext();
        for (Enumeration ids = context.getParameterNames(); ids.hasMoreElements();) {
            WorkflowParameter parameter = context.getParameterByID((String) ids.nextElement());
            variables.put(parameter.getUUID(), parameter.getValue());
        }
        return Boolean.TRUE.equals(wfs.getScriptInterpretor().evaluate(condition.getContent(), variables));
    }

    /**
     * Executes the work item's implementation. The tools of a tool set run their applications with
     * the class loader of the service, and the case parameters that each was handed as OUT or
     * INOUT are saved after it ran.
     */
    private static void execute(WorkflowService wfs, WorkflowProcess process, WorkflowParticipant operator, SpiCaseDatabase db,
            UserTransaction tx, WorkflowWork work) throws WorkflowException {
        Implementation implementation = work.getWorkflowActivity().getImplementation();
        if (!(implementation instanceof ToolSet) || !(wfs instanceof WorkflowServiceBase)) {
            work.execute();
            return;
        }
        WorkflowCase workflowCase = work.getWorkflowCase();
        List tools = ((ToolSet) implementation).getToolKits();
        for (int t = 0; t < tools.size(); t++) {
            ToolImplementation tool = (ToolImplementation) tools.get(t);
            tool.execute(work, ((WorkflowServiceBase) wfs).getLoader().getClassLoader());
            WorkflowApplication application = process.getWorkflowPackage().findWorkflowApplication(tool.getApplicationID());
            for (int i = 0; i < application.getFormalParameters().size(); i++) {
                WorkflowParameter parameter = workflowCase.getCaseContext().getParameterByName(
                        ((ActualParameter) tool.getActualParameters().get(i)).getUUID());
                if (parameter != null && !ParameterMode.MODE_IN.equals(application.findFormalParameter(i).getMode())) {
                    db.updateWorkflowParameter(process, operator, tx, workflowCase, parameter);
                }
            }
        }
    }

    private static void checkRunning(WorkflowWork work) throws WorkflowException {
        if (work.getWorkflowCase().getStatus() != WorkflowCase.CASE_RUNNING) {
            throw new WorkflowException("The case is not running: " + work.getWorkflowCase().getUUID());
        }
    }
}
