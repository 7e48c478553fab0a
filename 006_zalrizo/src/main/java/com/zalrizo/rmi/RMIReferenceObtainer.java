/*
 * Connects by running the given algorithm once, letting CannotConnectException propagate
 * unchanged.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;

public class RMIReferenceObtainer implements IRMIReferenceObtainer {

  public void connect(final IConnectAlgorithm algorithm) throws CannotConnectException {
    algorithm.connect();
  }  
}
