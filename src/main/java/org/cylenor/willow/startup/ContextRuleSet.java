package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Registers the Digester rules for a Context element and its nested Listener, Loader and Logger
 * elements, every pattern starting with the prefix given at construction.
 */
public class ContextRuleSet extends RuleSetBase {

    /**
     * The matching pattern prefix to use for recognizing our elements.
     */
    protected String prefix = null;

    /**
     * Construct an instance of this <code>RuleSet</code> with the default
     * matching pattern prefix.
     */
    public ContextRuleSet() {
        // An empty prefix makes the patterns match a top-level element, e.g. "Context" and
        // "Context/Loader".
        this("");
    }

    /**
     * Construct an instance of this <code>RuleSet</code> with the specified
     * matching pattern prefix.
     * @param prefix The matching pattern prefix
     */
    public ContextRuleSet(String prefix) {
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    /**
     * Add the set of Rule instances defined in this RuleSet to the
     * specified Digester instance, associating them with our namespace URI
     * (if any).  This method should only be called by a Digester instance.
     *
     * @param digester Digester instance to which the new Rule instances
     *  should be added.
     */
    public void addRuleInstances(Digester digester) {
        // The object is created first so the rules after it act on that Context at the top of the
        // digester stack. A "className" attribute overrides StandardContext.
        digester.addObjectCreate(prefix + "Context",
            "org.cylenor.willow.core.StandardContext",
            "className");
        digester.addSetProperties(prefix + "Context");
        digester.addRule(prefix + "Context",
           new CopyParentClassLoaderRule(digester));
        digester.addRule(prefix + "Context",
            new LifecycleListenerRule
                (digester, "org.cylenor.willow.startup.ContextConfig", "configClass"));
        digester.addRule(prefix + "Context",
            new SetAppBaseRule(digester));
        // Hands the finished Context to addChild of the object just below it on the stack.
        digester.addSetNext(prefix + "Context",
            "addChild",
            "org.cylenor.willow.Context");

        // No default class, so a Listener element without a "className" attribute cannot be
        // created.
        digester.addObjectCreate(prefix + "Context/Listener",
            null, // MUST be specified in the element
            "className");
        digester.addSetProperties(prefix + "Context/Listener");
        digester.addSetNext(prefix + "Context/Listener",
            "addLifecycleListener",
            "org.cylenor.willow.LifecycleListener");
 
        digester.addRule(prefix + "Context/Loader",
          new CreateLoaderRule(digester, "org.cylenor.willow.loader.WorkflowLoader", "className"));
        digester.addSetProperties(prefix + "Context/Loader");
        digester.addSetNext(prefix + "Context/Loader",
          "setLoader",
          "org.cylenor.willow.Loader");

        digester.addObjectCreate(prefix + "Context/Logger",
           null, // MUST be specified in the element
           "className");
        digester.addSetProperties(prefix + "Context/Logger");
        digester.addSetNext(prefix + "Context/Logger",
           "setLogger",
           "org.cylenor.willow.Logger");

    }

}
