/*
 * Describes a running case of a process: its identity, its process, its context, its primary key,
 * its status and its creation data.
 */
package org.cylenor.workflow.runtime;

import java.util.Date;

import org.cylenor.workflow.store.persistent.PrimaryKey;
import org.cylenor.workflow.usermodel.WorkflowParticipant;
import org.cylenor.workflow.xpdl.WorkflowProcess;

/**
 * A running instance of a process.
 */
public interface WorkflowCase {
    /**
     * Status codes run from 2 to 5; no constant here uses 0 or 1.
     */
    int CASE_RUNNING = 2;

    int CASE_SUSPENDED = 3;

    int CASE_CANCELLED = 4;

    int CASE_CLOSED = 5;

    String getUUID();

    String getName();

    String getDescription();

    WorkflowProcess getWorkflowProcess();

    WorkflowCaseContext getCaseContext();

    void setCaseContext(WorkflowCaseContext caseContext);

    PrimaryKey getPrimaryKey();

    int getStatus();

    void setStatus(int status);

    Date getCreationTime();

    WorkflowParticipant getCreator();
}
