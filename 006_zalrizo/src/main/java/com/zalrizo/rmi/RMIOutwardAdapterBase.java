/*
 * Abstract base for RMI outward adapters that holds a required RMI configuration provider.
 * Subclasses implement connect, and every access through getConfigProvider checks that the
 * configuration names its target.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.CannotConnectException;

public abstract class RMIOutwardAdapterBase implements IRMIOutwardAdapter {

  protected RMIOutwardAdapterConfigProvider configProvider_;

  ////
  // Construction
  ////
  public RMIOutwardAdapterBase(final RMIOutwardAdapterConfigProvider configProvider) {
    if (configProvider == null) {
      String msg = "Configuration provider cannot be null!";
      throw new IllegalArgumentException(msg);
    }
    configProvider_ = configProvider;
  }
  
  public String getAdapterKind() {
    return "RMI";
  }

  /**
   * Finds the remote counterpart of this adapter.
   */
  public abstract void connect() throws CannotConnectException;

  /**
   * Throws IllegalStateException only when the adapter name and the remote reference are both null
   * or empty; one non-empty value is enough.
   */
  public final RMIOutwardAdapterConfigProvider getConfigProvider() {
    // Either an adapter name or a remote reference must be configured.
    if (
      ((configProvider_.getAdapterName() == null || configProvider_.getAdapterName().length()
      <= 0) && 
      (configProvider_.getRemoteReference() == null ||
      configProvider_.getRemoteReference().length() <= 0))) {
      String msg = "Incorrect adapter configuration!";
      throw new IllegalStateException(msg);
    }
    return configProvider_;
  }
  
  ////
  // Object overrides
  ////
  public String toString()
  {
    // Goes through getConfigProvider, so printing an adapter whose configuration is incomplete
    // throws instead of returning text.
    return getConfigProvider().getAdapterKind() + " outward adapter " +
           "with name "      + getConfigProvider().getAdapterName();
  }
}
