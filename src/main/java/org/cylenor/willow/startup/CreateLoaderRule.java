package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.cylenor.willow.Container;
import org.xml.sax.Attributes;

/**
 * Pushes a loader for the container on top of the stack: of the class that the element's
 * attribute names, or else of the default class, built over the container's parent class loader.
 */
public class CreateLoaderRule extends Rule {
    private final String loaderClass;
    private final String attributeName;

    public CreateLoaderRule(Digester digester, String loaderClass, String attributeName) {
        super(digester);
        this.loaderClass = loaderClass;
        this.attributeName = attributeName;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String className = attributes.getValue(attributeName);
        Class clazz = digester.getClassLoader().loadClass(className == null ? loaderClass : className);
        Container container = (Container) digester.peek();
        digester.push(clazz.getConstructor(new Class[] {ClassLoader.class}).newInstance(new Object[] {container.getParentClassLoader()}));
    }

    public void end(String namespace, String name) throws Exception {
        digester.pop();
    }
}
