/*
 * Remote objects offering a no-argument ping that reports failure as RemoteException.
 */
package com.zalrizo.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote object that can be pinged to test its reference.
 */
public interface IRMIPingable extends Remote {

    public void ping() throws RemoteException;
}
