package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets the type of the top data field or formal parameter to the Java class that the location
 * attribute of an ExternalReference names.
 */
public class SetReferenceTypeRule extends Rule {
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        Class type = digester.getClassLoader().loadClass(attributes.getValue("location"));
        PropertyUtils.setProperty(digester.peek(), "type", type);
    }
}
