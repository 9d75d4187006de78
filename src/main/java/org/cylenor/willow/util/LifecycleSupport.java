/*
 * Holds the listener list of one Lifecycle under its own lock and delivers each event to a copy of
 * it, so listeners may add or remove listeners while an event is fired; such changes apply from
 * the next event.
 */
package org.cylenor.willow.util;

import java.util.ArrayList;

import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleEvent;
import org.cylenor.willow.LifecycleListener;

/**
 * Keeps the listeners of a Lifecycle and fires its events to them.
 */
public final class LifecycleSupport {
    private final Lifecycle lifecycle;
    private final ArrayList listeners = new ArrayList();

    public LifecycleSupport(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public synchronized void addLifecycleListener(LifecycleListener listener) {
        // Duplicates are kept, and such a listener gets each event once per add; remove drops one
        // occurrence.
        listeners.add(listener);
    }

    public synchronized LifecycleListener[] findLifecycleListeners() {
        return (LifecycleListener[]) listeners.toArray(new LifecycleListener[listeners.size()]);
    }

    public synchronized void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void fireLifecycleEvent(String type, Object data) {
        LifecycleEvent event = new LifecycleEvent(lifecycle, type, data);
        LifecycleListener[] interested = findLifecycleListeners();
        for (int i = 0; i < interested.length; i++) {
            // An exception from a listener stops delivery to the rest and reaches the caller.
            interested[i].lifecycleEvent(event);
        }
    }
}
