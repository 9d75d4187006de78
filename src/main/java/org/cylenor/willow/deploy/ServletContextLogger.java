package org.cylenor.willow.deploy;

import javax.servlet.ServletContext;

import org.cylenor.willow.logger.LoggerBase;

/**
 * a logger for servlet, this is written as log to servletcontext ,
 */
public class ServletContextLogger extends LoggerBase {

	private ServletContext servletContext;
	
	public ServletContextLogger() {
		this(null);
	}
	
	public ServletContextLogger( ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
	/**
	 * log the message to Servlet context log file, or to the base logger
	 * when no servlet context is set
	 * @param msg
	 */
	public void log(String msg) {
		// Without a servlet context, as after the no-argument constructor, messages go to the base
		// logger.
		if (servletContext!=null) {
			servletContext.log(msg);
		} else {
			super.log(msg);
		}
    }
}
