/*
 * Listens for HTTP sessions ending and invalidates the WorkflowSession stored under the shared
 * attribute key, after detaching it from the session.
 */
package org.cylenor.workflow.deploy;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.cylenor.workflow.runtime.WorkflowSession;

/**
 * Destroy workflow session.
 */
public class SessionDestroyer implements HttpSessionListener {
	public void sessionCreated(HttpSessionEvent e) {
	}
	public void sessionDestroyed(HttpSessionEvent e) {
		HttpSession session = e.getSession();
		WorkflowSession ses = (WorkflowSession)session.getAttribute(Constants.WORKFLOW_CLIENT_SESSION);
		// Sessions that never stored a workflow session are skipped.
		if (ses != null) {
			session.removeAttribute(Constants.WORKFLOW_CLIENT_SESSION);
			ses.invalidate();
		}
	}
}
