package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets a property of the top object from an XML attribute of another name, for example property
 * "UUID" from attribute "Id". A set&lt;Property&gt;(String) method is called where the bean has
 * one, so that it parses the text itself; otherwise BeanUtils converts the text. A missing
 * attribute leaves the property alone.
 */
public class SetAliasPropertyRule extends Rule {
    protected String propName = null;

    protected String xmlName = null;

    public SetAliasPropertyRule(String propName, String xmlName) {
        super();
        this.propName = propName;
        this.xmlName = xmlName;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String value = attributes.getValue(xmlName);
        if (value == null) {
            return;
        }
        Object top = digester.peek();
        String setter = "set" + Character.toUpperCase(propName.charAt(0)) + propName.substring(1);
        Method method = MethodUtils.getAccessibleMethod(top.getClass(), setter, String.class);
        if (method != null) {
            method.invoke(top, new Object[] {value});
        } else {
            BeanUtils.setProperty(top, propName, value);
        }
    }
}
