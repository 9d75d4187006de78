/*
 * Registers Digester rules that map a workflow-app document onto setter calls on the object on top
 * of the stack: display name, init parameters, factory entries and three settings under
 * conext-config. Each store-entry element instead creates a Store, fills it from its child
 * elements' text and hands entry-key to a SetStoreRule.
 */
package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class WorkflowRuleSet extends RuleSetBase {

    protected String prefix = null;

    public WorkflowRuleSet(){
        this("");
    }

    public WorkflowRuleSet(String prefix){
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.digester.RuleSetBase#addRuleInstances(org.apache.commons.digester.Digester)
     */
    public void addRuleInstances(Digester digester) {
        digester.addCallMethod(prefix +"workflow-app" + "/display-name", "setDisplayName", 0);

        // The text of param-name and param-value fills argument slots 0 and 1, and
        // addInitParameter runs when init-param closes with both collected.
        digester.addCallMethod(prefix +"workflow-app" + "/init-param", "addInitParameter", 2);
        digester.addCallParam(prefix +"workflow-app" + "/init-param/param-name", 0);
        digester.addCallParam(prefix +"workflow-app" + "/init-param/param-value", 1);

        digester.addCallMethod(prefix +"workflow-app" + "/factory-entry", "addFactoryClass", 2);
        digester.addCallParam(prefix +"workflow-app" + "/factory-entry/entry-name", 0);
        digester.addCallParam(prefix +"workflow-app" + "/factory-entry/entry-value", 1);

        // Each of these elements is both the call and the source of parameter 0; its text is
        // converted to the declared int or boolean type before the setter runs.
        digester.addCallMethod(prefix +"workflow-app" + "/conext-config" + "/backgroundProcessorDelay", "setBackgroundProcessorDelay", 1, new Class[]{int.class});
        digester.addCallParam(prefix +"workflow-app" + "/conext-config" + "/backgroundProcessorDelay", 0);
        digester.addCallMethod(prefix +"workflow-app" + "/conext-config" + "/autoDeploy", "setAutoDeploy", 1, new Class[]{boolean.class});
        digester.addCallParam(prefix +"workflow-app" + "/conext-config" + "/autoDeploy", 0);
        digester.addCallMethod(prefix +"workflow-app" + "/conext-config" + "/reloadable", "setReloadable", 1, new Class[]{boolean.class});
        digester.addCallParam(prefix +"workflow-app" + "/conext-config" + "/reloadable", 0);

        //org.cylenor.workflow-app Store Entry
        digester.addObjectCreate(prefix +"workflow-app" + "/store-entry", "org.cylenor.commons.jdbc.Store");

        // With zero parameters the element's body text is passed as the single String argument,
        // applied to the Store that is on top of the stack while inside store-entry.
        digester.addCallMethod(prefix +"workflow-app" + "/store-entry" + "/entry-type", "setType", 0);
        digester.addCallMethod(prefix +"workflow-app" + "/store-entry" + "/entry-user", "setUserName", 0);
        digester.addCallMethod(prefix +"workflow-app" + "/store-entry" + "/entry-password", "setPassword", 0);
        digester.addCallMethod(prefix +"workflow-app" + "/store-entry" + "/entry-url", "setURL", 0);

        digester.addCallMethod(prefix +"workflow-app" + "/store-entry" + "/entry-driver", "setDriverClass", 0);
        digester.addRule(prefix +"workflow-app" + "/store-entry" + "/entry-key", new SetStoreRule());
    }

}
