package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Like SetNextRule, but hands the top object to its parent when the element begins, so that the
 * parent holds it while its children are read.
 */
public class SetNextRuleInBeginning extends Rule {
    protected String methodName = null;

    protected String paramType = null;

    public SetNextRuleInBeginning(String methodName, String paramType) {
        super();
        this.methodName = methodName;
        this.paramType = paramType;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        Object child = digester.peek(0);
        Object parent = digester.peek(1);
        MethodUtils.invokeMethod(parent, methodName, new Object[] {child},
                new Class[] {digester.getClassLoader().loadClass(paramType)});
    }
}
