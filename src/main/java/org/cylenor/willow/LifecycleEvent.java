package org.cylenor.willow;

import java.util.EventObject;

/**
 * An event of a component's lifecycle, such as "start", "stop" or "check".
 */
public final class LifecycleEvent extends EventObject {
    private final String type;
    private final Object data;

    public LifecycleEvent(Lifecycle lifecycle, String type, Object data) {
        super(lifecycle);
        this.type = type;
        this.data = data;
    }

    public Lifecycle getLifecycle() {
        return (Lifecycle) getSource();
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
