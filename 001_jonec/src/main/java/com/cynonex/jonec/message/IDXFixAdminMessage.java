/*
 * Session-level message line whose type defaults to 0; subclasses pass their own type through the
 * protected constructor.
 */
package com.cynonex.jonec.message;

/**
 * IDX line of a session-level FIX message (heartbeat, reject ...).
 */
public class IDXFixAdminMessage extends IDXFixMessage {

	public IDXFixAdminMessage(String header) {
		super(header, "0");
	}

	protected IDXFixAdminMessage(String header, String msgType) {
		super(header, msgType);
	}
}
