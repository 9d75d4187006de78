package org.cylenor.workflow.usermodel;

import java.util.Iterator;

/**
 * A person who takes part in workflows.
 */
public interface WorkflowParticipant {
    String getUUID();

    String getName();

    String getDescription();

    String getFullName();

    String getPassword();

    WorkflowRank getRank();

    void setRank(WorkflowRank rank);

    Iterator getGroups();

    Iterator getDepartments();

    Iterator getRoles();

    boolean isInGroup(WorkflowGroup group);

    boolean isInDepartment(WorkflowDepartment department);

    boolean isInRole(WorkflowRole role);

    void setSuperAdministrator(boolean superAdministrator);

    void addPackage(String packageID);

    /**
     * True when the participant administers the package, or every package.
     */
    boolean isAdministrator(String packageID);
}
