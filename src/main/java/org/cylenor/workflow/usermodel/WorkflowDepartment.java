/*
 * One node of the department tree: its parent, category and president, plus the participants and
 * groups it holds, listed through raw Iterators.
 */
package org.cylenor.workflow.usermodel;

import java.util.Iterator;

/**
 * A department of participants and groups, under a parent department.
 */
public interface WorkflowDepartment {
    String getUUID();

    String getName();

    /**
     * UserDatabase.getDepartments lists the root departments with their children, and this parent
     * link leads back up the tree.
     */
    WorkflowDepartment getParentDepartment();

    WorkflowCategory getCategory();

    void setCategory(WorkflowCategory category);

    WorkflowParticipant getPresident();

    void setPresident(WorkflowParticipant president);

    Iterator getParticipants();

    Iterator getGroups();

    void addPaticipant(WorkflowParticipant participant);
}
