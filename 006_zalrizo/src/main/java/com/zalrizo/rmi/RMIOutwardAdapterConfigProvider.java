/*
 * Holds the registry host and registry port an outward RMI adapter uses, alongside the generic
 * outward settings; unlike the inward provider it has no server port. The no-argument constructor
 * fills both from the global "RMI" middleware configuration, or from "localhost" and
 * RMIDefs.DEFAULT_REGISTRY_PORT. setDefaults then overlays values from the "OutwardAdapter" part
 * of the storage or from another RMI outward provider.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RMIOutwardAdapterConfigProvider extends OutwardAdapterConfigProvider {
  ////
  // Attributes
  ////
  private String registryHost_;
  private int registryPort_; // Registry's port. Not to be confused with rmi server port.

  ////
  // Construction
  ////
  public RMIOutwardAdapterConfigProvider() {
    super();
    final XMLData omCfg =
      GlobalSystem.getObjectMiddleware("RMI");
    registryHost_ = (omCfg != null ? omCfg.getAttributeStringValue(
      "registryHost", "localhost"):
                     "localhost");
    registryPort_ = (omCfg != null ? omCfg.getAttributeIntValue(
      "registryPort", RMIDefs.DEFAULT_REGISTRY_PORT):
                     RMIDefs.DEFAULT_REGISTRY_PORT);
  }

  public RMIOutwardAdapterConfigProvider(final XMLData storage) {
    this();
    storage_ = storage;
    // The defaults here are a plain OutwardAdapterConfigProvider, not an RMI one, so registry
    // attributes missing from storage fall back to "localhost" and RMIDefs.DEFAULT_REGISTRY_PORT,
    // replacing the middleware values read by this().
    setDefaults(new OutwardAdapterConfigProvider(storage));
  }

  public RMIOutwardAdapterConfigProvider(final IOutwardAdapterConfigProvider defaults) {
    this();
    setDefaults(defaults);
  }

  ////
  // ICloneable implementation
  ////
  public IOutwardAdapterConfigProvider cloneAdapter() {
    // Rebuilds from storage_ alone, so registry values changed only through the setters are not
    // copied into the clone.
    return new RMIOutwardAdapterConfigProvider(storage_);
  }

  ////
  // OutwardAdapterConfigProvider overrides
  ////
  public void setDefaults(final IAdapterConfigProvider defaults) {
    super.setDefaults(defaults);

    // RMI specific fields default setting    
    XMLData cfg = null;
    if (storage_ != null) {
      // Attributes are read from the "OutwardAdapter" child element when one is returned,
      // otherwise from the storage root.
      cfg = storage_.getDocumentPart("OutwardAdapter", false);
      if (cfg == null) {
        cfg = storage_;
      }
    }
    RMIOutwardAdapterConfigProvider rmiDefaults =
      defaults instanceof RMIOutwardAdapterConfigProvider ?
      (RMIOutwardAdapterConfigProvider)defaults : null;
    if (cfg != null) {
      registryHost_ = cfg.getAttributeStringValue("registryHost",
                                                  rmiDefaults != null ? rmiDefaults.getRegistryHost() :
                                                  "localhost");
      registryPort_ = cfg.getAttributeIntValue("registryPort",
                                               rmiDefaults != null ? rmiDefaults.getRegistryPort() :
                                               RMIDefs.DEFAULT_REGISTRY_PORT);
    } else {
      // With no storage and defaults that are not an RMI outward provider, the registry fields
      // keep the values set at construction.
      if (rmiDefaults != null) {
        registryHost_ = rmiDefaults.getRegistryHost();
        registryPort_ = rmiDefaults.getRegistryPort();
      }
    }
  }

  public void setRegistryPort(final int registryPort) {
    registryPort_ = registryPort;
  }

  public void setRegistryHost(final String registryHost) {
    registryHost_ = registryHost;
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
      registryPort_;
  }
}
