/*
 * Holds an inward RMI adapter's registry host, registry port and server port on top of the generic
 * inward settings. The no-argument constructor fills them from the global "RMI" middleware
 * configuration, or from "localhost" and the RMIDefs port constants when that configuration is
 * absent. setDefaults then overlays values from the adapter's XML storage or from another RMI
 * inward provider. cloneAdapter rebuilds from storage, so values changed only through the setters
 * are not carried into a clone.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RMIInwardAdapterConfigProvider extends InwardAdapterConfigProvider {
  ////
  // Attributes
  ////
  protected String registryHost_;
  protected int registryPort_;
  protected int serverPort_;

  ////
  // Construction
  ////
  public RMIInwardAdapterConfigProvider() {
    super();
    final XMLData omCfg =
      GlobalSystem.getObjectMiddleware("RMI");
    registryHost_ = (omCfg != null ? omCfg.getAttributeStringValue("registryHost", "localhost"): "localhost");
    registryPort_ = (omCfg != null ? omCfg.getAttributeIntValue("registryPort", RMIDefs.DEFAULT_REGISTRY_PORT): RMIDefs.DEFAULT_REGISTRY_PORT);
    serverPort_ = (omCfg != null ? omCfg.getAttributeIntValue("serverPort", RMIDefs.DEFAULT_SERVER_PORT): RMIDefs.DEFAULT_SERVER_PORT);
  }

  public RMIInwardAdapterConfigProvider(final XMLData storage) {
    // Passing this as the defaults means each attribute missing from storage keeps the value the
    // no-argument constructor took from the middleware configuration, because setDefaults falls
    // back to this object's own getters.
    this();
    storage_ = storage;
    setDefaults(this);
  }

  public RMIInwardAdapterConfigProvider(final IInwardAdapterConfigProvider defaults) {
    this();
    setDefaults(defaults);
  }

  ////
  // ICloneable implementation
  ////
  public IInwardAdapterConfigProvider cloneAdapter() {
    // storage_ is typed XMLData, so this picks the storage constructor even when it is null; with
    // null storage, setDefaults just copies the new object's middleware-derived values onto
    // itself.
    return new RMIInwardAdapterConfigProvider(storage_);
  }

  ////
  // InwardAdapterConfigProvider overrides
  ////
  public void setDefaults(final IAdapterConfigProvider defaults) {
    super.setDefaults(defaults);

    // RMI specific fields default setting    
    XMLData cfg = null;
    if (storage_ != null) {
      // RMI attributes are read from an "InwardAdapter" child element when one is returned,
      // otherwise from the top level of the storage.
      cfg = storage_.getDocumentPart("InwardAdapter", false);
      if (cfg == null) {
        cfg = storage_;
      }
    }
    final RMIInwardAdapterConfigProvider rmiDefaults =
      defaults instanceof RMIInwardAdapterConfigProvider ?
      (RMIInwardAdapterConfigProvider)defaults : null;
    if (cfg != null) {
      // When the defaults are not an RMI inward provider, a missing attribute falls back to
      // "localhost" or an RMIDefs constant, which overwrites the middleware value set in the
      // constructor.
      registryHost_ = cfg.getAttributeStringValue("registryHost",
                                                  rmiDefaults != null ? rmiDefaults.getRegistryHost() : "localhost");
      registryPort_ = cfg.getAttributeIntValue("registryPort",
                                               rmiDefaults != null ? rmiDefaults.getRegistryPort() :
                                               RMIDefs.DEFAULT_REGISTRY_PORT);
      serverPort_ = cfg.getAttributeIntValue("serverPort",
                                             rmiDefaults != null ? rmiDefaults.getServerPort() :
                                             RMIDefs.DEFAULT_SERVER_PORT);
    } else {
      if (rmiDefaults != null) {
        registryHost_ = rmiDefaults.getRegistryHost();
        registryPort_ = rmiDefaults.getRegistryPort();
        serverPort_ = rmiDefaults.getServerPort();
      }
    }
  }

  public void setServerPort(final int serverPort) {
    serverPort_ = serverPort;
  }

  public void setRegistryPort(final int registryPort) {
    registryPort_ = registryPort;
  }

  public void setRegistryHost(final String registryHost) {
    registryHost_ = registryHost;
  }

  public int getServerPort() {
    return serverPort_;
  }

  public int getRegistryPort() {
    return registryPort_;
  }

  public String getRegistryHost() {
    return registryHost_;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return super.toString() + " registryHost: " + registryHost_ + " registryPort: " +
      registryPort_ + " serverPort: " + serverPort_;
  }
}
