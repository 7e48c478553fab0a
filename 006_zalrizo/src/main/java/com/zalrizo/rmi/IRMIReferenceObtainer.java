/*
 * Callers hand over the connect step and learn of failure through CannotConnectException rather
 * than a return value.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;

/**
 * Runs the connect algorithm that obtains a remote reference (e.g. the initial directory
 * reference); implementations may wrap it, for example with a dialog.
 */
public interface IRMIReferenceObtainer {

  public void connect(IConnectAlgorithm algorithm) throws CannotConnectException;
}
