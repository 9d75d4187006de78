/*
 * Holds a process-wide plugin repository that one of the loadOnStartup calls creates. Each load
 * builds a SchemaContext from willow.home/conf/schema.properties when that file exists, then
 * parses the plugin XML with a Digester. The Digester uses PluginRuleSet rules and has the helper
 * as its root object. Those rules register named stores and plugin classes on the helper, and
 * findStore reads the stores back. Parse errors are printed to System.out rather than thrown, so
 * the instance keeps whatever was registered before the failure.
 */
package org.cylenor.willow.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.commons.digester.Digester;
import org.cylenor.commons.jdbc.Store;
import org.cylenor.willow.startup.DigesterFactory;
import org.cylenor.willow.util.NamingStore;
import org.cylenor.willow.util.PluginEntry;
import org.cylenor.willow.xmlrules.PluginRuleSet;
import org.cylenor.workflow.SchemaContext;
import org.xml.sax.InputSource;

/**
 * 插件处理
 */
public class PluginRepository {
    /**
     * Null until a loadOnStartup call; each call replaces the previous instance.
     */
    protected static PluginRepository pluginRepository = null;

    public static PluginRepository getInstance() {
        return pluginRepository;
    }

    /**
     * Loads the database from the given pluginXml
     */
    public static void loadOnStartup(String pluginXml) {

        pluginRepository = new PluginRepository(pluginXml);
    }

    public static void loadOnStartup(InputStream istream) {

        pluginRepository = new PluginRepository(istream);
    }

    /**
     * Created as a field initializer, so it exists before the constructor's load call pushes it
     * onto the Digester.
     */
    protected PluginRepositoryHelper pluginHelper = new PluginRepositoryHelper();
    protected SchemaContext schemaContext = null;

    /**
     * Create a new repository based on the given pluginXml
     */
    protected PluginRepository(String pluginXml) {
        super();
        load(pluginXml);
    }

    protected PluginRepository(InputStream istream) {
        super();
        load(istream);
    }

    public SchemaContext getSchemaContext() {
        return schemaContext;
    }

    /**
     * Return the specified named Store, if any; otherwise return
     * <code>null</code>.
     *
     * @param storeNAME Name of the desired Store
     */
    public Store findStore(String storeNAME) {
        return this.pluginHelper.findStore(storeNAME);
    }

    /**
     * Loads the database from the given pluginXml
     */
    protected void load(String pluginXml) {
        // A null or empty path builds only the schema context, with no stores or plugins.
        if ((pluginXml == null) || (pluginXml.length() == 0)) {
            File schemaFile = new File(System.getProperty("willow.home"), "conf/schema.properties");
            if ((schemaFile.exists()) && (schemaFile.isFile())) {
                schemaContext = new SchemaContext(schemaFile.getAbsolutePath());
            } else {
                schemaContext = new SchemaContext();
            }
            return;
        }

        File pluginFile = new File(pluginXml);
        if (!pluginFile.isAbsolute()) {
            // A relative path such as "conf/plugin.xml" resolves to willow.home/conf/plugin.xml.
            pluginFile = new File(System.getProperty("willow.home"), pluginXml);
        }
        if ((!pluginFile.exists()) || (!pluginFile.isFile())) {
            // If the resolved path is not an existing file, the deploy.props.plugin system
            // property is tried as a full path.
            String sysPropDatabase = System.getProperty(Constants.PROPS_WILLOW_PLUGIN);
            if (sysPropDatabase == null) {
                pluginFile = null;
            } else {
                pluginFile = new File(sysPropDatabase);
            }
        }

        if ((pluginFile == null) || (!pluginFile.exists()) || (!pluginFile.isFile())) {
            // With no usable file the method returns early, and schemaContext stays null.
            return;
        }

        InputStream istream = null;
        try {
            // Obtain an input stream for the database
            istream = new FileInputStream(pluginFile);
            load(istream);
        } catch (Throwable t) {
            System.out.println("PluginRepository.loadOnStartup: " + t);
            t.printStackTrace(System.out);
        } finally {
            // Close the input stream we have opened
            try {
                if (istream != null)
                    istream.close();
            } catch (IOException e) {
            }
        }
    }

    protected void load(InputStream istream) {
        // The schema context is rebuilt on every stream load, even for a null stream.
        File schemaFile = new File(System.getProperty("willow.home"), "conf/schema.properties");
        if ((schemaFile.exists()) && (schemaFile.isFile())) {
            schemaContext = new SchemaContext(schemaFile.getAbsolutePath());
        } else {
            schemaContext = new SchemaContext();
        }

        if (istream == null) return;

        Digester dbDigester = DigesterFactory.newDigester(false, false, new PluginRuleSet());

        // Parsing uses this class's loader and not the thread context loader.
        ClassLoader clazzLoader = PluginRepository.class.getClassLoader();
        // Parsing uses this class's loader, so plugin classes named in the XML must be visible to
        // it.
        dbDigester.setClassLoader(clazzLoader);
        dbDigester.setUseContextClassLoader(false);

        InputSource inputSource = new InputSource();
        try {
            inputSource.setByteStream(istream);
            // The helper is the Digester's root object, so the rules' addStore and addPlugin calls
            // land on it.
            dbDigester.push(this.pluginHelper);
            // Parse the input stream to initialize our database
            dbDigester.parse(inputSource);
        } catch (Exception e) {
            System.out.println("PluginRepository.loadOnStartup: " + e);
            e.printStackTrace(System.out);
        }
    }

    class PluginRepositoryHelper {

        /**
         * Keyed by store name; a second store with the same name replaces the first.
         */
        public Hashtable storeHash = new Hashtable();

        /**
         * Register a store under its name.
         *
         * @param store The new store
         */
        public void addStore(NamingStore store) {
            storeHash.put(store.getName(), store);
        }

        /**
         * Return the specified named Store, if any; otherwise return
         * <code>null</code>.
         *
         * @param storeNAME Name of the desired Store
         */
        public Store findStore(String storeNAME) {
            // An unknown name returns null.
            return (Store) storeHash.get(storeNAME);
        }

        /**
         * 增加插件
         */
        public void addPlugin(PluginEntry pluginEntry) {
            // The class is loaded and instantiated through its no-argument constructor, and the
            // instance is discarded. Only side effects of construction or static initialization
            // remain; a null class name is skipped, and failures are printed and ignored.
            String className = pluginEntry.getClassName();
            if (className != null) {
                try {

                    ClassLoader clazzLoader = PluginRepository.class.getClassLoader();
                    Class clazz = clazzLoader.loadClass(className);
                    clazz.newInstance();
                } catch (Throwable e) {
                    System.out.println("PluginRepository.addPlugin: " + e);
                }
            }
        }
    }
}
