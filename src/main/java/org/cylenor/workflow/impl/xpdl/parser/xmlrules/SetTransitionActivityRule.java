package org.cylenor.workflow.impl.xpdl.parser.xmlrules;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Rule;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.xml.sax.Attributes;

/**
 * Set to&from WorkflowActivity
 */
public class SetTransitionActivityRule extends Rule {
    /**
     * Construct a rule that sets an activity property of the transition
     * from the activity id found in the given XML attribute.
     * 
     * @param propName Name of the property to be set
     * @param xmlName Name of the XML attribute holding the activity id
     */
    public SetTransitionActivityRule(String propName, String xmlName) {
        super();
        this.propName = propName;
        this.xmlName = xmlName;
    }

    /**
     * The name of the property we will be setting, on our parent bean.
     */
    protected String propName = null;

    /**
     * The parameter name of the attributes element in XML
     */
    protected String xmlName = null;

    /**
     * Holds the attribute values of the element between begin() and end(), keyed by attribute
     * name.
     */
    protected HashMap values = new HashMap();

    /**
     * Stores every attribute of this element by name, dropping those of the element before. The
     * local name is used unless it is empty, as it is with
     * namespace processing off; in that case the qualified name is used.
     */
    public void begin(String namespace, String eleNname, Attributes attributes) throws Exception {
        values.clear();
        String name = null;
        String value = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            name = attributes.getLocalName(i);
            if ("".equals(name)) {
                name = attributes.getQName(i);
            }
            value = attributes.getValue(i);

            if (name != null) {
                //put into hashmap for setting later
                values.put(name, value);
            }
        }
    }

    /**
     * Sets propName on the transition on top of the stack to the activity whose id is stored under
     * xmlName. Example: with fromWorkflowActivity and From, From="A1" leads to
     * findWorkflowActivity("A1"), and
     * that result is set as fromActivity.
     */
    public void end(String namespace, String name) throws Exception {
        String actualName = this.propName;
        String actualValueId = null;
        WorkflowActivity activity = null;

        //Get the actual value from hashmap
        actualValueId = (String) values.get(xmlName);

        // Identify the objecType on which we will set a property
        Object top = this.digester.peek();
        if (this.digester.getLogger().isDebugEnabled()) {
            this.digester.getLogger().debug(
                    "[SetTransitionActivityRule]{" + this.digester.getMatch()
                            + "} Set " + top.getClass().getName() + " property " + actualName
                            + " to " + actualValueId);
        }

        /**
         * before calling <code>setProperty</code>, check that the target
         * has a property with this name
         */
        if (top instanceof DynaBean) {
            // A missing property throws NoSuchMethodException before any lookup, so a wrong
            // propName fails even when the id is empty.
            DynaProperty desc = ((DynaBean) top).getDynaClass().getDynaProperty(actualName);
            if (desc == null) {
                throw new NoSuchMethodException("Bean has no property named " + actualName);
            }
        } else {
            PropertyDescriptor desc = PropertyUtils.getPropertyDescriptor(top, actualName);
            if (desc == null) {
                throw new NoSuchMethodException("Bean has no property named " + actualName);
            }
        }
        //get WorkflowActivity according the actualValueId 
        WorkflowTransition target = (WorkflowTransition) top;
        // A missing or empty id skips the lookup and leaves activity null, and null is still
        // written to the property.
        if (actualValueId != null && actualValueId.length() > 0) {
            WorkflowProcess workflowPocess = target.getWorkflowProcess();
            activity = workflowPocess.findWorkflowActivity(actualValueId);
        }
        //Set actual value to WorkflowTransition
        BeanUtils.setProperty(target, actualName, activity);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("SetTransitionActivityRule[");
        sb.append("propName=");
        sb.append(this.propName);
        sb.append(", xmlName=");
        sb.append(this.xmlName);
        sb.append("]");
        return (sb.toString());
    }
}
