/*
 * Registers Digester rules that turn an Engine element and its Listener, RealmDatabase, nested
 * Store and Logger children into objects. Each object comes from its className attribute
 * (StandardEngine by default for Engine). It is then handed by a setter to the object beneath it
 * on the digester stack, so the caller must push the receiver of setEngine before parsing.
 */
package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class EngineRuleSet extends RuleSetBase {

    /**
     * Prepended verbatim to every pattern, so a non-empty value needs a trailing slash; for
     * example "Server/" yields "Server/Engine".
     */
    protected String prefix = null;

    public EngineRuleSet(){
        this("");
    }

    public EngineRuleSet(String prefix){
        super();
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.digester.RuleSetBase#addRuleInstances(org.apache.commons.digester.Digester)
     */
    public void addRuleInstances(Digester digester) {
        //Engine
        digester.addObjectCreate(prefix + "Engine", "org.cylenor.willow.core.StandardEngine", "className");
        digester.addSetProperties(prefix + "Engine");
        digester.addRule(prefix + "Engine", new LifecycleListenerRule(digester,"org.cylenor.willow.startup.EngineConfig", "engineConfigClass"));
        digester.addSetNext(prefix + "Engine", "setEngine", "org.cylenor.willow.Engine");

        //Engine Listener
        digester.addObjectCreate(prefix + "Engine/Listener", null,
                "className");
        // The Listener, RealmDatabase, Store and Logger rules have no default class, so each of
        // those elements has to name one in className.
        digester.addSetProperties(prefix + "Engine/Listener");
        digester.addSetNext(prefix + "Engine/Listener", "addLifecycleListener",
                "org.cylenor.willow.LifecycleListener");

        //RealmDatabase
        digester.addObjectCreate(prefix + "Engine/RealmDatabase", null,
                "className");
        // RealmDatabase gets no addSetProperties rule, so attributes other than className are not
        // applied to it.
        digester.addSetNext(prefix + "Engine/RealmDatabase", "setRealmDatabase",
                "org.cylenor.workflow.store.RealmDatabase");

        //General new Store
        digester.addObjectCreate(prefix + "Engine/RealmDatabase/Store", null, "className");
        digester.addSetProperties(prefix + "Engine/RealmDatabase/Store");
        digester.addSetNext(prefix + "Engine/RealmDatabase/Store", "setStore", "org.cylenor.commons.jdbc.Store");

        //Logger
        digester.addObjectCreate(prefix + "Engine/Logger", null, "className");
        digester.addSetProperties(prefix + "Engine/Logger");
        digester.addSetNext(prefix + "Engine/Logger", "setLogger", "org.cylenor.willow.Logger");

    }

}
