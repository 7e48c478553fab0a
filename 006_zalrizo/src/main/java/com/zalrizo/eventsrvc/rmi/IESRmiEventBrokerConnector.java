package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.rmi.IRMIPingable;

import java.rmi.RemoteException;

/**
 * Remote form of an event broker connector. Properties travel as XML strings.
 */
public interface IESRmiEventBrokerConnector
extends IRMIPingable {

	/**
	 * Connects the adjacent broker with the given proxy properties and returns the properties of
	 * the proxy created for it.
	 */
	public String connectAdjacentEventBroker(String adjacentProxyProperties) throws RemoteException;
}
