/*
 * Sets up an embedded Willow container when the servlet starts, and stops it when the servlet is
 * destroyed. init picks a class loader and locates a plugin XML file, which it hands to
 * PluginRepository. It then chooses a work directory, and creates and starts an Embedded container
 * holding one context. When the web application is not unpacked on disk, it installs each .xpdl
 * resource under /WEB-INF/xpdl through that context. Requests only get a fixed HTML page, and the
 * embedded field links init to destroy.
 */
package org.cylenor.willow.deploy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cylenor.willow.Context;
import org.cylenor.willow.ContextDeployer;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.Logger;
import org.cylenor.willow.core.StandardService;
import org.cylenor.willow.realm.UserDatabaseRealm;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.workflow.WorkflowException;

/**
 * 启动Willow servlet, 解析plugin声明.
 */
public class WillowServlet extends HttpServlet {

    /**
     * 此servlet启动的 Willow Embedded 容器.
     */
    private Embedded embedded;


    /**
     * The plugin repository is loaded before the Embedded container is created, and every startup
     * failure surfaces as a ServletException.
     */
    public void init() throws ServletException {

        // 配置 ClassLoader 准备读取Servlet Class使用
        // 使用Class ClassLoader - 如果不是托管的 ClassLoader 由容器中使用
        ClassLoader servletClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Checks whether the thread context loader can see this servlet class; if it cannot,
            // the class's own loader is used as the container's parent loader.
            servletClassLoader.loadClass(getClass().getName());
        } catch (ClassNotFoundException e) {
            servletClassLoader = getClass().getClassLoader();
        }
        // 恢复到系统 Class 装载器
        if (servletClassLoader == null) {
            // A null loader means the class came from the bootstrap loader, so the system loader
            // is used instead.
            servletClassLoader = ClassLoader.getSystemClassLoader();
        }

        ServletConfig servletConfig = getServletConfig();
        ServletContext servletContext = servletConfig.getServletContext();

        URL pluginURL = null;

        // A servlet init parameter takes precedence over a context init parameter of the same
        // name.
        String pluginPath = servletConfig.getInitParameter("WILLOW_PLUGIN");
        if (pluginPath == null) {
            pluginPath = servletContext.getInitParameter("WILLOW_PLUGIN");
        }
        if (pluginPath != null) {
            try {
                // A path such as "/WEB-INF/plugin.xml" is a web-app resource, and a relative one
                // such as "conf/plugin.xml" becomes "/WEB-INF/conf/plugin.xml". An absolute path
                // is used only if the file exists, as a file URL of its canonical path.
                if (pluginPath.startsWith("/WEB-INF/")) {
                    pluginURL = servletContext.getResource(pluginPath);
                } else {
                    File pluginFile = new File(pluginPath);
                    if (!pluginFile.isAbsolute()) {
                        pluginURL = servletContext.getResource("/WEB-INF/" + pluginPath);
                    } else if (pluginFile.exists()) {
                        pluginURL = new URL("file", null, pluginFile.getCanonicalPath());
                    }
                }
            } catch (Throwable t) {
                // Any resolution error leaves the URL null, so the default location below is still
                // tried.
                pluginURL = null;
            }
        }

        // 尝试默认的 plugin 位置
        if (pluginURL == null) {
            try {
                pluginURL = servletContext.getResource(Constants.DEFAULT_WILLOW_PLUGIN);
            } catch (Throwable t) {
                pluginURL = null;
            }
        }

        // 检查 plugin 位置.
        if (pluginURL == null) {
            // Reached only when neither the configured path nor the default resource resolves.
            throw new ServletException("WILLOW_STORE property must be set");
        }
        // 创建读取 plugin 流
        InputStream istream = null;
        try {
            istream = pluginURL.openStream();
            // Replaces the process-wide repository instance; the stream is closed in finally
            // whether parsing succeeds or not.
            PluginRepository.loadOnStartup(istream);
        } catch (IOException ioException) {
            throw new ServletException(ioException);
        } finally {
            try {
                if (istream != null)
                    istream.close();
            } catch (IOException e) {
            }
        }

        servletContext.log("WILLOW_PLUGIN = [" + pluginURL + "]");

        // 探测 work 目录
        String workDir = servletConfig.getInitParameter("WILLOW_WORKDIR");
        // Lookup order is the servlet parameter, then the context parameter, then the container
        // temp dir attribute, then java.io.tmpdir.
        if (workDir == null) {
            workDir = servletContext.getInitParameter("WILLOW_WORKDIR");
        }
        if (workDir == null) {
            File workDirFile = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
            if (workDirFile != null) {
                workDir = workDirFile.getAbsolutePath();
            }
        }
        if (workDir == null) {
            workDir = System.getProperty("java.io.tmpdir");
        }
        servletContext.log("WILLOW_WORKDIR = [" + workDir + "]");

        //创建loger
        Logger logger = new ServletContextLogger(servletContext);

        // 创建并配置 Embedded
        this.embedded = new Embedded(logger);
        this.embedded.setName("Embedded");
        this.embedded.setAutoDeploy(false);
        this.embedded.setParentClassLoader(servletClassLoader);
        // The work directory is applied only when Embedded is a StandardService.
        if (this.embedded instanceof StandardService) {
            StandardService standardService = (StandardService) this.embedded;
            //标准服务设置 work dir
            standardService.setWorkDir(workDir);
        }
        // 配置realm
        UserDatabaseRealm userRealm = new UserDatabaseRealm();
        this.embedded.setRealmDatabase(userRealm);

        Context context = null;
        boolean fileSystemBased = false;
        // getRealPath returns null when the application has no file-system form. In that case the
        // context is named "Embedded" with an empty doc base; otherwise "/srv/apps/flow/" gives a
        // context named "flow".
        String contextPath = servletContext.getRealPath("/");
        if (contextPath != null) {
            fileSystemBased = true;

            File contextFile = new File(contextPath);
            context = this.embedded.createContext(contextFile.getName(),
                    contextFile.getAbsolutePath());
        } else {
            context = this.embedded.createContext("Embedded", "");
        }

        // With auto-deploy and reload off, the context holds only what is installed explicitly
        // below.
        context.setAutoDeploy(false);
        context.setReloadable(false);
        this.embedded.addChild(context);
        try {
            // The container must be started before XPDL files are installed into its context.
            this.embedded.start();
        } catch (LifecycleException ex) {
            throw new ServletException(ex);
        }
        // XPDL deployment runs only for applications without a real path, and only if the context
        // implements ContextDeployer.
        if (!fileSystemBased) {

            if (context instanceof ContextDeployer){
                ContextDeployer contextDeploy = (ContextDeployer) context;
                // 部署 xpdl 文件
                Set xpSet = servletContext.getResourcePaths("/WEB-INF/xpdl");
                // Without a /WEB-INF/xpdl directory there is nothing to deploy.
                Iterator iterator = (xpSet == null) ? Collections.EMPTY_SET.iterator() : xpSet.iterator();
                URL xpURL = null;
                String xpPath = null;
                while (iterator.hasNext()) {
                    xpPath = (String) iterator.next();
                    // can't deploy directories
                    try {
                        xpURL = servletContext.getResource(xpPath);
                        xpPath = xpURL.toString();
                        // The name after the last slash becomes the deployment name, so
                        // ".../WEB-INF/xpdl/order.xpdl" is installed as "order.xpdl". Subdirectory
                        // entries end in "/" and are only logged.
                        int slashIndex = xpPath.lastIndexOf("/");

                        if ((slashIndex != -1) && (xpPath.endsWith(".xpdl"))) {
                            try {
                                contextDeploy.install(xpPath.substring(slashIndex + 1), xpURL);
                            } catch (WorkflowException workflowException) {
                                // A failure on one file is logged and the loop continues with the
                                // next.
                                servletContext.log("Can't deploy XPDL " + xpPath, workflowException);
                            }
                        } else {
                            servletContext.log("Can't deploy XPDL " + xpPath);
                        }
                    } catch (MalformedURLException malformedException) {
                        servletContext.log("Can't deploy XPDL " + xpPath, malformedException);
                    }
                }
            }

        }
    }

    /**
     * Every request, whatever its method, gets the same static page.
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        out.println("<html><head><title>Cylenor Willow  Initializer</title></head>");
        out.println("<body><h1>Cylenor Willow  Initializer</h1>");

        out.println("<p>Sorry, I don't speak via HTTP GET/POST </p>");

        out.println("</body></html>");
    }

    /**
     * 关闭 Embedded 容器.
     */
    public void destroy() {
        // embedded is null if init failed before creating it; errors from stop are ignored.
        if (this.embedded != null) {
            try {
                this.embedded.stop();
            } catch (LifecycleException e) {
            }
        }
    }

}
