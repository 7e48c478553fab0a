/*
 * Logout message line: an admin message whose type is fixed to 5.
 */
package com.cynonex.jonec.message;

/**
 * IDX line of a logout (msgType 5).
 */
public class IDXFixLogoutMessage extends IDXFixAdminMessage {

	public IDXFixLogoutMessage(String header) {
		super(header, "5");
	}
}
