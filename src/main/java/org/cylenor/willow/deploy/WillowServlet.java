package org.cylenor.willow.deploy;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cylenor.willow.Context;
import org.cylenor.willow.Engine;
import org.cylenor.willow.LifecycleException;
import org.cylenor.willow.Logger;
import org.cylenor.willow.startup.Embedded;
import org.cylenor.willow.core.StandardEngine;
import org.cylenor.willow.store.NoneRealmDatabase;

/**
 * WILLOW default initializer
 * 
 * WILLOW sames as Inversion of Control container, to initialize the WILLOW is to find a
 * embedded setup to start WILLOW,the WILLOW settings should be defined in web.xml ,and
 * read them out to make WILLOW running.
 */
public class WillowServlet extends HttpServlet {

	private Embedded embedded;
		
	/**
	 * Initialize WILLOW ,default willow configuration file is "willow-store.properties" .
	 * or you can define other path in web.xml
	 * <servlet>
	 *   <servlet-name>WillowServlet</servlet-name>
		 <servlet-class>org.cylenor.willow.deploy.WillowServlet</servlet-class>
		 <load-on-startup>1</load-on-startup>
		 <init-param>
			<param-name>WILLOW_STORE</param-name>
			<param-value>willow-store.properties</param-value>  <=== use this param to specifies the file name of / willow parameter file
		 </init-param>
	   </servlet>
	 *  
	 */
	@Override
	public void init() throws ServletException {
		
		String storeFilename = null;
		String databaseFilename = null;
		
		String willowHome = null;
		
		// The context class loader becomes the engine's parent only if it can load this servlet's
		// class. Otherwise the loader that defined this class is used, and then the system loader.
		ClassLoader servletClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			servletClassLoader.loadClass(getClass().getName());
		} catch (ClassNotFoundException cnfe) {
			servletClassLoader = getClass().getClassLoader();
		}
		if (servletClassLoader == null) {
			servletClassLoader = ClassLoader.getSystemClassLoader();
		}
		ServletConfig servletConfig = getServletConfig();
		ServletContext servletContext = servletConfig.getServletContext();
		
		String tempStr = null;
		
		willowHome = servletContext.getRealPath("/WEB-INF/");
		// willow.home is a JVM-wide system property, so every web app in the same JVM sees the
		// last value set here.
		System.setProperty("willow.home", willowHome);
		
		//willow saving store.  default is to be /WEB-INF/willow-store.properties
		tempStr = servletConfig.getInitParameter("WILLOW_STORE");
		// The servlet's own init parameter wins over the context-wide parameter of the same name.
		if (tempStr == null) {
		    tempStr = servletContext.getInitParameter("WILLOW_STORE");
		}
		//relative names are resolved against /WEB-INF/
		if ( tempStr!=null ) {
			storeFilename = tempStr;
			File tempFile = new File(tempStr);
			if ( !tempFile.isAbsolute() ) {
				storeFilename = new File(servletContext.getRealPath("/WEB-INF/"), tempStr).getAbsolutePath();
			}
		} else {
			storeFilename = servletContext.getRealPath("/WEB-INF/willow-store.properties");
		}
		File storeFile = new File(storeFilename);
		// The property is set only for an existing regular file; otherwise deploy.props.store
		// keeps whatever value it already had.
		if (storeFile.exists() && storeFile.isFile()) {
		    System.setProperty("deploy.props.store", storeFile.getAbsolutePath());
        }
		
		tempStr = servletConfig.getInitParameter("WILLOW_DATABASE");
		if ( tempStr==null ) {
			tempStr = servletContext.getInitParameter("WILLOW_DATABASE");
		}
		// Same lookup and resolution as for WILLOW_STORE, with willow-database.xml under /WEB-INF/
		// as the default.
		if ( tempStr!=null ) {
			databaseFilename = tempStr;
			File tempFile = new File(tempStr);
			if ( !tempFile.isAbsolute() ) {
				databaseFilename = new File(servletContext.getRealPath("/WEB-INF/"), tempStr).getAbsolutePath();
			}
		} else {
			databaseFilename = servletContext.getRealPath("/WEB-INF/willow-database.xml");
		}
		File databaseFile = new File(databaseFilename);
		if (databaseFile.exists() && databaseFile.isFile()) {
		    System.setProperty("deploy.props.database", databaseFile.getAbsolutePath());
		}
		
		//Define logger class
		Logger logger = new ServletContextLogger(servletContext);
		
		//now embedded class to setup WILLOW
		embedded = new Embedded(logger);

		String contextPath = servletContext.getRealPath("/");

		File contextFile = new File(contextPath);
		Engine engine;
		Context context;

		// Create and install a new Engine
		engine = embedded.createEngine();
		// Engine name and context path both come from the last segment of the web app's real
		// directory, so /srv/apps/flow/ gives "flow".
		engine.setName(contextFile.getName());
		engine.setAutoDeploy(false); //do not auto deploy
		engine.setParentClassLoader(servletClassLoader);

		// The work directory: WILLOW_WORKDIR (servlet, else context parameter), else the
		// container's temporary directory, else java.io.tmpdir.
		String workDir = servletConfig.getInitParameter("WILLOW_WORKDIR");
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
		((StandardEngine) engine).setWorkDir(workDir);

		
		NoneRealmDatabase userRealm = new NoneRealmDatabase();
		
		engine.setRealmDatabase(userRealm);
		
		embedded.setEngine(engine);
		// Remote clients reach the engine on the naming server's port.
		embedded.setNamingServer(embedded.createNamingServer((String) null, 2126, "workflow"));

		// Create and install a Context
		String virtualPath = contextFile.getName();
		context = embedded.createContext(virtualPath,contextFile.getAbsolutePath());
		context.setAutoDeploy(false); //do not auto deploy
		context.setReloadable(false);	//not reload
	
		engine.addChild(context);
		
		// A LifecycleException from start() is rethrown as ServletException, so the container does
		// not put this servlet into service.
		try {
			embedded.start();
		} catch (LifecycleException ex) {
			ex.printStackTrace();
			throw new ServletException(ex);
		}
		
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		out.println("<html><head><title>WILLOW WorkflowService Engine Initializer</title></head>");
		out.println("<body><h1>WILLOW WorkflowService Engine Initializer</h1>");
		out.println("<p>Sorry, I don't speak via HTTP GET/POST </p>");
		out.println("</body></html>");
	}

	/**
	 * POST gets the same fixed page as GET; this servlet only starts the engine and answers no
	 * requests.
	 */
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		this.doGet(req, res);
	}

	@Override
	public void destroy() {

		// embedded stays null if init failed before creating it. Stop failures are swallowed so
		// undeploy continues.
		if (embedded != null) {
			try {
				embedded.stop();
			} catch (LifecycleException e) {

			}
		}
	}

}
