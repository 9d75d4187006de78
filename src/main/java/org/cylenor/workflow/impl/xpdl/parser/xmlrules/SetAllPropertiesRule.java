package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Copies every XML attribute onto the top object, the attribute name with its first letter in
 * lower case naming the property: Name sets name, Value sets value.
 */
public class SetAllPropertiesRule extends Rule {
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        Object top = digester.peek();
        for (int i = 0; i < attributes.getLength(); i++) {
            String attribute = attributes.getLocalName(i);
            if (attribute == null || "".equals(attribute)) {
                attribute = attributes.getQName(i);
            }
            BeanUtils.setProperty(top, Character.toLowerCase(attribute.charAt(0)) + attribute.substring(1), attributes.getValue(i));
        }
    }
}
