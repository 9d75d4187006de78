package org.cylenor.willow.startup;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSet;

/**
 * Builds the digesters that read the configuration files and XPDL packages. Classes named in
 * their rules load through the thread's context class loader.
 */
public final class DigesterFactory {
    private DigesterFactory() {
    }

    /**
     * A digester with the given rules, or with none when ruleSet is null.
     */
    public static Digester newDigester(boolean validating, boolean namespaceAware, RuleSet ruleSet) {
        Digester digester = new Digester();
        digester.setValidating(validating);
        digester.setNamespaceAware(namespaceAware);
        digester.setUseContextClassLoader(true);
        if (ruleSet != null) {
            digester.addRuleSet(ruleSet);
        }
        return digester;
    }
}
