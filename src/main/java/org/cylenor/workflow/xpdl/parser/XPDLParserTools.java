/*
 * Checks and converts a parsed XPDL workflow package in three stages, and each stage returns a
 * list of WorkflowException entries instead of throwing. internalValidate inspects the raw
 * extended attributes on the package, its applications, processes, activities and transitions.
 * internalFormat then moves most of those attributes into typed fields and removes them, links
 * transitions to their activities, and checks activity type against implementation kind.
 * externalFormat loads the listener classes named by the listener class names that internalFormat
 * copies out of LISTENER_QUALIFIED_CLASS_NAME, and attaches instances of them. Because
 * internalFormat removes ACTIVITY_TYPE, PERFORMER_TYPE and APPLICATION_QUALIFIED_CLASS_NAME,
 * internalValidate has to run before it, or those attributes are reported as missing.
 */
package org.cylenor.workflow.xpdl.parser;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowCondition;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.NoImplementation;
import org.cylenor.workflow.xpdl.activity.PageImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SubFlowImplementation;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.condition.ConditionType;
import org.cylenor.workflow.xpdl.condition.ScriptCondition;
import org.cylenor.workflow.xpdl.event.WorkflowActivityListener;
import org.cylenor.workflow.xpdl.event.WorkflowProcessListener;

/**
 * Holds only static methods and no fields, so all state lives in the WorkflowPackage passed to
 * each call.
 */
public class XPDLParserTools {

    /**
     * Collects every problem it finds instead of stopping at the first one. For example, a missing
     * ID_ACTIVITY_BEGIN on two processes plus a missing PERFORMER_TYPE on one activity give three
     * entries. Each message ends with a brace-enclosed list of the UUIDs of the package and the
     * offending element. Nothing here sets or removes attributes, and an empty returned list means
     * every check passed.
     */
    public static List internalValidate(WorkflowPackage workflowPackage) {
        List errorList = new ArrayList();

        List processList = workflowPackage.getWorkflowProcesses();
        int process_size = processList.size();

        // An attribute that exists but holds null or an empty string counts the same as a missing
        // one, and both branches add the same message; this pattern repeats for each required
        // attribute below.
        ExtendedAttribute attribute = workflowPackage.findExtendedAttribute("ID_PROCESS_MAIN");
        if (attribute != null) {
            String processId = attribute.getValue();
            if (processId == null || processId.length() == 0) {
                errorList.add(new WorkflowException("package attribute 'ID_PROCESS_MAIN' must be set." +
                        "{packageID=" + workflowPackage.getUUID() + "}"));
            }
        } else {
            errorList.add(new WorkflowException("package attribute 'ID_PROCESS_MAIN' must be set." +
                    "{packageID=" + workflowPackage.getUUID() + "}"));
        }

        List appList = workflowPackage.getWorkflowApplications();
        int app_size = appList.size();
        // Each application must name its class through APPLICATION_QUALIFIED_CLASS_NAME, which
        // internalFormat later copies into the application's qualified class name.
        for (int i = 0; i < app_size; i++) {
            WorkflowApplication app = (WorkflowApplication) appList.get(i);
            attribute = app.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
            if (attribute != null) {
                String className = attribute.getValue();
                if (className == null || className.length() == 0) {
                    errorList.add(new WorkflowException("application attribute 'APPLICATION_QUALIFIED_CLASS_NAME' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",applicationID=" + app.getUUID() +
                            "}"));
                }
            } else {
                errorList.add(new WorkflowException("application attribute 'APPLICATION_QUALIFIED_CLASS_NAME' must be set." +
                        "{packageID=" + workflowPackage.getUUID() +
                        ",applicationID=" + app.getUUID() +
                        "}"));
            }
        }

        // Begin and end activity IDs are required on every process, but only their presence is
        // checked, not whether they match an activity in that process.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            attribute = workflowProcess.findExtendedAttribute("ID_ACTIVITY_BEGIN");
            String activityId = null;
            if (attribute != null) {
                activityId = attribute.getValue();
                if (activityId == null || activityId.length() == 0) {
                    errorList.add(new WorkflowException("process attribute 'ID_ACTIVITY_BEGIN' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() +
                            "}"));
                }
            } else {
                errorList.add(new WorkflowException("process attribute 'ID_ACTIVITY_BEGIN' must be set." +
                        "{packageID=" + workflowPackage.getUUID() +
                        ",processID=" + workflowProcess.getUUID() +
                        "}"));
            }

            // activityId is reused for the end attribute, so the begin value is not kept past this
            // point.
            attribute = workflowProcess.findExtendedAttribute("ID_ACTIVITY_END");
            if (attribute != null) {
                activityId = attribute.getValue();
                if (activityId == null || activityId.length() == 0) {
                    errorList.add(new WorkflowException("process attribute 'ID_ACTIVITY_END' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() +
                            "}"));
                }
            } else {
                errorList.add(new WorkflowException("process attribute 'ID_ACTIVITY_END' must be set." +
                        "{packageID=" + workflowPackage.getUUID() +
                        ",processID=" + workflowProcess.getUUID() +
                        "}"));
            }
        }

        // Every activity needs a non-empty ACTIVITY_TYPE; the later passes in this method parse
        // this same attribute, which is only still present before internalFormat removes it.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                WorkflowActivity activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("ACTIVITY_TYPE");
                if (attribute != null) {
                    String activity_type = attribute.getValue();
                    if (activity_type == null || activity_type.length() == 0) {
                        errorList.add(new WorkflowException("activity attribute 'ACTIVITY_TYPE' must be set." +
                                "{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() +
                                "}"));
                    }
                } else {
                    errorList.add(new WorkflowException("activity attribute 'ACTIVITY_TYPE' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() +
                            ",activityID=" + activity.getUUID() +
                            "}"));
                }
            }
        }

        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                WorkflowActivity activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("ACTIVITY_TYPE");
                // An activity with no ACTIVITY_TYPE attribute is treated like a business activity
                // here, so it also needs PERFORMER_TYPE; other activity types skip this check and
                // are only covered by the mismatch pass at the end.
                if (attribute == null || ActivityType.parse(attribute.getValue()).equals(ActivityType.ACTIVITY_BUSINESS)) {
                    attribute = activity.findExtendedAttribute("PERFORMER_TYPE");
                    if (attribute != null) {
                        String performer_type = attribute.getValue();
                        if (performer_type == null || performer_type.length() == 0) {
                            errorList.add(new WorkflowException("activity attribute 'PERFORMER_TYPE' must be set." +
                                    "{packageID=" + workflowPackage.getUUID() +
                                    ",processID=" + workflowProcess.getUUID() +
                                    ",activityID=" + activity.getUUID() +
                                    "}"));
                        }
                    } else {
                        errorList.add(new WorkflowException("activity attribute 'PERFORMER_TYPE' must be set." +
                                "{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() +
                                "}"));
                    }
                }
            }
        }

        // Checks that implementations point at something that exists in the same package: a tool
        // implementation, and every tool in a tool set, must name a registered application, and a
        // subflow must name a process of the package.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ToolImplementation toolImpl = null;
            ToolSet toolSet = null;
            SubFlowImplementation subFlowImpl = null;

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                // The typed activity type is set only by internalFormat, so it is read here from
                // the attribute.
                ExtendedAttribute typeAttribute = activity.findExtendedAttribute("ACTIVITY_TYPE");
                // When the attribute is absent the typed value already on the activity is used
                // instead, so the implementation checks still have a type to compare against.
                ActivityType activityType = typeAttribute == null ? activity.getActivityType() : ActivityType.parse(typeAttribute.getValue());
                impl = activity.getImplementation();

                if (impl != null) {
                    // A tool implementation on a non-business activity is not checked. The error
                    // is added both when the application ID is null and when
                    // findWorkflowApplication returns null for it.
                    if (impl instanceof ToolImplementation && ActivityType.ACTIVITY_BUSINESS.equals(activityType)) {
                        toolImpl = (ToolImplementation) impl;
                        String appId = toolImpl.getApplicationID();
                        if (appId == null || workflowPackage.findWorkflowApplication(appId) == null) {
                            errorList.add(new WorkflowException("Tool attribute 'Id' must be set." +
                                    "{packageID=" + workflowPackage.getUUID() +
                                    ",processID=" + workflowProcess.getUUID() +
                                    ",activityID=" + activity.getUUID() +
                                    "}"));
                        }
                    }

                    if (impl instanceof ToolSet && ActivityType.ACTIVITY_BUSINESS.equals(activityType)) {
                        toolSet = (ToolSet) impl;
                        List toolImpls = toolSet.getToolKits();
                        int toolImpls_size = toolImpls.size();
                        for (int k = 0; k < toolImpls_size; k++) {
                            // Every entry of getToolKits is cast to ToolImplementation, and one
                            // error is added per unresolved tool, so a set with two bad tools
                            // yields two entries for the same activity.
                            toolImpl = (ToolImplementation) toolImpls.get(k);
                            String appId = toolImpl.getApplicationID();
                            if (appId == null || workflowPackage.findWorkflowApplication(appId) == null) {
                                errorList.add(new WorkflowException("Tool attribute 'Id' must be set." +
                                        "{packageID=" + workflowPackage.getUUID() +
                                        ",processID=" + workflowProcess.getUUID() +
                                        ",activityID=" + activity.getUUID() +
                                        "}"));
                            }
                        }
                    }

                    // Only subflow activities are checked here; a SubFlowImplementation on a
                    // business activity is reported by internalFormat instead.
                    if (impl instanceof SubFlowImplementation && ActivityType.ACTIVITY_SUBFLOW.equals(activityType)) {
                        subFlowImpl = (SubFlowImplementation) impl;
                        String processId = subFlowImpl.getProcessID();
                        // For example, a subflow activity whose implementation names a process ID
                        // that findWorkflowProcess cannot resolve adds one 'SubFlow' error
                        // carrying the UUIDs of the package, the containing process and the
                        // activity.
                        if (processId == null || workflowPackage.findWorkflowProcess(processId) == null) {
                            errorList.add(new WorkflowException("SubFlow attribute 'Id' must be set." +
                                    "{packageID=" + workflowPackage.getUUID() +
                                    ",processID=" + workflowProcess.getUUID() +
                                    ",activityID=" + activity.getUUID() +
                                    "}"));
                        }
                    }
                }
            }
        }

        // A transition whose From or To activity is null yields one error for each side, so a
        // transition missing both yields two entries.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List trans = workflowProcess.getWorkflowTransitions();
            int trans_size = trans.size();

            WorkflowTransition tran = null;
            for (int j = 0; j < trans_size; j++) {
                tran = (WorkflowTransition) trans.get(j);
                if (tran.getFromWorkflowActivity() == null) {
                    errorList.add(new WorkflowException("Transition attribute 'From' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() +
                            ",transitionID=" + tran.getUUID() +
                            "}"));
                }
                if (tran.getToWorkflowActivity() == null) {
                    errorList.add(new WorkflowException("Transition attribute 'To' must be set." +
                            "{packageID=" + workflowPackage.getUUID() +
                            ",processID=" + workflowProcess.getUUID() +
                            ",transitionID=" + tran.getUUID() +
                            "}"));
                }
            }
        }


        // Any activity whose ACTIVITY_TYPE is not ACTIVITY_BUSINESS must have the performer
        // PERFORMER_AUTOMATION. If PERFORMER_TYPE is missing on such an activity nothing is
        // reported, because the earlier performer pass only covers business activities and
        // activities without a type.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            for (int j = 0; j < activitySize; j++) {
                WorkflowActivity activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("ACTIVITY_TYPE");
                if (attribute != null) {
                    if (!ActivityType.parse(attribute.getValue()).equals(ActivityType.ACTIVITY_BUSINESS)) {
                        attribute = activity.findExtendedAttribute("PERFORMER_TYPE");
                        if (attribute != null) {
                            if (!PerformerType.parse(attribute.getValue()).equals(PerformerType.PERFORMER_AUTOMATION)) {
                                errorList.add(new WorkflowException("activity attribute 'PERFORMER_TYPE' and attribute 'ACTIVITY_TYPE' mismatched." +
                                        "{packageID=" + workflowPackage.getUUID() +
                                        ",processID=" + workflowProcess.getUUID() +
                                        ",activityID=" + activity.getUUID() +
                                        "}"));
                            }
                        }
                    }
                }
            }
        }

        return errorList;
    }

    /**
     * Converts the raw extended attributes into typed properties in a fixed order of passes and
     * returns the structural errors found along the way. Most converted attributes are removed, so
     * a second call finds nothing left to convert. The transition wiring in the first pass has no
     * such guard and would add every transition to its activities again.
     */
    public static List internalFormat(WorkflowPackage workflowPackage) {
        List errorList = new ArrayList();

        List processList = workflowPackage.getWorkflowProcesses();
        int process_size = processList.size();

        // Adds each transition to the outgoing list of its source activity and to the incoming
        // list of its target activity. A null end is skipped rather than failing, since
        // internalValidate reports those as errors.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List transitions = workflowProcess.getWorkflowTransitions();
            int tran_size = transitions.size();

            WorkflowTransition transition = null;
            WorkflowActivity fromActivity = null;
            WorkflowActivity toActivity = null;

            for (int j = 0; j < tran_size; j++) {
                transition = (WorkflowTransition) transitions.get(j);
                fromActivity = transition.getFromWorkflowActivity();
                toActivity = transition.getToWorkflowActivity();

                if (fromActivity != null)
                    fromActivity.addOutgoingTransition(transition);

                if (toActivity != null)
                    toActivity.addIncomingTransition(transition);
            }
        }

        // Replaces a transition's condition with a ScriptCondition built from the same content
        // when CONDITION_TYPE parses to CONDITION_SCRIPT. The attribute is removed whatever type
        // it names, so other types keep their original condition object but lose the attribute. A
        // condition with null content keeps the attribute.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List transitions = workflowProcess.getWorkflowTransitions();
            int tran_size = transitions.size();

            WorkflowTransition transition = null;

            for (int j = 0; j < tran_size; j++) {
                transition = (WorkflowTransition) transitions.get(j);

                WorkflowCondition condition = transition.getCondition();
                if (condition != null) {
                    if (condition.getContent() != null) {
                        ExtendedAttribute attribute = transition.findExtendedAttribute("CONDITION_TYPE");
                        if (attribute != null) {
                            ConditionType ctype = ConditionType.parse(attribute.getValue());
                            if (ConditionType.CONDITION_SCRIPT.equals(ctype)) {
                                transition.setCondition(new ScriptCondition(condition.getContent()));
                            }

                            transition.removeExtendedAttribute("CONDITION_TYPE");
                        }
                    }
                }
            }
        }

        // Moves ACTIVITY_TYPE into the typed activity type and drops the attribute. This pass has
        // to come before the type-versus-implementation checks below, which read getActivityType
        // rather than the attribute.
        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ExtendedAttribute attribute = null;

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("ACTIVITY_TYPE");
                if (attribute != null) {
                    activity.setActivityType(ActivityType.parse(attribute.getValue()));
                    activity.removeExtendedAttribute("ACTIVITY_TYPE");
                }
            }
        }

        // An activity with a NoImplementation that carries PAGE_URL gets a PageImplementation
        // holding that URL, and PAGE_URL itself stays on the activity. Because this runs before
        // the checks below, such an activity no longer counts as NoImplementation, so if its type
        // is ACTIVITY_ROUTE the route check adds an error for it.
        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ExtendedAttribute attribute = null;


            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                impl = activity.getImplementation();
                if (impl != null) {
                    if (impl instanceof NoImplementation) {
                        attribute = activity.findExtendedAttribute("PAGE_URL");
                        if (attribute != null) {
                            activity.setImplementation(new PageImplementation(attribute.getValue()));
                        }
                    }
                }
            }
        }

        // Moves PERFORMER_TYPE into the typed performer type and drops the attribute; activities
        // without the attribute keep whatever performer type they already had.
        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ExtendedAttribute attribute = null;

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("PERFORMER_TYPE");
                if (attribute != null) {
                    activity.setPerformerType(PerformerType.parse(attribute.getValue()));
                    activity.removeExtendedAttribute("PERFORMER_TYPE");
                }
            }
        }


        // Copies each application's qualified class name out of its attribute; an empty value is
        // copied as it is, since only internalValidate checks for emptiness.
        List wfApps = workflowPackage.getWorkflowApplications();
        int wfAppSize = wfApps.size();
        WorkflowApplication wfApp = null;
        for (int i = 0; i < wfAppSize; i++) {
            wfApp = (WorkflowApplication) wfApps.get(i);
            ExtendedAttribute attribute = wfApp.findExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
            if (attribute != null) {
                wfApp.setQualifiedClassName(attribute.getValue());
                wfApp.removeExtendedAttribute("APPLICATION_QUALIFIED_CLASS_NAME");
            }
        }

        // Checks activity type against implementation kind: a business activity may not use a
        // subflow, a subflow activity must use one, and a route activity must use
        // NoImplementation. An activity with a null implementation passes all three checks, and an
        // activity whose type is none of these three is not checked.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ToolImplementation toolImpl = null;
            ToolSet toolSet = null;
            SubFlowImplementation subFlowImpl = null;

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                impl = activity.getImplementation();

                if (ActivityType.ACTIVITY_BUSINESS.equals(activity.getActivityType()) && impl != null) {
                    if (impl instanceof SubFlowImplementation) {
                        errorList.add(new WorkflowException("ActivityType 'ACTIVITY_BUSINESS' Implementation can not be 'SubFlow'." +
                                "{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() +
                                "}"));
                    }
                }

                if (ActivityType.ACTIVITY_SUBFLOW.equals(activity.getActivityType()) && impl != null) {
                    if (!(impl instanceof SubFlowImplementation)) {
                        errorList.add(new WorkflowException("ActivityType 'ACTIVITY_SUBFLOW' Implementation must be 'SubFlow'." +
                                "{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() +
                                "}"));
                    }
                }

                if (ActivityType.ACTIVITY_ROUTE.equals(activity.getActivityType()) && impl != null) {
                    if (!(impl instanceof NoImplementation)) {
                        errorList.add(new WorkflowException("ActivityType 'ACTIVITY_ROUTE' Implementation must be 'No'." +
                                "{packageID=" + workflowPackage.getUUID() +
                                ",processID=" + workflowProcess.getUUID() +
                                ",activityID=" + activity.getUUID() +
                                "}"));
                    }
                }

            }
        }


        // Copies the process listener class name so that externalFormat can load it; whether the
        // name is a loadable class is only found out there.
        for (int i = 0; i < process_size; i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            ExtendedAttribute attribute = workflowProcess.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
            if (attribute != null) {
                workflowProcess.setListenerClassName(attribute.getValue());
                workflowProcess.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
            }
        }

        // Does the same for each activity's listener class name, which externalFormat reads
        // through getListenerClassName.
        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            Implementation impl = null;
            ExtendedAttribute attribute = null;

            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                attribute = activity.findExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
                if (attribute != null) {
                    activity.setListenerClassName(attribute.getValue());
                    activity.removeExtendedAttribute("LISTENER_QUALIFIED_CLASS_NAME");
                }
            }
        }
        return errorList;
    }

    public static List externalFormat(WorkflowPackage workflowPackage) {
        // The default loader is the one that loaded XPDLParserTools.
        return externalFormat(workflowPackage, XPDLParserTools.class.getClassLoader());
    }

    /**
     * Instantiates listener classes by name and registers them, first for every process and then
     * for every activity. Each class is loaded through the given loader, or through this class's
     * own loader when null is passed. It is built with Class.newInstance, so it needs an
     * accessible no-argument constructor. Listeners are added on every call, so calling this twice
     * attaches two instances of each.
     */
    public static List externalFormat(WorkflowPackage workflowPackage, ClassLoader loader) {
        if (loader == null) {
            loader = XPDLParserTools.class.getClassLoader();
        }
        List errorList = new ArrayList();

        List processList = workflowPackage.getWorkflowProcesses();
        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            String className = workflowProcess.getListenerClassName();
            // A null or empty name means no listener is wanted, and it is skipped without an
            // error.
            if (className != null && className.length() > 0) {
                Class implClass = null;
                Object implObject = null;
                try {
                    implClass = loader.loadClass(className);
                    implObject = implClass.newInstance();
                    WorkflowProcessListener listener = (WorkflowProcessListener) implObject;
                    workflowProcess.addWorkflowProcessListener(listener);
                } catch (Throwable ex) {
                    errorList.add(new WorkflowException("Can not load class :" + className, ex));
                    System.err.println("Can not load class :" + className);
                    System.err.println(loader);
                }
            }
        }

        for (int i = 0; i < processList.size(); i++) {
            WorkflowProcess workflowProcess = (WorkflowProcess) processList.get(i);
            List activies = workflowProcess.getWorkflowActivities();
            int activitySize = activies.size();

            WorkflowActivity activity = null;
            for (int j = 0; j < activitySize; j++) {
                activity = (WorkflowActivity) activies.get(j);
                String className = activity.getListenerClassName();
                // As with process listeners, an empty or null name is skipped, and any failure
                // while loading, constructing or casting to WorkflowActivityListener becomes one
                // error entry without stopping the loop.
                if (className != null && className.length() > 0) {
                    Class implClass = null;
                    Object implObject = null;
                    try {
                        implClass = loader.loadClass(className);
                        implObject = implClass.newInstance();
                        WorkflowActivityListener listener = (WorkflowActivityListener) implObject;
                        activity.addWorkflowActivityListener(listener);
                    } catch (Throwable ex) {
                        errorList.add(new WorkflowException("Can not load class :" + className, ex));
                        System.err.println("Can not load class :" + className);
                        System.err.println(loader);
                    }
                }
            }
        }
        return errorList;
    }
}
