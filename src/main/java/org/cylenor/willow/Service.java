package org.cylenor.willow;

/**
 * An engine with the naming server that makes its contexts reachable by clients.
 */
public interface Service {
    Engine getEngine();

    NamingServer getNamingServer();
}
