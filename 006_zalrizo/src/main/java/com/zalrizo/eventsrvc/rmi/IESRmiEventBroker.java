/*
 * RMI contract for exchanging events between brokers, pingable through IRMIPingable: local
 * advertisements are sent as an array and another array is returned, and events travel singly or
 * in batches.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.rmi.IRMIPingable;

import java.rmi.RemoteException;

/**
 * Remote form of an event broker proxy: the adjacent broker sends events and advertisements
 * through it.
 */
public interface IESRmiEventBroker
extends IRMIPingable {

	public ESRmiEvent[] updateAdvertisements(ESRmiEvent[] localAdvertisements) throws RemoteException;

	public void dispatchEvent(ESRmiEvent event) throws RemoteException;

	public void dispatchEventList(ESRmiEvent[] events) throws RemoteException;
}
