/*
 * Serializable copy of a case's ids, name, status and creation time, taken once in the
 * constructor; later changes to the case don't reach it.
 */
package org.cylenor.workflow.client.serial.model;

import java.io.Serializable;
import java.util.Date;

import org.cylenor.workflow.runtime.WorkflowCase;

/**
 * A copy of a case for a client.
 */
public class SerialCase implements Serializable {
    private final String uuid;
    private final String packageID;
    private final String processID;
    private final String primaryKey;
    private final String name;
    private final int status;
    private final Date creationTime;

    public SerialCase(WorkflowCase workflowCase) {
        uuid = workflowCase.getUUID();
        // The case must have a process, and the process a package, else this throws
        // NullPointerException.
        packageID = workflowCase.getWorkflowProcess().getWorkflowPackage().getUUID();
        processID = workflowCase.getWorkflowProcess().getUUID();
        // A case without a primary key keeps null here rather than an id.
        primaryKey = workflowCase.getPrimaryKey() == null ? null : workflowCase.getPrimaryKey().getUUID();
        name = workflowCase.getName();
        status = workflowCase.getStatus();
        creationTime = workflowCase.getCreationTime();
    }

    public String getUUID() {
        return uuid;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getProcessID() {
        return processID;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreationTime() {
        return creationTime;
    }
}
