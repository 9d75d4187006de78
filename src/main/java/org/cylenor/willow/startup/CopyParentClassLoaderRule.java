package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.cylenor.willow.Container;
import org.xml.sax.Attributes;

/**
 * Gives the container on top of the stack the parent class loader of the container below it.
 */
public class CopyParentClassLoaderRule extends Rule {
    public CopyParentClassLoaderRule(Digester digester) {
        super(digester);
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        Container parent = (Container) digester.peek(1);
        ((Container) digester.peek(0)).setParentClassLoader(parent.getParentClassLoader());
    }
}
