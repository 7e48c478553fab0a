/*
 * Builds one DefaultSeverityHandler per configured Severity entry in initialize and tears them all
 * down in uninitialize. The isInitialized_ flag makes a repeated call to either method a no-op.
 */
package com.zalrizo.appadmin.sysmon;

import com.zalrizo.appadmin.ISystemMonitoringAgent;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.xml.XMLData;

public class DefaultSystemMonitoringAgent
    implements ISystemMonitoringAgent
{

    public DefaultSystemMonitoringAgent(XMLData configData)
    {
        this(new DefaultSystemMonitoringAgentConfigProvider(configData));
    }

    public DefaultSystemMonitoringAgent(DefaultSystemMonitoringAgentConfigProvider configProvider)
    {
        configProvider_ = configProvider;
    }

    public synchronized void initialize()
    {
        if(isInitialized_)
            return;
        DefaultSeverityHandlerConfigProvider handlerConfigs[] = configProvider_.getSeverityHandlerConfigProviders();
        // When JMS is down or no entries are configured, handlers_ stays null but the agent still
        // counts as initialized. A later JMS start therefore takes effect only after uninitialize
        // and then initialize.
        if(JMSSystem.isInitialized() && handlerConfigs != null && handlerConfigs.length > 0)
        {
            handlers_ = new DefaultSeverityHandler[handlerConfigs.length];
            // Each slot matches its config entry's position, even though handlers are created from
            // the last entry to the first.
            for(int i = handlerConfigs.length - 1; i >= 0; i--)
                handlers_[i] = createSeverityHandler(handlerConfigs[i]);

        }
        isInitialized_ = true;
    }

    public boolean isInitialized()
    {
        return isInitialized_;
    }

    public void uninitialize()
    {
        // Handlers are uninitialized from last to first, closing their subscribers. The array is
        // then dropped so that a later initialize builds fresh handlers.
        if(!isInitialized_)
            return;
        if(handlers_ != null)
        {
            for(int i = handlers_.length - 1; i >= 0; i--)
                handlers_[i].uninitialize();

            handlers_ = null;
        }
        isInitialized_ = false;
    }

    /**
     * Subclasses can override this to supply a different handler type for each config entry.
     */
    protected DefaultSeverityHandler createSeverityHandler(DefaultSeverityHandlerConfigProvider handlerConfigProvider)
    {
        return new DefaultSeverityHandler(handlerConfigProvider);
    }

    protected DefaultSystemMonitoringAgentConfigProvider configProvider_;
    protected DefaultSeverityHandler handlers_[];
    protected boolean isInitialized_;
}
