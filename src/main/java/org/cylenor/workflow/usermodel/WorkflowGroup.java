package org.cylenor.workflow.usermodel;

import java.util.Iterator;

/**
 * A group of participants, in a department, under a parent group.
 */
public interface WorkflowGroup {
    String getUUID();

    String getName();

    WorkflowGroup getParentGroup();

    WorkflowDepartment getDepartment();

    void setDepartment(WorkflowDepartment department);

    WorkflowParticipant getPresident();

    void setPresident(WorkflowParticipant president);

    Iterator getParticipants();

    void addPaticipant(WorkflowParticipant participant);

    boolean isInDepartment(WorkflowDepartment department);
}
