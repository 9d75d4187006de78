package org.cylenor.workflow.store;

import org.cylenor.commons.jdbc.Store;
import org.cylenor.willow.Engine;
import org.cylenor.workflow.usermodel.WorkflowParticipant;

/**
 * Authenticates participants for an engine.
 */
public interface RealmDatabase {
    String getInfo();

    Engine getEngine();

    void setEngine(Engine engine);

    Store getStore();

    void setStore(Store store);

    /**
     * The participant with these credentials, or null when they are refused.
     */
    WorkflowParticipant authenticate(String username, String credentials);
}
