/*
 * Application message line created with an empty type, which SetFIXMessage later fills from tag
 * 35.
 */
package com.cynonex.jonec.message;

/**
 * IDX line of an application FIX message; its message type is the FIX one (tag 35).
 */
public class IDXFixAppMessage extends IDXFixMessage {

	public IDXFixAppMessage(String header) {
		super(header, "");
	}
}
