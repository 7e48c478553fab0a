/*
 * Unchecked exception that carries a reason string separate from its message. The one-argument
 * constructor sets only the reason and leaves the message null.
 */
package com.zalrizo.view.action;

public class ActionException extends RuntimeException {

	private static final long serialVersionUID = -3046633153377651394L;

	private final String reason;

	public ActionException(String reason) {
		this(null, reason);
	}

	public ActionException(String message, String reason) {
		super(message);
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

}
