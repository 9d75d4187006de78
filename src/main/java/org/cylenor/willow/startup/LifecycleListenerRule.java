package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleListener;
import org.xml.sax.Attributes;

/**
 * Adds a lifecycle listener to the container on top of the stack: of the class that the element's
 * attribute names, or else of the default class.
 */
public class LifecycleListenerRule extends Rule {
    private final String listenerClass;
    private final String attributeName;

    public LifecycleListenerRule(Digester digester, String listenerClass, String attributeName) {
        super(digester);
        this.listenerClass = listenerClass;
        this.attributeName = attributeName;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String className = attributes.getValue(attributeName);
        Class clazz = digester.getClassLoader().loadClass(className == null ? listenerClass : className);
        ((Lifecycle) digester.peek()).addLifecycleListener((LifecycleListener) clazz.newInstance());
    }
}
