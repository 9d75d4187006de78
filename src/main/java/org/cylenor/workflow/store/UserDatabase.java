package org.cylenor.workflow.store;

import java.util.Iterator;

import org.cylenor.workflow.WorkflowException;
import org.cylenor.workflow.runtime.WorkflowService;
import org.cylenor.workflow.usermodel.WorkflowCategory;
import org.cylenor.workflow.usermodel.WorkflowDepartment;
import org.cylenor.workflow.usermodel.WorkflowGroup;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.usermodel.WorkflowRank;
import org.cylenor.workflow.usermodel.WorkflowRole;

/**
 * The participants of a workflow service and the groups, departments, roles, ranks and
 * categories they belong to. Groups and departments are listed as trees: the roots, each with
 * its children.
 */
public interface UserDatabase {
    WorkflowParticipant findParticipant(String userid);

    WorkflowGroup findGroup(String groupid);

    WorkflowDepartment findDepartment(String deptid);

    WorkflowRole findRole(String roleid);

    WorkflowRank findRank(String rankid);

    WorkflowCategory findCategory(String categoryid);

    Iterator getParticipants();

    Iterator getGroups();

    Iterator getDepartments();

    Iterator getRoles();

    Iterator getRanks();

    Iterator getCategories();

    SchemaContext getSchemaContext();

    void setSchemaContext(SchemaContext schemaContext);

    void setWorkflowService(WorkflowService workflowService);

    void start() throws WorkflowException;

    void stop() throws WorkflowException;
}
