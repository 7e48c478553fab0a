/*
 * Supplies the traffic provider type by inheriting everything from the default element view
 * provider, built from XML configuration data, with the superclass no-argument constructor running
 * implicitly.
 */
package com.zalrizo.report.view.system.traffic.xml;

import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.traffic.IRPTTrafficViewSystemConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTrafficViewSystemConfigProvider
    extends RPTDefaultElementViewSystemConfigProvider
    implements IRPTTrafficViewSystemConfigProvider {
  public RPTXmlTrafficViewSystemConfigProvider(XMLData configData) {
  }

}
