package org.cylenor.workflow.client.serial.model;

import java.io.Serializable;

/**
 * A workflow service of a running engine, as a client reaches it: its name and its case
 * database.
 */
public class SerialService implements Serializable {
    private final String name;
    private final SerialCaseDatabase caseDatabase;

    public SerialService(String name, SerialCaseDatabase caseDatabase) {
        this.name = name;
        this.caseDatabase = caseDatabase;
    }

    public String getName() {
        return name;
    }

    public SerialCaseDatabase getCaseDatabase() {
        return caseDatabase;
    }
}
