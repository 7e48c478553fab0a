/*
 * Holds the single process-wide IOMSInternalInfo, chosen from XML configuration. An OutwardAdapter
 * section makes it a CORBA proxy to a remote server. Otherwise a local OMSInternalInfoServer is
 * created and exposed through zero or more CORBA inward adapters, which are kept in a list.
 * initialize must run before getInstance is used, and disconnect closes the inward adapters.
 */
package com.zalrizo.eltrader.oms;

import java.sql.SQLException;
import com.zalrizo.eltrader.oms.orb.OMSOrbInwardInternalInfoServerAdapter;
import com.zalrizo.eltrader.oms.orb.OMSOrbOutwardInternalInfoServerAdapter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OMSInternalInfo {
  /**
   * Null until initialize succeeds; later initialize calls leave it unchanged.
   */
  public static IOMSInternalInfo Instance_;
  /**
   * Inward adapters that expose the local server; stays null when none were created.
   */
  public static List InwardAdapterList_;

  private OMSInternalInfo() {}

  public static final synchronized void initialize(XMLData configData) throws SQLException {
    // Only the first successful call configures anything; repeated calls are no-ops.
    if (Instance_ == null) {
      XMLData adapterConfigData = configData.getDocumentPart("OutwardAdapter", false);
      if (adapterConfigData != null) {
        String kind = adapterConfigData.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware());
        // A kind other than CORBA, whether from the attribute or the middleware default, throws
        // and leaves Instance_ null.
        if (!"CORBA".equals(kind)) {
          throw new IllegalStateException("OMSInternalInfoServerProxy does not support " + kind + " outward adapters");
        }
        Instance_ = new OMSOrbOutwardInternalInfoServerAdapter(adapterConfigData);
      }
      else {
        // The local server is created before the adapters, because createInwardAdapter passes
        // Instance_ to each one.
        Instance_ = new OMSInternalInfoServer(configData);
        adapterConfigData = configData.getDocumentPart("InwardAdapter", false);
        if (adapterConfigData != null) {
          createInwardAdapter(adapterConfigData);
        }
        else {
          // If neither InwardAdapter nor InwardAdapterList is present, the local server runs with
          // no inward adapter and only a warning is logged.
          adapterConfigData = configData.getDocumentPart("InwardAdapterList", false);
          if (adapterConfigData != null) {
            Iterator it = adapterConfigData.getDocumentPartsByTagName("InwardAdapter");
            while (it.hasNext()) {
              createInwardAdapter((XMLData)it.next());
            }
          }
          else {
            OMSystem.getLogFacility().warning().write("No inward adapter was created.");
          }
        }
      }
    }
  }

  /**
   * Not synchronized; returns null before initialize has completed.
   */
  public static final IOMSInternalInfo getInstance() {
    return Instance_;
  }

  /**
   * Disconnects each inward adapter but keeps both the list and Instance_.
   */
  public static final synchronized void disconnect() {
    if (InwardAdapterList_ != null) {
      Iterator it = InwardAdapterList_.iterator();
      while (it.hasNext()) {
        IOMSInwardInternalInfoServerAdapter inwardAdapter = (IOMSInwardInternalInfoServerAdapter)it.next();
        inwardAdapter.disconnect();
      }
    }
  }

  /**
   * Adds one CORBA inward adapter bound to the current Instance_; any other kind throws
   * IllegalStateException.
   */
  private static final void createInwardAdapter(XMLData adapterConfigData) {
    String kind = adapterConfigData.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware());
    if ("CORBA".equals(kind)) {
      getInwardAdapterList().add(new OMSOrbInwardInternalInfoServerAdapter(adapterConfigData, Instance_));
    }
    else {
      throw new IllegalStateException("OMSInternalInfoServerProxy does not support " + kind + " inward adapters");
    }
  }

  private static final List getInwardAdapterList() {
    // the list is created lazily on first access
    if (InwardAdapterList_ == null) {
      InwardAdapterList_ = new ArrayList(5); 
    }
    return InwardAdapterList_;
  }
}
