/*
 * Holds a workflow package in memory: an optional header and script, plus three lists of
 * applications, data fields and processes. Each add method skips an entry already present by
 * equals. Adding a process also points that process back at this package, and removing it clears
 * that link. Each finder scans its list in insertion order and returns the first match by UUID, or
 * by name when asked, else null. The main process is resolved by reading the ID_PROCESS_MAIN
 * extended attribute and looking up a process with that UUID, so the process must already be added
 * for the lookup to succeed.
 */
package org.cylenor.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.cylenor.workflow.xpdl.ExtendedAttribute;
import org.cylenor.workflow.xpdl.WorkflowApplication;
import org.cylenor.workflow.xpdl.WorkflowPackage;
import org.cylenor.workflow.xpdl.WorkflowPackageHeader;
import org.cylenor.workflow.xpdl.WorkflowParameter;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowScript;

public class WorkflowPackageImpl extends WorkflowPackage
{
	public WorkflowPackageImpl()
	{
		super();
	}

	public WorkflowPackageImpl(String uuid, String name)
	{
		super(uuid, name);
	}

	public WorkflowPackageImpl(String uuid, String name, String description)
	{
		super(uuid, name, description);
	}

	protected WorkflowPackageHeader packageHeader = null;
	protected WorkflowScript script;
	/**
	 * List of WorkflowApplications
	 */
	protected List applications = new ArrayList();
	/**
	 * List of WorkflowParameters
	 */
	protected List parameters = new ArrayList();
	/**
	 * List of WorkflowProcess
	 */
	protected List processes = new ArrayList();

	/**
	 * Get package header.
	 *
	 * @return WorkflowPackageHeader
	 */
	public WorkflowPackageHeader getPackageHeader()
	{
		return packageHeader;
	}

	/**
	 * Set package header.
	 */
	public void setPackageHeader(WorkflowPackageHeader packageHeader)
	{
		this.packageHeader = packageHeader;
	}

	/**
	 * Get a List of WorkflowApplications which belongs to this package.
	 *
	 * @return List of WorkflowApplications.
	 */
	public List getApplications()
	{
		return applications;
	}

	/**
	 * Find WorkflowApplications through appId.
	 *
	 * @param appId application id.
	 * @return WorkflowApplication.
	 */
	public WorkflowApplication findApplication(String appId)
	{
		if (appId == null)
			return null;

		WorkflowApplication app;
		int sizeApp = applications.size();
		for (int i = 0; i < sizeApp; i++)
		{
			app = (WorkflowApplication) applications.get(i);
			// The comparison starts from appId, so an application whose UUID is null is simply
			// skipped; if several share a UUID, the earliest in list order wins.
			if (appId.equals(app.getUUID()))
			{
				return app;
			}
		}
		return null;
	}

	/**
	 * Find WorkflowApplications through application name or id.
	 *
	 * @param appNameOrID application name or id.
	 * @return WorkflowApplication.
	 */
	public WorkflowApplication findApplication(String appNameOrID,
			boolean findByUUID)
	{
		if (appNameOrID == null)
		{
			return null;
		}
		// With findByUUID true, the argument is used as a UUID, e.g. findApplication("a1", true)
		// gives the same result as findApplication("a1").
		if (findByUUID)
		{
			return findApplication(appNameOrID);
		}
		WorkflowApplication app;
		int sizeApp = applications.size();
		for (int i = 0; i < sizeApp; i++)
		{
			app = (WorkflowApplication) applications.get(i);
			// Name matching is exact and case-sensitive through String.equals, and the first
			// application with that name wins.
			if (appNameOrID.equals(app.getName()))
			{
				return app;
			}
		}
		return null;
	}

	/**
	 * Returns the internal list itself, so callers that add to it directly skip the duplicate
	 * check in addDataField.
	 */
	public List getDataFields()
	{
		return parameters;
	}

	/**
	 * Find data field through paramId.
	 */
	public WorkflowParameter findDataField(String paramId)
	{
		if (paramId == null)
		{
			return null;
		}
		WorkflowParameter parameter;
		int sizeParam = parameters.size();
		for (int i = 0; i < sizeParam; i++)
		{
			parameter = (WorkflowParameter) parameters.get(i);
			if (paramId.equals(parameter.getUUID()))
			{
				return parameter;
			}
		}
		return null;
	}

	/**
	 * Find data field through paramNameOrID.
	 */
	public WorkflowParameter findDataField(String paramNameOrID, boolean
			findByUUID)
	{
		if (paramNameOrID == null)
		{
			return null;
		}
		// Same rule as findApplication: true routes to the UUID search, and false matches
		// getName() exactly.
		if (findByUUID) //由ID获得!
		{
			return findDataField(paramNameOrID);
		}

		WorkflowParameter parameter;
		int sizeParam = parameters.size();

		for (int i = 0; i < sizeParam; i++)
		{
			parameter = (WorkflowParameter) parameters.get(i);
			if (paramNameOrID.equals(parameter.getName()))
			{
				return parameter;
			}
		}
		return null;
	}

	/**
	 * Get List of WorkflowProcess which belongs to this package.
	 *
	 * @return List of WorkflowProcess.
	 */
	public List getWorkflowProcesses()
	{
		return processes;
	}

	/**
	 * Find WorkflowProcess through processId.
	 */
	public WorkflowProcess findWorkflowProcess(String processId)
	{
		if (processId == null)
		{
			return null;
		}
		WorkflowProcess workflowProcess;
		int sizeProcess = processes.size();

		// Linear scan in insertion order; the first process whose UUID equals processId is
		// returned.
		for (int i = 0; i < sizeProcess; i++)
		{
			workflowProcess = (WorkflowProcess) processes.get(i);
			if (processId.equals(workflowProcess.getUUID()))
			{
				return workflowProcess;
			}
		}
		return null;
	}

	/**
	 * Find WorkflowProcess through processNameOrID.
	 */
	public WorkflowProcess findWorkflowProcess(String processNameOrID,
			boolean findByUUID)
	{
		//checkValidate!
		if (processNameOrID == null)
		{
			return null;
		}
		if (findByUUID)
		{
			return findWorkflowProcess(processNameOrID);
		}
		WorkflowProcess workflowProcess;
		int sizeProcess = processes.size();

		for (int i = 0; i < sizeProcess; i++)
		{
			workflowProcess = (WorkflowProcess) processes.get(i);
			if (processNameOrID.equals(workflowProcess.getName()))
			{
				return workflowProcess;
			}
		}
		return null;
	}

	public WorkflowScript getScript()
	{
		return script;
	}

	public void setScript(WorkflowScript script_)
	{
		script = script_;
	}

	public void addWorkflowProcess(WorkflowProcess workflowProcess)
	{
		// Duplicates by equals are ignored, so re-adding a process leaves its position and package
		// link untouched; a null argument passes this check and then throws NullPointerException
		// below.
		if (processes.contains(workflowProcess))
			return;
		// The back-link is set before the process joins the list, so every process added through
		// this method reports this package as its owner.
		workflowProcess.setWorkflowPackage(this);
		processes.add(workflowProcess);
	}

	public WorkflowProcess removeWorkflowProcess(WorkflowProcess
			workflowProcess)
	{
		// Returning null signals that the process was not here; only a process actually removed
		// has its package link cleared.
		if (!processes.contains(workflowProcess))
			return null;
		processes.remove(workflowProcess);
		workflowProcess.setWorkflowPackage(null);
		return workflowProcess;
	}

	public void addDataField(WorkflowParameter initParameter)
	{
		// Data fields and applications carry no back-link, so adding them only guards against
		// duplicates by equals.
		if (parameters.contains(initParameter))
			return;
		parameters.add(initParameter);
	}

	public WorkflowParameter removeDataField(WorkflowParameter
			initParameter)
	{
		if (!parameters.contains(initParameter))
			return null;
		parameters.remove(initParameter);
		return initParameter;
	}

	public void addApplication(WorkflowApplication application)
	{
		if (applications.contains(application))
			return;
		applications.add(application);
	}

	public WorkflowApplication removeApplication(WorkflowApplication
			application)
	{
		// Returns null when the application is absent, otherwise the same object that was removed.
		if (!applications.contains(application))
			return null;
		applications.remove(application);
		return application;
	}

	/**
	 * Find main process through ExtendedAttribute.
	 * 通过扩展属性查询出主程序.
	 *
	 * @return WorkflowProcessImpl.
	 */
	public WorkflowProcess getMainWorkflowProcess()
	{
		//ok ,just use extend attributes to remember the main process id.
		ExtendedAttribute attribute = findExtendedAttribute("ID_PROCESS_MAIN");
		// With no ID_PROCESS_MAIN attribute there is no main process; when the attribute is
		// present, its value is treated as a process UUID, so a value that matches no added
		// process also yields null.
		if (attribute == null)
			return null;
		String mainProcessId = attribute.getValue();
		return findWorkflowProcess(mainProcessId);
	}

	/**
	 * get Tag Name.
	 *
	 * @return tag name
	 */
	public String getTagName()
	{
		return "Package";
	}

	/**
	 * toString.
	 *
	 * @return String readable information.
	 */
	public String toString()
	{
		// Example: uuid "p1" and a null name give "[Package:[uuid=p1],[name=?]]".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(getTagName() + ":");
		sb.append("[uuid=");
		sb.append(uuid == null ? "?" : uuid);
		sb.append("],");
		sb.append("[name=");
		sb.append(name == null ? "?" : name);
		sb.append("]");
		sb.append("]");
		return sb.toString();
	}
}
