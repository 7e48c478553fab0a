/*
 * Extends the base monitoring agent config by reading every Severity element under the agent
 * element into an array of DefaultSeverityHandlerConfigProvider objects.
 * DefaultSystemMonitoringAgent turns each entry into a handler. With no agent data, or no Severity
 * elements, the array stays null and no handlers are built.
 */
package com.zalrizo.appadmin.sysmon;

import com.zalrizo.appadmin.configprovider.SystemMonitoringAgentConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

public class DefaultSystemMonitoringAgentConfigProvider
    extends SystemMonitoringAgentConfigProvider
{

    public DefaultSystemMonitoringAgentConfigProvider()
    {
    }

    public DefaultSystemMonitoringAgentConfigProvider(XMLData configData)
    {
        super(configData);
    }

    protected void initialize(XMLData agentConfigData)
    {
        // Base settings, including the implementation class that toString prints, are read before
        // the Severity entries.
        super.initialize(agentConfigData);
        if(agentConfigData != null)
        {
            ISizedIterator severityEntries = agentConfigData.getDocumentPartsByTagName(CFG_SEVERE_SYSTEM_ERROR_HANDLER);
            if(severityEntries != null && severityEntries.size() > 0)
            {
                // The array is sized from the iterator's reported size, and the loop fills its
                // slots in document order until hasNext turns false.
                handlerConfigProviders_ = new DefaultSeverityHandlerConfigProvider[severityEntries.size()];
                for(int i = 0; severityEntries.hasNext(); i++)
                {
                    XMLData schCnf = (XMLData)severityEntries.next();
                    handlerConfigProviders_[i] = createSeverityHandlerConfigProvider(schCnf);
                }

            }
        }
    }

    protected void initDefault()
    {
        super.initDefault();
    }

    /**
     * Subclasses can override this to build their own handler config type for each Severity
     * element.
     */
    protected DefaultSeverityHandlerConfigProvider createSeverityHandlerConfigProvider(XMLData xmlData)
    {
        return new DefaultSeverityHandlerConfigProvider(xmlData);
    }

    public DefaultSeverityHandlerConfigProvider[] getSeverityHandlerConfigProviders()
    {
        return handlerConfigProviders_;
    }

    public String toString()
    {
        // The output starts with a newline and the implementation class, followed by one line per
        // handler config, so two configs give three lines after the leading newline.
        String out = (new StringBuilder()).append("\n[ implementation class: ").append(getImplementationClass()).append(" ]").toString();
        if(handlerConfigProviders_ != null)
        {
            for(int i = 0; i < handlerConfigProviders_.length; i++)
                out = (new StringBuilder()).append(out).append(handlerConfigProviders_[i].toString()).append("\n").toString();

        }
        return out;
    }

    private static final String CFG_SEVERE_SYSTEM_ERROR_HANDLER = "Severity";
    private DefaultSeverityHandlerConfigProvider handlerConfigProviders_[];
}
