package org.cylenor.willow.startup;

import java.io.File;

import org.apache.commons.digester.Digester;
import org.cylenor.commons.util.IntrospectionUtils;

/**
 * Starts a standalone engine: willow.home is the system property, else the directory above the
 * one holding willow.jar, else the working directory. The engine is read from
 * willow.home/conf/willow.xml (an Engine element with its RealmDatabase, Logger and Context
 * elements); its EngineConfig deploys the application directories of its engine base. Remote
 * clients reach it on port 2126. It runs until the process is stopped.
 */
public final class Willow {
    public static final String ENGINE_XML = "conf/willow.xml";

    private Willow() {
    }

    /**
     * Reads the engine configuration under willow.home into a new Embedded, ready to start.
     */
    public static Embedded load() throws Exception {
        Embedded embedded = new Embedded();
        String home = IntrospectionUtils.guessHome("willow.home", "willow.jar");
        embedded.setHome(new File(home != null ? home : ".").getCanonicalPath());
        Digester digester = DigesterFactory.newDigester(false, false, new EngineRuleSet());
        digester.addRuleSet(new ContextRuleSet("Engine/"));
        digester.push(embedded);
        digester.parse(new File(embedded.getHome(), ENGINE_XML));
        embedded.setNamingServer(embedded.createNamingServer((String) null, 2126, "workflow"));
        return embedded;
    }

    public static void main(String[] args) throws Exception {
        final Embedded embedded = load();
        embedded.setAwait(true);
        embedded.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    embedded.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        while (embedded.isAwait()) {
            synchronized (embedded) {
                embedded.wait();
            }
        }
    }
}
