/*
 * Checks and normalizes a parsed WorkflowPackage in passes that report problems as a list of
 * WorkflowException instead of throwing. internalValidate reads the raw extended attributes and
 * object references and reports any that are missing, blank or mismatched. internalFormat moves
 * those attributes into typed properties (hidden flag, script condition, activity type, page
 * implementation, performer type and mode, application and listener class names), removes most of
 * them, links transitions to their activities and checks implementation kinds. externalFormat then
 * loads and instantiates the listener classes whose names internalFormat stored. Because
 * internalFormat removes attributes that internalValidate reads, validation has to run first, and
 * externalFormat has to run after internalFormat; dumpErrorList prints any of the returned lists.
 */
package org.cylenor.workflow.xpdl.parser;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.WorkflowUtilities;
import org.cylenor.workflow.event.CaseEventListener;
import org.cylenor.workflow.event.WorkEventListener;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowCondition;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.NoImplementation;
import org.cylenor.workflow.xpdl.activity.PageImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerMode;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SubFlowImplementation;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.condition.ConditionType;
import org.cylenor.workflow.xpdl.condition.ScriptCondition;

/**
 * <code>XPDLParserTools</code> -- validates and normalizes a parsed
 * WorkflowPackage and collects the format errors found.
 */
public class XPDLParserTools {

    /**
     * <pre>
     * 功能:验证xpdl class metadata.
     * </pre>
     * 
     * @param workflowPackage
     * @return List of WorkflowException
     */
	public static List internalValidate(WorkflowPackage workflowPackage) {
		// Problems are collected, never thrown, so one call reports every problem in the package;
		// an empty list means every check passed.
		List errorList = new ArrayList();

		// A null package returns the same empty list as a valid one, so callers cannot tell the
		// two apart from the result alone.
		if (workflowPackage == null)
			return errorList;

		// The process list and its size are read once and reused by every per-process section
		// below.
		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();

		// -------------------属性: ID_PROCESS_MAIN
		ExtendedAttribute attribute = (ExtendedAttribute) workflowPackage
				.findExtendedAttribute("ID_PROCESS_MAIN");
		// An absent attribute and a present but blank one give the same message; for example, a
		// value of "" has length 0 and is reported just like a missing attribute.
		if (attribute != null) {
			String processId = attribute.getValue();
			if (processId == null || processId.length() == 0)
				errorList.add(new WorkflowException(
						"package attribute 'ID_PROCESS_MAIN' must be set."
								+ workflowPackage.toString()));
		} else {
			errorList
					.add(new WorkflowException(
							"package attribute 'ID_PROCESS_MAIN' must be set."
									+ workflowPackage.toString()));
		}

		// -------------------属性: APPLICATION_QUALIFIED_CLASS_NAME
		List appList = workflowPackage.getApplications();
		int app_size = appList.size();
		// Every application must carry a nonblank class name; the message embeds the application's
		// UUID so the caller can tell which of several applications failed.
		for (int i = 0; i < app_size; i++) {
			WorkflowApplication app = (WorkflowApplication) appList.get(i);
			ExtendedAttribute attribute1 = app
					.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
			if (attribute1 != null) {
				String className = attribute1.getValue();
				if (className == null || className.length() == 0)
					errorList
							.add(new WorkflowException(
									"application attribute 'APPLICATION_QUALIFIED_CLASS_NAME' must be set.{"
											+ workflowPackage
											+ ",applicationUUID="
											+ app.getUUID() + "}"));
			} else {
				errorList
						.add(new WorkflowException(
								"application attribute 'APPLICATION_QUALIFIED_CLASS_NAME' must be set."
										+ "{" + workflowPackage
										+ ",applicationUUID=" + app.getUUID()
										+ "}"));
			}
		}

		// -------------------属性: ID_ACTIVITY_BEGIN,ID_ACTIVITY_END
		String activityId = null;
		// Begin and end are checked independently, so a process lacking both attributes adds two
		// errors, one per attribute.
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			// ID_ACTIVITY_BEGIN
			attribute = (ExtendedAttribute) workflowProcess
					.findExtendedAttribute("ID_ACTIVITY_BEGIN");
			if (attribute != null) {
				activityId = attribute.getValue();
				if (activityId == null || activityId.length() == 0)
					errorList.add(new WorkflowException(
							"process attribute 'ID_ACTIVITY_BEGIN' must be set."
									+ workflowProcess.toString()));
			} else {
				errorList.add(new WorkflowException(
						"process attribute 'ID_ACTIVITY_BEGIN' must be set."
								+ workflowProcess.toString()));
			}
			// ID_ACTIVITY_END
			attribute = (ExtendedAttribute) workflowProcess
					.findExtendedAttribute("ID_ACTIVITY_END");
			if (attribute != null) {
				activityId = attribute.getValue();
				if (activityId == null || activityId.length() == 0)
					errorList.add(new WorkflowException(
							"process attribute 'ID_ACTIVITY_END' must be set."
									+ workflowProcess.toString()));
			} else {
				errorList.add(new WorkflowException(
						"process attribute 'ID_ACTIVITY_END' must be set."
								+ workflowProcess.toString()));
			}
		}

		// -------------------属性: ACTIVITY_TYPE
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			// Every activity in every process needs a nonblank ACTIVITY_TYPE, whatever kind of
			// activity it is meant to be.
			for (int j = 0; j < activitySize; j++) {
				WorkflowActivity activity = (WorkflowActivity) activies.get(j);
				// ACTIVITY_TYPE
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("ACTIVITY_TYPE");
				if (attribute != null) {
					String activity_type = attribute.getValue();
					if (activity_type == null || activity_type.length() == 0)
						errorList
								.add(new WorkflowException(
										"activity attribute 'ACTIVITY_TYPE' must be set."
												+ activity.toString()));
				} else {
					errorList.add(new WorkflowException(
							"activity attribute 'ACTIVITY_TYPE' must be set."
									+ activity.toString()));
				}
			}
		}

		// -------------------属性:
		// PERFORMER_TYPE(ACTIVITY_TYPE=ACTIVITY_BUSINESS)
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			for (int j = 0; j < activitySize; j++) {
				WorkflowActivity activity = (WorkflowActivity) activies.get(j);
				// PERFORMER_TYPE
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("ACTIVITY_TYPE");
				// The null test runs first so parse is never reached with a missing attribute; an
				// activity without ACTIVITY_TYPE is handled as a business activity here, so it can
				// earn both an ACTIVITY_TYPE error and a PERFORMER_TYPE error.
				if (attribute == null
						|| ActivityType.parse(attribute.getValue()).equals(
								ActivityType.ACTIVITY_BUSINESS)) {

					attribute = (ExtendedAttribute) activity
							.findExtendedAttribute("PERFORMER_TYPE");
					if (attribute != null) {
						String performer_type = attribute.getValue();
						if (performer_type == null
								|| performer_type.length() == 0)
							errorList
									.add(new WorkflowException(
											"activity attribute 'PERFORMER_TYPE' must be set."
													+ activity.toString()));
					} else {
						errorList
								.add(new WorkflowException(
										"activity attribute 'PERFORMER_TYPE' must be set."
												+ activity.toString()));
					}
				}
			}
		}

		// --- ToolImplementation: Id:Activity.Implementation --->>Tool.Id
		// ---SubFlowImplementation: Id:Activity.Implementation --->>SubFlow.Id
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ToolImplementation toolImpl = null;
			ToolSet toolSet = null;
			SubFlowImplementation subFlowImpl = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				impl = (Implementation) activity.getImplementation();
				if (impl != null) {
					// The value of a tool implementation is an application id; it must be non-null
					// and resolve through findApplication, and the check applies only when the
					// activity's typed activity type is business.
					if (impl instanceof ToolImplementation
							&& ActivityType.ACTIVITY_BUSINESS.equals(activity
									.getActivityType())) {
						toolImpl = (ToolImplementation) impl;
						String appId = toolImpl.getValue();
						if (appId == null
								|| workflowPackage.findApplication(appId) == null) {
							errorList.add(new WorkflowException(
									"Tool attribute 'Id'' must be set."
											+ activity.toString()));
						}
					}
					if (impl instanceof ToolSet
							&& ActivityType.ACTIVITY_BUSINESS.equals(activity
									.getActivityType())) {
						toolSet = (ToolSet) impl;
						List toolImpls = toolSet.getToolKits();
						int toolImpls_size = toolImpls.size();
						// Each tool kit of a ToolSet is checked on its own, so a set holding three
						// unresolved ids adds three errors for the same activity.
						for (int k = 0; k < toolImpls_size; k++) {
							toolImpl = (ToolImplementation) toolImpls.get(k);
							String appId = toolImpl.getValue();
							if (appId == null
									|| workflowPackage.findApplication(appId) == null) {
								errorList.add(new WorkflowException(
										"Tool attribute 'Id'' must be set."
												+ activity.toString()));
							}
						}
					}
					// A subflow implementation's value must name a process that
					// findWorkflowProcess can find in this same package.
					if (impl instanceof SubFlowImplementation
							&& ActivityType.ACTIVITY_SUBFLOW.equals(activity
									.getActivityType())) {
						subFlowImpl = (SubFlowImplementation) impl;
						String processId = subFlowImpl.getValue();
						if (processId == null
								|| workflowPackage.findWorkflowProcess(processId) == null) {
							errorList.add(new WorkflowException(
									"SubFlow attribute 'Id' must be set."
											+ activity.toString()));
						}
					}
				}
			}
		}

		// --- Transition check ( From To).
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List trans = workflowProcess.getTransitions();
			int trans_size = trans.size();
			WorkflowTransition tran = null;
			for (int j = 0; j < trans_size; j++) {
				tran = (WorkflowTransition) trans.get(j);
				// The two endpoints are reported separately; a transition with neither endpoint
				// set adds two errors.
				if (tran.getFromActivity() == null) {
					errorList.add(new WorkflowException(
							"Transition attribute 'From' must be set."
									+ tran.toString()));
				}
				if (tran.getToActivity() == null) {
					errorList.add(new WorkflowException(
							"Transition attribute 'To' must be set."
									+ tran.toString()));
				}
			}
		}

		// --- activity "PERFORMER_TYPE" & "ACTIVITY_TYPE" check.
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			for (int j = 0; j < activitySize; j++) {
				WorkflowActivity activity = (WorkflowActivity) activies.get(j);
				// ACTIVITY_TYPE!=Business --> PERFORMER_TYPE=Automation
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("ACTIVITY_TYPE");
				// Only activities whose type is present and not business are checked: their
				// PERFORMER_TYPE, when present, must parse to automation. An absent PERFORMER_TYPE
				// passes here, and business activities are skipped.
				if (attribute != null
						&& !ActivityType.parse(attribute.getValue()).equals(
								ActivityType.ACTIVITY_BUSINESS)) {
					attribute = (ExtendedAttribute) activity
							.findExtendedAttribute("PERFORMER_TYPE");
					if (attribute != null
							&& !PerformerType.parse(attribute.getValue())
									.equals(PerformerType.PERFORMER_AUTOMATION)) {
						errorList
								.add(new WorkflowException(
										"activity attribute 'PERFORMER_TYPE' and attribute 'ACTIVITY_TYPE' mismatched. "
												+ activity.toString()));
					}
				}
			}
		}

		return errorList;
	}

    /**
     * <pre>
     * 功能:正规化xpdl class metadata.
     * </pre>
     * 
     * @param workflowPackage
     * @return List of WorkflowException
     */
	public static List internalFormat(WorkflowPackage workflowPackage) {
		// The same error-list contract as internalValidate; in this method only the
		// implementation-kind checks add errors, and the other sections change the package in
		// place.
		List errorList = new ArrayList();

		if (workflowPackage == null)
			return errorList;

		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();

		// ------------------Transition: ExtendedAttribute -> HIDDEN
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				ExtendedAttribute attribute = (ExtendedAttribute) transition
						.findExtendedAttribute("HIDDEN_BOOLEAN");
				// Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
				// leaves the hidden flag as it was; the attribute is removed either way.
				if (attribute != null) {
					String value = attribute.getValue();
					if (value != null && Boolean.valueOf(value).booleanValue()) {
						transition.setHidden(true);
					}
					transition
							.removeExtendedAttribute("HIDDEN_BOOLEAN");
				}
			}
		}

		// ------------------Transition: ExtendedAttribute -> Condition
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				WorkflowCondition condition = transition.getWorkflowCondition();
				// Transitions without condition content are left alone, and their CONDITION_TYPE
				// attribute stays on them.
				if (condition != null && condition.getContent() != null) {
					ExtendedAttribute attribute = (ExtendedAttribute) transition
							.findExtendedAttribute("CONDITION_TYPE");
					if (attribute != null) {
						ConditionType ctype = ConditionType.parse(attribute
								.getValue());
						// Only the script type replaces the condition, with a ScriptCondition
						// carrying the same content; any other parsed type keeps the original
						// condition, but the attribute is still removed.
						if (ConditionType.CONDITION_SCRIPT.equals(ctype)) {
							transition
									.setWorkflowCondition(new ScriptCondition(
											condition.getContent()));
						}
						transition
								.removeExtendedAttribute("CONDITION_TYPE");
					}
				}
			}
		}

		// ------------------Transition: add...
		// WorkflowActivity.addIncomingTransition
		// WorkflowActivity.addOutgoingTransition
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List transitions = workflowProcess.getTransitions();
			int tran_size = transitions.size();
			WorkflowTransition transition = null;
			WorkflowActivity fromActivity = null;
			WorkflowActivity toActivity = null;
			for (int j = 0; j < tran_size; j++) {
				transition = (WorkflowTransition) transitions.get(j);
				fromActivity = transition.getFromActivity();
				toActivity = transition.getToActivity();
				// Null endpoints are skipped silently here; internalValidate is the step that
				// reports them.
				if (fromActivity != null) {
					fromActivity.addOutgoingTransition(transition);
				}
				if (toActivity != null) {
					toActivity.addIncomingTransition(transition);
				}
			}
		}

		// -------------------Activity: ExtendedAttribute -> ActivityType
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ExtendedAttribute attribute = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);

				// ----------------------属性: ACTIVITY_TYPE
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("ACTIVITY_TYPE");
				// The parsed type becomes the activity's typed property and the raw attribute is
				// dropped, so later sections and later calls read getActivityType instead.
				if (attribute != null) {
					activity.setActivityType(ActivityType.parse(attribute
							.getValue()));
					activity
							.removeExtendedAttribute("ACTIVITY_TYPE");
				}
			}
			// --如果beginActivit 存在,则默认为ActivityType.ACTIVITY_BEGIN
			activity = WorkflowUtilities.getBeginActivity(workflowProcess);
			if (activity != null) {
				activity.setActivityType(ActivityType.ACTIVITY_BEGIN);
			}
			// --如果endActivity 存在,则默认为ActivityType.ACTIVITY_END
			activity = WorkflowUtilities.getEndActivity(workflowProcess);
			if (activity != null) {
				activity.setActivityType(ActivityType.ACTIVITY_END);
			}
		}

		// -------------------Activity:ExtendedAttribute --> PageImplementation
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ExtendedAttribute attribute = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				// ----------------------属性:
				// PAGE_URL
				// --如果Implementation是NoImplementation
				// 如果有 PAGE_URL属性,则设置为PageImpl
				impl = (Implementation) activity.getImplementation();
				// Only activities with NoImplementation are upgraded to a PageImplementation built
				// from PAGE_URL; other implementations keep their kind, and PAGE_URL is not
				// removed.
				if (impl != null && (impl instanceof NoImplementation)) {
					attribute = (ExtendedAttribute) activity
							.findExtendedAttribute("PAGE_URL");
					if (attribute != null) {
						activity.setImplementation(new PageImplementation(
								attribute.getValue()));
					}
				}
			}
		}

		// -------------------Activity:ExtendedAttribute -> PerformerType
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ExtendedAttribute attribute = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				// ----------------------属性: PERFORMER_TYPE
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("PERFORMER_TYPE");
				// The same convert-then-remove pattern as ACTIVITY_TYPE: the parsed performer type
				// is stored and the attribute is dropped.
				if (attribute != null) {
					activity.setPerformerType(PerformerType.parse(attribute
							.getValue()));
					activity
							.removeExtendedAttribute("PERFORMER_TYPE");
				}
			}
		}

		// -------------------添加: (static)WorkflowApplication ->
		// QualifiedClassName
		List wfApps = workflowPackage.getApplications();
		int wfAppSize = wfApps.size();
		WorkflowApplication wfApp = null;
		for (int i = 0; i < wfAppSize; i++) {
			wfApp = (WorkflowApplication) wfApps.get(i);
			ExtendedAttribute attribute = (ExtendedAttribute) wfApp
					.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
			// The class name is copied as given, even if blank; the attribute is removed
			// afterwards.
			if (attribute != null) {
				wfApp.setQualifiedClassName(attribute.getValue());
				wfApp
						.removeExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
			}
		}

		// -------------------activity 中 Implementation 校验
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ToolImplementation toolImpl = null;
			ToolSet toolSet = null;
			SubFlowImplementation subFlowImpl = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				// These checks read the activity type set earlier in this same method, so they
				// must stay after the ACTIVITY_TYPE section; an activity whose implementation is
				// null passes all three.
				impl = (Implementation) activity.getImplementation();
				// --ACTIVITY_TYPE=ACTIVITY_BUSINESS,排除SubFlowImplementation
				if (ActivityType.ACTIVITY_BUSINESS.equals(activity
						.getActivityType())
						&& impl != null
						&& (impl instanceof SubFlowImplementation)) {
					// A business activity may use any implementation except a subflow.
					errorList
							.add(new WorkflowException(
									"ActivityType 'ACTIVITY_BUSINESS' Implementation can not be 'SubFlow'. "
											+ activity.toString()));
				}
				// --ACTIVITY_TYPE=ACTIVITY_SUBFLOW,只能是SubFlowImplementation
				if (ActivityType.ACTIVITY_SUBFLOW.equals(activity
						.getActivityType())
						&& impl != null
						&& (!(impl instanceof SubFlowImplementation))) {
					// A subflow activity accepts only a SubFlowImplementation.
					errorList
							.add(new WorkflowException(
									"ActivityType 'ACTIVITY_SUBFLOW' Implementation must be 'SubFlow'. "
											+ activity.toString()));
				}
				// --ACTIVITY_TYPE=ACTIVITY_ROUTE,只能是NoImplementation
				if (ActivityType.ACTIVITY_ROUTE.equals(activity
						.getActivityType())
						&& impl != null
						&& (!(impl instanceof NoImplementation))) {
					// A route activity accepts only NoImplementation.
					errorList.add(new WorkflowException(
							"ActivityType 'ACTIVITY_ROUTE' Implementation must be 'No'. "
									+ activity.toString()));
				}
			}
		}

		// -------------------(static)WorkflowProcess -> ExtendedAttribute
		// -> Listener
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			ExtendedAttribute attribute = (ExtendedAttribute) workflowProcess
					.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
			// The stored class name is what externalFormat later loads; after this step the
			// attribute no longer exists on the process.
			if (attribute != null) {
				workflowProcess.setListenerClassName(attribute.getValue());
				workflowProcess
						.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
			}
		}

		// -------------------(static)Activity -> ExtendedAttribute -> Listener
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ExtendedAttribute attribute = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
				// Per-activity listener class names are stored the same way and are consumed by
				// externalFormat's activity loop.
				if (attribute != null) {
					activity.setListenerClassName(attribute.getValue());
					activity
							.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
				}
			}
		}

		// -------------------Activity:ExtendedAttribute -> PerformerMode
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			Implementation impl = null;
			ExtendedAttribute attribute = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				// ----------------------属性: PERFORMER_MODE
				attribute = (ExtendedAttribute) activity
						.findExtendedAttribute("PERFORMER_MODE");
				// PERFORMER_MODE is parsed into the activity's typed property and the attribute is
				// removed.
				if (attribute != null) {
					activity.setPerformerMode(PerformerMode.parse(attribute
							.getValue()));
					activity
							.removeExtendedAttribute("PERFORMER_MODE");
				}
			}
		}

		return errorList;
	}

    /**
     * <pre>
     * 功能: 外部相关格式化
     *         ---载入(static)工作流监听器
     * </pre>
     * 
     * @param workflowPackage
     * @return List of exception
     */
	public static List externalFormat(WorkflowPackage workflowPackage) {
		// The loader of this class is the default for listener classes.
		return XPDLParserTools.externalFormat(workflowPackage, XPDLParserTools.class
				.getClassLoader());
	}

    /**
     * <pre>
     * 功能: 外部相关格式化
     * 主要载入:(static)工作流监听器
     * </pre>
     * 
     * @param workflowPackage
     * @return List of WorkflowException
     */
	public static List externalFormat(WorkflowPackage workflowPackage,
			ClassLoader loader) {

		// A null loader falls back to this class's own loader, the same default the one-argument
		// overload passes.
		if (loader == null) {
			loader = XPDLParserTools.class.getClassLoader();
		}

		List errorList = new ArrayList();

		if (workflowPackage == null)
			return errorList;

		List processList = workflowPackage.getWorkflowProcesses();

		// -------------------(static)Process -> ExtendedAttribute -> Listener

		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			String className = workflowProcess.getListenerClassName();

			// A null or empty name means the process has no listener and is skipped without an
			// error.
			if (className != null && className.length() > 0) {
				try {
					// newInstance needs an accessible no-argument constructor; a missing class, a
					// failing constructor or a class that is not a CaseEventListener all throw,
					// land in the catch below and become one error each.
					Class implClass = loader.loadClass(className);
					CaseEventListener listener = (CaseEventListener) implClass
							.newInstance();

					// The new instance is attached only after loading, instantiating and the cast
					// have all succeeded, so a failure leaves the process without that listener.
					workflowProcess.addCaseListener(listener);

				} catch (Throwable ex) {
					// Catching Throwable keeps one bad class from stopping the remaining
					// processes; the failure is both recorded with its cause and printed to
					// System.err together with the loader used.
					errorList.add(new WorkflowException(
							"Can not load class :" + className, ex));
					System.err.println("Can not load class :" + className);
					System.err.println(loader);
				}
			}
		}

		// -------------------(static)Activity -> ExtendedAttribute -> Listener
		for (int i = 0; i < processList.size(); i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			WorkflowActivity activity = null;
			String className = null;
			for (int j = 0; j < activitySize; j++) {
				activity = (WorkflowActivity) activies.get(j);
				className = activity.getListenerClassName();
				// Activities follow the same rule as processes: a null or empty listener name
				// means nothing to load.
				if (className != null && className.length() > 0) {
					try {
						Class implClass = loader.loadClass(className);
						// The instance must be a WorkEventListener; any failure here is caught
						// below and the loop continues with the next activity.
						WorkEventListener listener = (WorkEventListener) implClass
								.newInstance();

						activity.addWorkListener(listener);
					} catch (Throwable ex) {
						errorList.add(new WorkflowException(
								"Can not load class :" + className, ex));
						System.err.println("Can not load class :" + className);
						System.err.println(loader);
					}
				}
			}
		}

		// Each entry in the list stands for one listener class that could not be loaded or
		// instantiated.
		return errorList;
	}

	/**
	 * 输出error List到stream
	 */
	public static void dumpErrorList(List errorList, PrintStream stream) {
		// Nothing, not even the banners, is printed for a null or empty list; otherwise each
		// exception's stack trace appears between a BEGIN and an END banner.
		if (errorList != null && errorList.size() > 0) {
			stream
					.println("--------------------------XPDLParserTools Error Dump  BEGIN--------------------------");
			int errSize = errorList.size();
			if (errSize > 0) {
				for (int i = 0; i < errSize; i++) {
					// Every element is cast to WorkflowException, which holds for the lists built
					// by the methods above.
					WorkflowException except = (WorkflowException) errorList
							.get(i);
					except.printStackTrace(stream);
				}
			}
			stream
					.println("--------------------------XPDLParserTools Error Dump  END--------------------------");
		}
	}

	/**
	 * 输出error List到stream
	 */
	public static void dumpErrorList(List errorList, PrintWriter stream) {
		// Same output as the PrintStream variant, written to a PrintWriter.
		if (errorList != null && errorList.size() > 0) {
			stream
					.println("--------------------------XPDLParserTools Error Dump  BEGIN--------------------------");
			int errSize = errorList.size();
			if (errSize > 0) {
				for (int i = 0; i < errSize; i++) {
					WorkflowException except = (WorkflowException) errorList
							.get(i);
					except.printStackTrace(stream);
				}
			}
			stream
					.println("--------------------------XPDLParserTools Error Dump  END--------------------------");
		}
	}

	/**
	 * 是否存在JOIN Activity
	 * 
	 * @param workflowPackage
	 */
	public static boolean containsJoinActivity(WorkflowPackage workflowPackage) {
		// There is no null guard, so a null package throws NullPointerException here.
		List processList = workflowPackage.getWorkflowProcesses();
		int process_size = processList.size();
		for (int i = 0; i < process_size; i++) {
			WorkflowProcess workflowProcess = (WorkflowProcess) processList
					.get(i);
			List activies = workflowProcess.getActivities();
			int activitySize = activies.size();
			for (int j = 0; j < activitySize; j++) {
				WorkflowActivity activity = (WorkflowActivity) activies.get(j);
				JoinType joinType = activity.getJoinType();
				// A null join type or JOIN_UNKNOWN counts as no join; the scan returns true at the
				// first other value and skips the remaining activities and processes.
				if (joinType != null && !JoinType.JOIN_UNKNOWN.equals(joinType)) {
					return true;
				}
			}
		}
		// Reached only when no activity in any process has a known join type, including when the
		// package has no processes at all.
		return false;
	}


}
