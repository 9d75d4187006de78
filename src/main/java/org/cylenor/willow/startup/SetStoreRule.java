package org.cylenor.willow.startup;

import org.apache.commons.digester.Rule;
import org.cylenor.commons.jdbc.Store;
import org.cylenor.willow.core.StandardContext;

/**
 * Adds the store on top of the stack to the context below it, under the key that the element's
 * body gives (such as workflow.store.user).
 */
public class SetStoreRule extends Rule {
    public void body(String namespace, String name, String text) throws Exception {
        ((StandardContext) digester.peek(1)).addStore(text.trim(), (Store) digester.peek(0));
    }
}
