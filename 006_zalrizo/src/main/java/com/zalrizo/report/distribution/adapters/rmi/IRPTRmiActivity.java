/*
 * The single method returns the call's result as an Object and lets both transport and report
 * exceptions out to the caller.
 */
package com.zalrizo.report.distribution.adapters.rmi;

import com.zalrizo.report.RPTException;

import java.rmi.RemoteException;

/**
 * One call over RMI, run and retried by the outward adapters.
 */
public interface IRPTRmiActivity {
	public Object run() throws RemoteException, RPTException;
}
