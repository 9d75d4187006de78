package org.cylenor.workflow.store.persistent;

/**
 * The business key that a case was created with.
 */
public interface PrimaryKey extends java.io.Serializable {
    String getUUID();

    void parse(String uuid);
}
