/*
 * Logon message line: an admin message whose type is fixed to A.
 */
package com.cynonex.jonec.message;

/**
 * IDX line of a logon (msgType A).
 */
public class IDXFixLogonMessage extends IDXFixAdminMessage {

	public IDXFixLogonMessage(String header) {
		super(header, "A");
	}
}
