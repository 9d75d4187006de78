package org.cylenor.workflow.runtime;

import org.cylenor.workflow.usermodel.WorkflowParticipant;

/**
 * The session of an authenticated participant. It expires after its maximum inactive interval
 * (in seconds; negative means never).
 */
public interface WorkflowSession {
    String getId();

    long getCreationTime();

    long getLastAccessedTime();

    int getMaxInactiveInterval();

    void setMaxInactiveInterval(int interval);

    WorkflowParticipant getParticipant();

    boolean isNew();

    boolean isValid();

    /**
     * Marks the session used now.
     */
    void access();

    void invalidate();
}
