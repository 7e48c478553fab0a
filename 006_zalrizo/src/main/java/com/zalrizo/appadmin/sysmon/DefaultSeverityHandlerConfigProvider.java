/*
 * Reads one severity handler's settings from XML attributes once, in the constructor. These are
 * the id used as the severity label, the name of the command resource, and comma-separated lists
 * of critical components and critical system alerts. The getters return the stored values.
 */
package com.zalrizo.appadmin.sysmon;

import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;

public class DefaultSeverityHandlerConfigProvider {

  public DefaultSeverityHandlerConfigProvider(XMLData cerConfigData){
    commandResource_ = cerConfigData.getAttributeStringValue(CFG_COMMAND_RESOURCE, null);
    // The getter returns this same array each time, so a caller that changes its elements changes
    // what every listener compares against.
    componentList_ = cerConfigData.getAttributeArrayValue(CFG_COMPONENT_LIST, ",", true, (String[])null);
    systemAlerts_ = cerConfigData.getAttributeArrayValue(CFG_SYSTEM_ALERTS, ",", true, (String[])null);
    severity_ = cerConfigData.getAttributeStringValue(CFG_SEVERITY, null);
  }

  public String[] getComponentList(){return componentList_;}
  public String getCommandResource(){return commandResource_;}
  public String getSeverity(){return severity_;}
  public String[] getSystemAlerts(){return systemAlerts_;}
  
  public String toString(){
    return "[ severity: "+getSeverity()+
      ", criticalSystemAlerts: " + Arrays.asList(getSystemAlerts()) +
      ", criticalComponentList: " + Arrays.asList(getComponentList()) +
      ", commandResource: "+ getCommandResource() + " ]";
  }
  
  private static final String CFG_COMMAND_RESOURCE = "onSevereSystemErrorCommandResource";
  private static final String CFG_CONNECTION_LIST = "criticalConnectionList";
  private static final String CFG_COMPONENT_LIST = "criticalComponentList";
  private static final String CFG_SYSTEM_ALERTS = "criticalSystemAlerts";
  /**
   * The severity label that appears in logs and in raised events comes from the element's id
   * attribute.
   */
  private static final String CFG_SEVERITY = "id";
  private String[] componentList_;
  private String[] systemAlerts_;
  private String commandResource_;
  private String severity_;
}
