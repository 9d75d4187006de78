/*
 * A WorkflowException subtype for arbitrary-path dispatch failures; each constructor forwards its
 * message, root cause or both unchanged to WorkflowException.
 */
package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowException;

/**
 * 用于表述任意路径分配时引起的异常
 * 
 */
public class ArbitraryDispatchException extends WorkflowException {

	public ArbitraryDispatchException() {
		super();
	}

	public ArbitraryDispatchException(String msg) {
		super(msg);
	}

	public ArbitraryDispatchException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public ArbitraryDispatchException(Throwable rootCause) {
		super(rootCause);
	}

}
