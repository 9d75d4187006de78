package org.cylenor.workflow.store;

import org.cylenor.workflow.WorkflowException;

/**
 * The exception that is thrown when the component failed to persist.
 * 
 */

public class PersistentException extends WorkflowException {

	public PersistentException() {
		super();
	}

	public PersistentException(String msg) {
		super(msg);
	}

	public PersistentException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	/**
	 * The message comes from the cause's localized message, so rootCause must not be null.
	 */
	public PersistentException(Throwable rootCause) {
		super(rootCause.getLocalizedMessage(), rootCause);
	}

}
