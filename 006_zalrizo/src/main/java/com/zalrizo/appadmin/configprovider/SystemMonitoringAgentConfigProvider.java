/*
 * Locates the SystemMonitoringAgent configuration and reads the agent implementation class name
 * from its implementationClass attribute. AppAdminConfigProvider uses the static helpers to find
 * the part and load the class, while an instance stores the class name. initDefault is an empty
 * hook run after initialize, which subclasses can override.
 */
package com.zalrizo.appadmin.configprovider;

import com.zalrizo.util.xml.XMLData;

public class SystemMonitoringAgentConfigProvider {
    public SystemMonitoringAgentConfigProvider() {
        initDefault();
    }

    public SystemMonitoringAgentConfigProvider(XMLData configData) {
        initialize(getAgentConifgData(configData));
        initDefault();
    }

    protected void initialize(XMLData agentConfigData) {
        implementationClass_ = agentConfigData.getAttributeStringValue(CFG_IMPLEMENTATION_CLASS,
                null);
    }

    protected void initDefault() {
        
    }

    public String getImplementationClass() {
        return implementationClass_;
    }

    @Override
    public String toString() {
        return "[ implementationClass_: " + implementationClass_ + " ]";
    }

    /**
     * Accepts either a document containing a SystemMonitoringAgent part or that element itself,
     * and returns null when neither matches.
     */
    public static XMLData getAgentConifgData(XMLData configData) {
        XMLData agentConfigData;
        if((agentConfigData = configData.getDocumentPart(CFG_SYSTEM_MONITORING_AGENT)) != null) {
            return agentConfigData;
        }

        return (configData.getName().equals(CFG_SYSTEM_MONITORING_AGENT) ? configData : null);
    }

    public static String getImplementationClassName(XMLData agentConfigData) {
        return agentConfigData.getAttributeStringValue(CFG_IMPLEMENTATION_CLASS);
    }

    private static final String CFG_SYSTEM_MONITORING_AGENT = "SystemMonitoringAgent";
    private static final String CFG_IMPLEMENTATION_CLASS = "implementationClass";

    private String implementationClass_;
}
