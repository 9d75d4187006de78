/*
 * Serializable holder of a participant's id, fixed at construction, passed to the remote case
 * database calls.
 */
package org.cylenor.workflow.client.serial.model;

import java.io.Serializable;

/**
 * A participant, named by its id.
 */
public class SerialParticipant implements Serializable {
    private final String uuid;

    public SerialParticipant(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }
}
