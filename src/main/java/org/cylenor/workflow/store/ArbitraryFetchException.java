/*
 * A WorkflowException subtype for arbitrary-path fetch failures; each constructor passes its
 * message, root cause or both straight to WorkflowException.
 */
package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowException;

/**
 * 用于表述任意路径取回时引起的异常
 * 
 */
public class ArbitraryFetchException extends WorkflowException {

	public ArbitraryFetchException() {
		super();
	}

	public ArbitraryFetchException(String msg) {
		super(msg);
	}

	public ArbitraryFetchException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public ArbitraryFetchException(Throwable rootCause) {
		super(rootCause);
	}

}
