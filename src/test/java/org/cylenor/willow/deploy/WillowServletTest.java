/*
 * Starts WillowServlet on the fixture's web application directory, using ServletConfig and
 * ServletContext built as dynamic proxies. It then reads the servlet's private "embedded" field to
 * check that the context named after that directory is available, has its case and user databases,
 * and has deployed the "approval" package. The servlet is destroyed in finally, so a failed
 * assertion still stops it.
 */
package org.cylenor.willow.deploy;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.cylenor.willow.EngineFixture;
import org.cylenor.willow.core.StandardContext;
import org.junit.Test;

public class WillowServletTest {
    /**
     * Each proxy answers only the listed methods and returns null for any other, which fails at
     * once for a method with a primitive return type.
     */
    static ServletConfig config(File webapp) {
        ServletContext context = (ServletContext) Proxy.newProxyInstance(WillowServletTest.class.getClassLoader(),
                new Class[] {ServletContext.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                    // Joins the requested path onto webapp, e.g. "/WEB-INF" becomes
                    // webapp/WEB-INF.
                    case "getRealPath": return new File(webapp, (String) args[0]).getPath();
                    // An empty enumeration means the servlet sees no init parameters.
                    case "getInitParameterNames": return Collections.emptyEnumeration();
                    default: return null;
                    }
                });
        return (ServletConfig) Proxy.newProxyInstance(WillowServletTest.class.getClassLoader(), new Class[] {ServletConfig.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getServletContext": return context;
                    case "getServletName": return "willow";
                    case "getInitParameterNames": return Collections.emptyEnumeration();
                    default: return null;
                    }
                });
    }

    @Test
    public void startsTheSampleApplication() throws Exception {
        File webapp = EngineFixture.home();
        WillowServlet servlet = new WillowServlet();
        servlet.init(config(webapp));
        try {
            // Reflection on a private field, so renaming that field breaks this test.
            java.lang.reflect.Field field = WillowServlet.class.getDeclaredField("embedded");
            field.setAccessible(true);
            org.cylenor.willow.startup.Embedded embedded = (org.cylenor.willow.startup.Embedded) field.get(servlet);
            // The context is registered under the directory's name.
            StandardContext context = (StandardContext) embedded.getEngine().findChild(webapp.getName());
            assertTrue(context.getAvailable());
            assertNotNull(context.getCaseDatabase());
            assertNotNull(context.getUserDatabase());
            assertNotNull(context.findWorkflowPackage("approval"));
            // The deployed package is keyed by its file name, "approval.xpdl", and its UUID is the
            // package id.
            assertEquals("approval", context.findDeployedPackage("approval.xpdl").getUUID());
        } finally {
            servlet.destroy();
        }
    }
}
