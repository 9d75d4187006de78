/*
 * Represents an XPDL package as the container of a workflow definition: a header, a script, and
 * lists of applications, parameters and processes. Each list has an add method that skips entries
 * already present and a remove method that returns null when the entry is absent. Lookups go by
 * id, or by name through the boolean overloads. Adding or removing a process also sets or clears
 * that process's reference back to this package. getMainProcess reads the ID_PROCESS_MAIN extended
 * attribute and resolves it through the id lookup.
 */
package org.cylenor.workflow.impl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowPackageHeader;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowScript;

/**
 *
 * XPDL Package Element
 *
 */
public class WorkflowPackageImpl extends ComplexComponentObject implements WorkflowPackage {
    // workflow package header
    private WorkflowPackageHeader packageHeader = null;

    // workflow applications
    private List applications = new ArrayList();

    // workflow parameters
    private List parameters = new ArrayList();

    // workflow process
    private List processes = new ArrayList();

    // workflow script
    private WorkflowScript script;

    public WorkflowPackageImpl() {
        super();
    }

    /**
     * Constructs workflow package.
     */
    public WorkflowPackageImpl(String uuid, String name) {
        super(uuid, name);
    }

    /**
     * Constructs workflow package.
     */
    public WorkflowPackageImpl(String uuid, String name, String description) {
        super(uuid, name, description);
    }

    public WorkflowPackageHeader getPackageHeader() {
        return packageHeader;
    }

    public void setPackageHeader(WorkflowPackageHeader packageHeader) {
        this.packageHeader = packageHeader;
    }

    public List getWorkflowApplications() {
        return applications;
    }

    /**
     * Linear scan that returns the first application whose id equals the argument; null input or
     * no match gives null. Because equals is called on the argument, applications with a null id
     * are simply never matched.
     */
    public WorkflowApplication findWorkflowApplication(String appId) {
        if (appId == null) {
            return null;
        }
        int sizeApp = applications.size();
        WorkflowApplication app = null;
        for (int i = 0; i < sizeApp; i++) {
            app = (WorkflowApplication) applications.get(i);
            if (appId.equals(app.getUUID())) {
                return app;
            }
        }
        return null;
    }

    /**
     * With isID true this delegates to the id lookup. Otherwise it matches on getName, so if two
     * applications share a name, the earlier one is returned.
     */
    public WorkflowApplication findWorkflowApplication(String appNameOrID, boolean isID) {
        if (appNameOrID == null) {
            return null;
        }
        if (isID) {
            return findWorkflowApplication(appNameOrID);
        }
        int sizeApp = applications.size();
        WorkflowApplication app = null;
        for (int i = 0; i < sizeApp; i++) {
            app = (WorkflowApplication) applications.get(i);
            if (appNameOrID.equals(app.getName())) {
                return app;
            }
        }
        return null;
    }

    public List getWorkflowParameters() {
        return parameters;
    }

    /**
     * Same first-match id scan as findWorkflowApplication, over the parameter list.
     */
    public WorkflowParameter findWorkflowParameter(String paramId) {
        if (paramId == null) {
            return null;
        }
        int sizeParam = parameters.size();
        WorkflowParameter parameter = null;
        for (int i = 0; i < sizeParam; i++) {
            parameter = (WorkflowParameter) parameters.get(i);
            if (paramId.equals(parameter.getUUID())) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * Name-or-id switch mirroring findWorkflowApplication, with the same first-match rule.
     */
    public WorkflowParameter findWorkflowParameter(String paramNameOrID, boolean isID) {
        if (paramNameOrID == null) {
            return null;
        }
        if (isID) {
            return findWorkflowParameter(paramNameOrID);
        }
        int sizeParam = parameters.size();
        WorkflowParameter parameter = null;
        for (int i = 0; i < sizeParam; i++) {
            parameter = (WorkflowParameter) parameters.get(i);
            if (paramNameOrID.equals(parameter.getName())) {
                return parameter;
            }
        }
        return null;
    }

    public List getWorkflowProcesses() {
        return processes;
    }

    /**
     * Id lookup that getMainProcess relies on; null input returns null before any scanning.
     */
    public WorkflowProcess findWorkflowProcess(String processId) {
        if (processId == null) {
            return null;
        }
        int sizeProcess = processes.size();
        WorkflowProcess workflowProcess = null;
        for (int i = 0; i < sizeProcess; i++) {
            workflowProcess = (WorkflowProcess) processes.get(i);
            if (processId.equals(workflowProcess.getUUID())) {
                return workflowProcess;
            }
        }
        return null;
    }

    public WorkflowProcess findWorkflowProcess(String processNameOrID, boolean isID) {
        if (processNameOrID == null) {
            return null;
        }
        if (isID) {
            return findWorkflowProcess(processNameOrID);
        }
        int sizeProcess = processes.size();
        WorkflowProcess workflowProcess = null;
        for (int i = 0; i < sizeProcess; i++) {
            workflowProcess = (WorkflowProcess) processes.get(i);
            if (processNameOrID.equals(workflowProcess.getName())) {
                return workflowProcess;
            }
        }
        return null;
    }

    public WorkflowScript getWorkflowScript() {
        return script;
    }

    public void setWorkflowScript(WorkflowScript script_) {
        this.script = script_;
    }

    public void addWorkflowProcess(WorkflowProcess workflowProcess) {
        // Re-adding a process already present neither duplicates it nor calls setWorkflowPackage
        // again. A new process gets its package reference set before it is appended.
        if (processes.contains(workflowProcess)) {
            return;
        }
        workflowProcess.setWorkflowPackage(this);
        processes.add(workflowProcess);
    }

    public WorkflowProcess removeWorkflowProcess(WorkflowProcess workflowProcess) {
        if (!processes.contains(workflowProcess)) {
            return null;
        }
        // The back-reference is cleared only after removal. A process not in this package keeps
        // its reference, and null is returned.
        processes.remove(workflowProcess);
        workflowProcess.setWorkflowPackage(null);
        return workflowProcess;
    }

    public void addWorkflowParameter(WorkflowParameter initParameter) {
        // Parameters equal to one already listed are ignored. Unlike processes, parameters get no
        // back-reference to the package.
        if (parameters.contains(initParameter)) {
            return;
        }
        parameters.add(initParameter);
    }

    public WorkflowParameter removeWorkflowParameter(WorkflowParameter initParameter) {
        if (!parameters.contains(initParameter)) {
            return null;
        }
        parameters.remove(initParameter);
        return initParameter;
    }

    public void addWorkflowApplication(WorkflowApplication application) {
        // Same duplicate rule as addWorkflowParameter, applied to applications.
        if (applications.contains(application)) {
            return;
        }
        applications.add(application);
    }

    public WorkflowApplication removeWorkflowApplication(WorkflowApplication application) {
        if (!applications.contains(application)) {
            return null;
        }
        applications.remove(application);
        return application;
    }

    public WorkflowProcess getMainProcess() {
        // Example: if ID_PROCESS_MAIN holds "p1", the process whose id is "p1" is returned. A
        // missing attribute, or an id that matches no process, gives null.
        ExtendedAttribute attribute = findExtendedAttribute("ID_PROCESS_MAIN");
        if (attribute == null) {
            return null;
        }
        String mainProcessId = attribute.getValue();
        return findWorkflowProcess(mainProcessId);
    }

    public String getInfo() {
        // Info is only this package's id, for example "packageid=pk1".
        return "packageid=" + uuid;
    }

    public String getTagName() {
        return "Package";
    }
}
