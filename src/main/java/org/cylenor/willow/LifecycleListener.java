package org.cylenor.willow;

/**
 * Told of the lifecycle events of a component.
 */
public interface LifecycleListener {
    void lifecycleEvent(LifecycleEvent event);
}
