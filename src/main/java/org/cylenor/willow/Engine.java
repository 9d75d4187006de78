/*
 * Declares the contract of an engine: a container set under a service that holds child containers
 * found by name, plus its base directory, deploy settings, realm database and session manager.
 */
package org.cylenor.willow;

import java.io.File;

import org.cylenor.willow.session.SessionManager;
import org.cylenor.workflow.store.RealmDatabase;

/**
 * Holds the contexts of a service, the realm that authenticates participants and their sessions.
 */
public interface Engine extends Container {
    Service getService();

    void setService(Service service);

    void addChild(Container child);

    Container findChild(String name);

    Container[] findChildren();

    void removeChild(Container child);

    File getAbsoluteEngineBase();

    boolean getAutoDeploy();

    void setAutoDeploy(boolean autoDeploy);

    boolean getDeployOnStartup();

    RealmDatabase getRealmDatabase();

    void setRealmDatabase(RealmDatabase realmDatabase);

    SessionManager getSessionManager();
}
