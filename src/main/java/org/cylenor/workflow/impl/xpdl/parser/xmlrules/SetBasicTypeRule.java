package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets the Java type of the top data field or formal parameter from the XPDL basic type that an
 * attribute names: STRING, INTEGER, FLOAT, BOOLEAN, DATETIME, REFERENCE or PERFORMER.
 */
public class SetBasicTypeRule extends Rule {
    private final static String[] NAMES = {"STRING", "INTEGER", "FLOAT", "BOOLEAN", "DATETIME", "REFERENCE", "PERFORMER"};

    private final static Class[] TYPES = {String.class, Long.class, Double.class, Boolean.class, java.util.Date.class,
            Object.class, String.class};

    protected String propName = null;

    protected String xmlName = null;

    public SetBasicTypeRule(String propName, String xmlName) {
        super();
        this.propName = propName;
        this.xmlName = xmlName;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String type = attributes.getValue(xmlName);
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(type)) {
                PropertyUtils.setProperty(digester.peek(), propName, TYPES[i]);
                return;
            }
        }
        throw new IllegalArgumentException("Unknown basic type: " + type);
    }
}
