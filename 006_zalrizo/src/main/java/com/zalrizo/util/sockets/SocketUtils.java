/*
 * Reads and writes port attributes on a socket's XMLData config, and SocketPool uses the setters
 * to inject its chosen port.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.xml.XMLData;

public final class SocketUtils {

	public static int getLocalPort(XMLData socketCfg, int defValue) {
		return socketCfg.getAttributeIntValueSubst("clientLocalPort", defValue);
	}

	public static void setLocalPort(XMLData socketCfg, int value) {
		socketCfg.setAttributeValue("clientLocalPort", String.valueOf(value));
	}

	public static int getRemotePort(XMLData socketCfg, int defValue) {
		// Falls back from "clientRemotePort" to "port" to defValue; getServerPort chains
		// "serverPort" the same way.
		return socketCfg.getAttributeIntValueSubst("clientRemotePort", socketCfg.getAttributeIntValueSubst("port", defValue));
	}

	public static int getServerPort(XMLData socketCfg, int defValue) {
		return socketCfg.getAttributeIntValueSubst("serverPort", socketCfg.getAttributeIntValueSubst("port", defValue));
	}

	public static void setServerPort(XMLData socketCfg, int value) {
		socketCfg.setAttributeValue("serverPort", String.valueOf(value));
	}

	private SocketUtils() {}
}
