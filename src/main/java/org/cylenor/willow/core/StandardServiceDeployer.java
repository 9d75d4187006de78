package org.cylenor.willow.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cylenor.willow.Container;
import org.cylenor.willow.Context;
import org.cylenor.willow.Deployer;
import org.cylenor.willow.Lifecycle;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.LifecycleListener;
import org.cylenor.willow.Service;
import org.cylenor.willow.startup.ExpandWar;
import org.cylenor.willow.startup.WillowDigester;
import org.cylenor.willow.util.StringManager;
import org.cylenor.willow.xmlrules.ContextRuleSet;

/**
 * XP部署
 */
public class StandardServiceDeployer extends ContainerBase implements Deployer {
    /**
     * Commons Logging分类的记录器
     */
    private static Log log = LogFactory.getLog(StandardServiceDeployer.class);

    /**
     * 此repository相关的规则集 (自动部署功能)
     */
    private ContextRuleSet contextRuleSet = null;

    public StandardServiceDeployer() {
        super();
    }

    /**
     * A service must be given here or through setService before any other method is called, since
     * every method reaches the service through this field.
     */
    public StandardServiceDeployer(StandardService service) {
        super();
        this.service = service;
    }

    /**
     * 我们用于root-context部署的Digester
     */
    private Digester digester = null;
    protected StandardService service = null;
    /**
     * i18n 信息
     */
    protected static StringManager sm = StringManager.getManager("org.cylenor.willow.core");

    public Service getService() {
        return service;
    }


    public void setService(Service service) {
        // The argument must be a StandardService; any other Service implementation fails the cast
        // with a ClassCastException.
        this.service = (StandardService) service;
        return;
    }

    /**
     * 返回只是部署的得名字.
     *
     * @return the name of this service.
     */
    public String getName() {
        return this.service.getName();

    }


    /**
     * 安装一个新的web应用.
     *
     * @param contextName The context path to which this application should
     *                    be installed (must be unique)
     * @param war         A URL of type "jar:" that points to a WAR file, or
     *                    type "file:" that points to an unpacked directory structure
     *                    containing the web application to be installed
     * @throws IllegalArgumentException if if name parameter is null
     * @throws IllegalStateException    if contextName is already in use
     * @throws IOException              if an input/output error was encountered
     *                                  during install
     */
    public synchronized void install(String contextName, URL war)
            throws IOException {
        // Validate the agruments we have been given
        if (contextName == null) {
            throw new IllegalArgumentException(sm.getString("standardService.nameRequired"));
        }

        // Context names are unique within the service; a name that is already deployed is refused
        // before the URL is even checked.
        if (findDeployedApp(contextName) != null) {
            throw new IllegalStateException(sm.getString("standardService.nameUsed", contextName));
        }


        if (war == null) {
            throw new IllegalArgumentException(sm.getString("standardService.dirRequired"));
        }
        log.info(sm.getString("standardService.installing",contextName, war.toString()));

        // Calculate the document base directory
        String url = war.toString();
        String docBase = null;
        boolean isWAR = false;
        if (url.startsWith("jar:")) {
            // Drops the "jar:" prefix (4 characters) and the last two characters. For
            // "jar:file:/apps/a.war!/" the trailing "!/" goes, leaving "file:/apps/a.war".
            url = url.substring(4, url.length() - 2);
            // The extension check ignores case, so "A.WAR" is accepted.
            if (!url.toLowerCase().endsWith(".war")) {
                throw new IllegalArgumentException(sm.getString("standardService.warURL", url));
            }
            isWAR = true;
        }
        if (url.startsWith("file://")) {
            docBase = url.substring(7);
        } else if (url.startsWith("file:")) {
            docBase = url.substring(5);
        } else {
            throw new IllegalArgumentException(sm.getString("standardService.warURL", url));
        }

        // Validate that document base matchs conventions if required
        boolean isAppBase = false;
        File appBase = new File(this.service.getAppBase());
        if (!appBase.isAbsolute()) {
            // A relative appBase is resolved against the willow.home system property.
            appBase = new File(System.getProperty("willow.home"), this.service.getAppBase());
        }
        File contextFile = new File(docBase);
        File baseDir = contextFile.getParentFile();
        // Only a document base whose direct parent is appBase counts as inside it; deeper nesting
        // does not.
        if (appBase.getCanonicalPath().equals
                (baseDir.getCanonicalPath())) {
            isAppBase = true;
        }
        if (isAppBase && this.service.getAutoDeploy()) {
            String filename = contextFile.getName();
            if (isWAR)
                filename = filename.substring(0, filename.length() - 4);
            // With auto-deploy on, the empty context name must map to a file named ROOT, and any
            // other name must equal the file name.
            if ("".equals(contextName)) {
                if (!"ROOT".equals(filename))
                    throw new IllegalArgumentException(sm.getString("standardService.nameMatch", "", "ROOT"));
            } else {
                if (!filename.equals(contextName))
                    throw new IllegalArgumentException(sm.getString("standardService.nameMatch", contextName, filename));
            }
        }

        // Expand the WAR if the service unpacks WARs
        if (isWAR && this.service.isUnpackWARs()) {
            // When the WAR is unpacked, the context is given the unpacked location instead of the
            // archive path.
            docBase = ExpandWar.expand(this.service, war,contextName);
        }

        // Deploy Root or Web Application
        try {
            // The context class is instantiated by name. A missing class is logged below and
            // reaches the caller as an IOException, like any other failure.
            Class clazz = Class.forName(this.service.getContextClass());
            Context context = (Context) clazz.newInstance();
            context.setName(contextName);
            context.setDocBase(docBase); //docBase 指向xpdl文件

            // 根据Context和配置Class配置这些Context.

            if (context instanceof Lifecycle) {
                // The config listener is attached before addChild, so it is registered before the
                // context can be reached through the service.
                clazz = Class.forName(this.service.getConfigClass());
                LifecycleListener listener =
                        (LifecycleListener) clazz.newInstance();
                ((Lifecycle) context).addLifecycleListener(listener);
            }

            this.service.addChild(context);
        } catch (ClassNotFoundException e) {
            log.info("", e);
            throw new IOException(e.toString());
        } catch (Exception e) {
            log.info("Error installing", e);
            // Other failures reach the caller as an IOException that carries only the message text
            // of the cause.
            throw new IOException(e.toString());
        }
    }


    /**
     * Return the Context for the specified context path, if any;
     * otherwise, return <code>null</code>.
     *
     * @param contextName Context name of the requested context
     */
    public Context findDeployedApp(String contextName) {
        return (Context) this.service.findChild(contextName);
    }


    /**
     * Return the set of Contexts in this container.
     */
    public String[] findDeployedApps() {
        // Names are returned in the order of the service's children, and the array is empty when
        // nothing is deployed.
        Container results[] = this.service.findChildren();
        String servletNames[] = new String[results.length];
        for (int i = 0; i < results.length; i++) {
            servletNames[i] = results[i].getName();
        }
        return (servletNames);
    }


    /**
     * Remove the specified application from this service,
     * but do not delete the corresponding directory structure.
     *
     * @param contextName The context path of the application to be removed
     * @throws IllegalArgumentException if name parameter is null
     * @throws IOException              if an input/output error was encountered
     *                                  during removal
     */
    public void remove(String contextName) throws IOException {
        // Validate the argument we have been given
        if (contextName == null) {
            throw new IllegalArgumentException(sm.getString("standardService.nameRequired"));
        }
        Context context = findDeployedApp(contextName);
        if (context == null) {
            throw new IllegalArgumentException(sm.getString("standardService.nameMissing", contextName));
        }
        log.info(sm.getString("standardService.removing",contextName));
        try {
            // Remove this web application
            this.service.removeChild(context);
        } catch (Exception e) {
            log.error(sm.getString
                    ("standardService.removeError", contextName), e);
            throw new IOException(e.toString());
        }
    }


    /**
     * Remove the specified application from this service, and delete
     * the corresponding directory structure if requested and possible.
     * Only directories whose names match the context path
     * will be candidates for deletion.
     *
     * @param contextName The context path of the application to be removed
     * @param undeploy    Should we try to remove the deployed application?
     * @throws IllegalArgumentException if name parameter is null
     * @throws IOException              if an input/output error was encountered
     *                                  during removal
     */
    public void remove(String contextName, boolean undeploy)
            throws IOException {
        // Validate the argument we have been given
        if (contextName == null) {
            throw new IllegalArgumentException
                    (this.sm.getString("standardService.nameRequired"));
        }
        Context context = findDeployedApp(contextName);
        if (context == null) {
            throw new IllegalArgumentException
                    (this.sm.getString
                             ("standardService.nameMissing", contextName));
        }
        this.service.log(this.sm.getString
                ("standardService.removing", contextName));
        try {
            // The work path is read while the context is still registered, so its directory can be
            // deleted after removeChild. A Context that is not a StandardContext fails the cast
            // and is reported as an IOException.
            File workDir = new File(((StandardContext)context).getWorkPath());
            this.service.removeChild(context);

            if (undeploy) {

                // 卸载根据父亲路径的WAR文件 或 文件目录
                boolean isAppBase = false;
                File appBase = new File(this.service.getAppBase());
                if (!appBase.isAbsolute()) {
                    appBase = new File(System.getProperty("willow.home"),this.service.getAppBase());
                }
                File contextFile = new File(context.getDocBase());
                File baseDir = contextFile.getParentFile();
                // A document base with no parent directory is treated as lying inside appBase.
                if (baseDir == null) {
                    isAppBase = true;
                } else if (appBase.getCanonicalPath().equals
                        (baseDir.getCanonicalPath())) {
                    isAppBase = true;
                }
                if (isAppBase && this.service.getAutoDeploy()) {
                    String filename = contextFile.getName();
                    // Only an unpacked directory whose name equals the context name is deleted.
                    // WAR files and the ROOT context (empty name) are never deleted here.
                    if ((filename.equals(contextName)) &&
                            contextFile.isDirectory()) {
                        // Delete this web app directory structure
                        deleteDir(contextFile);
                    }
                }

                // 卸载work 目录
                if ((workDir==null) && (context instanceof StandardContext)) {
                    if (((StandardContext)context).getWorkDir()!=null) {
                        workDir = new File(((StandardContext)context).getWorkPath());
                    }
                }
                if (workDir!=null) {
                    // Deleting the work directory happens only when undeploy is requested.
                    if (workDir.exists()) {
                        deleteDir(workDir);
                    }
                }
            }
        } catch (Exception e) {
            this.service.log(this.sm.getString
                    ("standardService.removeError", contextName), e);
            throw new IOException(e.toString());
        }
    }


    /**
     * Start the specified application, if it is not already active.
     *
     * @param contextName The context path to start
     * @throws IllegalArgumentException if name parameter is null
     * @throws IllegalArgumentException if the specified application is not known
     * @throws IllegalStateException    if the specified application fails to start
     * @throws IOException              if an input/output error occurs during startup
     */
    public void start(String contextName) throws IOException {
        // Validate the argument we have been given
        if (contextName == null) {
            throw new IllegalArgumentException
                    (this.sm.getString("standardService.nameRequired"));
        }
        Context context = findDeployedApp(contextName);

        if (context == null) {
            throw new IllegalArgumentException
                    (this.sm.getString
                             ("standardService.nameMissing", contextName));
        }

        log.info("standardService.start "+contextName);
        try {
            ((Lifecycle) context).start();
        } catch (LifecycleException e) {
            log.info("standardService.start " + contextName + ": ", e);
            // A failed start reaches the caller as an IllegalStateException, not an IOException.
            throw new IllegalStateException("standardService.start " + contextName + ": " + e);
        }
    }

    /**
     * Stop the specified application, if it is currently active.
     * 服务关闭.
     * @param contextName The context path to stop
     * @throws IllegalArgumentException if contextName parameter is null
     * @throws IllegalArgumentException if the specified context is not known
     * @throws IllegalStateException    if the specified context fails to stop
     * @throws IOException              if an input/output error occurs during stopping
     */
    public void stop(String contextName) throws IOException {
        // Validate the argument we have been given
        if (contextName == null) {
            throw new IllegalArgumentException
                    (this.sm.getString("standardService.nameRequired"));
        }
        Context context = findDeployedApp(contextName);
        if (context == null) {
            throw new IllegalArgumentException
                    (this.sm.getString
                             ("standardService.nameMissing", contextName));
        }
        log.info("standardService.stop " + contextName);
        try {
            ((Lifecycle) context).stop();
        } catch (LifecycleException e) {
            log.error("standardService.stop " + contextName + ": ", e);
            throw new IllegalStateException("standardService.stop " + contextName + ": " + e);
        }
    }

    /**
     * Register a new Context with this Container.
     *
     * @param child The child Context to be added
     * @throws IllegalArgumentException if the new Context has no name
     * @throws IllegalStateException    if a Context with the same name is already registered
     */
    public void addChild(Context child) {
        String contextName = child.getName();
        // Validate the agruments we have been given
        if (contextName == null) {
            throw new IllegalArgumentException(sm.getString("standardService.nameRequired"));
        }

        // Same uniqueness rule as install: a second context with an existing name is refused.
        if (this.service.findChild(contextName) != null) {
            throw new IllegalStateException(sm.getString("standardService.nameUsed", contextName));
        }
        this.service.addChild(child);
    }


    /**
     * Return the Loader with which we will prepare ourselves to load new
     * applications, if requested.
     */
    public ClassLoader getParentClassLoader() {
        return (this.service.getParentClassLoader());
    }

    /**
     * 创建 Digester 解析工作流.
     * @return digester 使用创建的Digester.
     */
    protected Digester createDigester() {
        // The digester is built once and then reused on later calls. When the service debug level
        // is above 0, digester debug is set to 3.
        if (digester == null) {
            digester = new WillowDigester();
            if (this.service.getDebug() > 0)
                digester.setDebug(3);
            digester.setValidating(false);
            contextRuleSet = new ContextRuleSet("");
            digester.addRuleSet(contextRuleSet);
        }
        return (digester);

    }


    /**
     * Recursively delete the specified directory and all of its contents
     * and subdirectories.
     *
     * @param dir File object representing the directory to be deleted
     */
    protected void deleteDir(File dir) {
        // list() returns null for a non-directory or an I/O error. That case is treated as empty,
        // so the final delete is still attempted.
        String files[] = dir.list();
        if (files == null) {
            files = new String[0];
        }
        for (int i = 0; i < files.length; i++) {
            File file = new File(dir, files[i]);
            if (file.isDirectory()) {
                // Children are removed first, because File.delete only removes empty directories.
                // Failed deletes are ignored and can leave the tree partly in place.
                deleteDir(file);
            } else {
                file.delete();
            }
        }
        dir.delete();
    }

}
