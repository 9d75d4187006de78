package org.cylenor.workflow.runtime;

import org.cylenor.workflow.rules.interpretor.ScriptInterpretor;
import org.cylenor.workflow.store.CaseDatabase;
import org.cylenor.workflow.store.UserDatabase;
import org.cylenor.workflow.xpdl.WorkflowPackage;

/**
 * A workflow application as its databases and remote clients see it: its deployed packages, its
 * databases and its script interpreter.
 */
public interface WorkflowService {
    String getName();

    WorkflowPackage findWorkflowPackage(String packageId);

    WorkflowPackage[] findWorkflowPackages();

    CaseDatabase getCaseDatabase();

    UserDatabase getUserDatabase();

    ScriptInterpretor getScriptInterpretor();
}
