package org.cylenor.workflow.client.serial.model;

import java.io.Serializable;

/**
 * A process, named by its package id and its own id.
 */
public class SerialProcess implements Serializable {
    private final String packageID;
    private final String uuid;

    public SerialProcess(String packageID, String uuid) {
        this.packageID = packageID;
        this.uuid = uuid;
    }

    public String getPackageID() {
        return packageID;
    }

    public String getUUID() {
        return uuid;
    }
}
