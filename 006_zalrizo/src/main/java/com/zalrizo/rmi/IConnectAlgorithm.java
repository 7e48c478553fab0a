/*
 * A single connect step that an obtainer runs; it signals failure with CannotConnectException.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;

/**
 * One attempt to connect, run by an {@link IRMIReferenceObtainer}.
 */
public interface IConnectAlgorithm {

  public void connect() throws CannotConnectException;
}
