/*
 * Builds the application-administration settings, either from built-in defaults or from the
 * AppAdmin part of an XML configuration, and exposes them through read-only getters. The XML
 * constructor fills in several things: the inward adapter list and outward adapter providers,
 * timing values for component readiness and pinging, resource paths, an optional scheduled-command
 * list, and an optional monitoring agent created by reflection. Field initializers run before
 * either constructor body, so any attribute left out keeps the value given at the field
 * declaration. No setter exists, so values are fixed once construction ends.
 */
package com.zalrizo.appadmin.configprovider;

import com.zalrizo.appadmin.ISystemMonitoringAgent;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandListConfigProvider;
import com.zalrizo.appadmin.schedule.configprovider.ScheduledCommandListConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class AppAdminConfigProvider {
    public AppAdminConfigProvider() {
        initDefault();
    }
    
    /**
     * Falls back to initDefault when the AppAdmin part is missing or has useDefault set to true.
     * Otherwise every setting comes from that part, except the monitoring agent, whose
     * configuration is searched for in the whole properties document.
     */
    public AppAdminConfigProvider(XMLData properties) {
        XMLData appAdminProperties = properties.
                getDocumentPart(new XMLDataPathElement(CFG_APPADMIN));

        if(appAdminProperties == null
                || appAdminProperties.getAttributeBooleanValue(CFG_USE_DEFAULT, false)) {
            initDefault();
        } else {
            String name = appAdminProperties.getAttributeStringValue("name", null);

            XMLData inwardAdaptersList = appAdminProperties.
                    getDocumentPart(new XMLDataPathElement("InwardAdapterList"));

            // installInwardAdapters_ becomes true only when an InwardAdapterList element exists.
            // Both initDefault and an XML part without that element leave it false, even though a
            // list provider is still built below.
            if(inwardAdaptersList != null) {
                installInwardAdapters_ = true;
            }

            {
                // Each default provider carries DEFAULT_ADAPTER_NAME and is handed to the
                // configured provider's constructor together with the AppAdmin part; the name
                // attribute, if present, is applied later.
                InwardAdapterConfigProvider defaultInwardProvider = new InwardAdapterConfigProvider();
                defaultInwardProvider.setAdapterName(DEFAULT_ADAPTER_NAME);
                inwardAdapterList_ = new InwardAdapterListConfigProvider(appAdminProperties, defaultInwardProvider);
            }
    
            {
                OutwardAdapterConfigProvider defaultOutwardProvider = new OutwardAdapterConfigProvider();
                defaultOutwardProvider.setAdapterName(DEFAULT_ADAPTER_NAME);
                outwardAdapter_ = new OutwardAdapterConfigProvider(appAdminProperties, defaultOutwardProvider);
            }

            componentIsReadyCheckInterval_ = appAdminProperties.getAttributeLongValue(
                    CFG_COMPONENT_IS_READY_CHECK_INTERVAL, 5000L);
            componentIsReadyMaxCheckTime_ = appAdminProperties.getAttributeLongValue(
                    CFG_COMPONENT_IS_READY_MAX_CHECK_TIME, 0L);
            
            statePersistenceResource_ = appAdminProperties.getAttributeStringValue(CFG_STATE_PERSISTENCE_RESOURCE, null);

            // The name attribute is applied only after both providers exist, so it overwrites
            // whatever adapter name they got from the configuration or the default, on the outward
            // adapter and on every inward adapter in the list.
            if(name != null) {
                outwardAdapter_.setAdapterName(name);
    
                Iterator it = inwardAdapterList_.iterator();
                while(it.hasNext()) {
                    IInwardAdapterConfigProvider configProvider = (IInwardAdapterConfigProvider)it.next();
                    configProvider.setAdapterName(name);
                }
            }

            // If pingInterval does not parse, the exception skips the assignment, the error is
            // logged and the field keeps its declared value of 15.
            try {
                pingInterval_ = appAdminProperties.getAttributeIntegerValue(
                        CFG_PING_INTERVAL, pingInterval_);
            } catch(NumberFormatException nfe) {
                GlobalSystem.getLogFacility().error().
                        write("Bad entry for pingInterval in " + properties);
            }

            // The default timeout uses the pingInterval just read: with pingInterval="20" and no
            // pingerTimeout attribute the result is 20 * 2 = 40. A bad pingerTimeout keeps the
            // initial 30 computed from 15 at declaration time.
            try {
                pingerTimeout_ = appAdminProperties.getAttributeIntegerValue(
                        CFG_PINGER_TIMEOUT, (pingInterval_ *
                        PINGER_INTERVAL_MULTIPLE_FOR_PINGER_TIMEOUT));
            } catch(NumberFormatException nfe) {
                GlobalSystem.getLogFacility().error().
                        write("Bad entry for pingerTimeout in " + properties);
            }

            componentDependencyMapResource_ = appAdminProperties.getAttributeStringValue(
                    CFG_COMPONENT_DEPENDENCY_MAP_RESOURCE, "");

            // A scheduled-command list provider is created only when scheduledCommandResource is
            // set, from an XMLData built from that attribute's string; otherwise this path leaves
            // the field null, unlike initDefault.
            if(appAdminProperties.isAttributeDefined(CFG_SCHEDULED_COMMAND_RESOURCE)) {
                XMLData scheduledResources = new XMLData(appAdminProperties.
                        getAttributeStringValue(CFG_SCHEDULED_COMMAND_RESOURCE));

                scheduledCommandConfigProvider_ = new ScheduledCommandListConfigProvider(
                        scheduledResources);
            }

            XMLData monitoringAgentConfigData = SystemMonitoringAgentConfigProvider.
                    getAgentConifgData(properties);

            // The class named by the implementationClass attribute needs a public constructor
            // taking one XMLData, which receives the agent's configuration part. Any failure,
            // including a class that does not implement ISystemMonitoringAgent, is logged and
            // leaves systemMonitoringAgent_ null.
            if(monitoringAgentConfigData != null) {
                try {
                    Class agentImplClass = Class.forName(SystemMonitoringAgentConfigProvider.getImplementationClassName(
                            monitoringAgentConfigData));
                    Constructor constructor = agentImplClass.getConstructor(new Class[] {XMLData.class});
                    systemMonitoringAgent_ = (ISystemMonitoringAgent)constructor.newInstance(
                            new Object[] {monitoringAgentConfigData});
                } catch(ClassNotFoundException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                } catch(NoSuchMethodException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                } catch(InvocationTargetException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                } catch(IllegalAccessException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                } catch(InstantiationException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                } catch(Exception ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
    }

    /**
     * Gives both adapters DEFAULT_ADAPTER_NAME and builds a scheduled-command list provider with
     * its no-arg constructor. Timing fields, resources and the install flag keep their declared
     * values, and no monitoring agent is created.
     */
    private void initDefault() {
        {
            InwardAdapterConfigProvider defaultProvider = new InwardAdapterConfigProvider();
            defaultProvider.setAdapterName(DEFAULT_ADAPTER_NAME);
            inwardAdapterList_ = new InwardAdapterListConfigProvider(defaultProvider);
        }

        {
            outwardAdapter_ = new OutwardAdapterConfigProvider();
            outwardAdapter_.setAdapterName(DEFAULT_ADAPTER_NAME);
        }
        scheduledCommandConfigProvider_ = new ScheduledCommandListConfigProvider();
    }
    
    /**
     * Returns null when defaults were used, when no agent configuration was found, or when
     * creating the agent failed.
     */
    public ISystemMonitoringAgent getSystemMonitoringAgent() {
        return systemMonitoringAgent_;
    }

    public IInwardAdapterListConfigProvider getInwardAdapterListConfigProvider() {
        return inwardAdapterList_;
    }

    public IOutwardAdapterConfigProvider getOutwardAdapterConfigProvider() {
        return outwardAdapter_;
    }

    public long getComponentIsReadyCheckInterval() {
        return componentIsReadyCheckInterval_;
    }
    
    public long getComponentIsReadyMaxCheckTime() {
        return componentIsReadyMaxCheckTime_;
    }

    /**
     * May return null when the XML configuration was used without a scheduledCommandResource
     * attribute.
     */
    public IScheduledCommandListConfigProvider getScheduledCommandListConfigProvider() {
        return scheduledCommandConfigProvider_;
    }

    public boolean isInstallInwardAdapters() {
        return installInwardAdapters_;
    }

    public int getPingInterval() {
        return pingInterval_;
    }

    public int getPingerTimeout() {
        return pingerTimeout_;
    }

    public String getComponentDependencyMapResource() {
        return componentDependencyMapResource_;
    }

    public String getStatePersistenceResource() {
        return statePersistenceResource_;
    }

    @Override
    public String toString() {
        return "[ inward adapter list: " + inwardAdapterList_ + " outward adapter: " +
                outwardAdapter_ + " scheduledCommandConfigProvider_: " + scheduledCommandConfigProvider_ +
                " installInwardAdapters: " + installInwardAdapters_ + " pingInterval_: " +
                pingInterval_ + " pingerTimeout_: " + pingerTimeout_ + " componentDependencyMapResource_: " +
                componentDependencyMapResource_ + " ]";
    }

    /**
     * CFG_APPADMIN names the element looked up in the configuration; the other keys are attributes
     * read from that element.
     */
    public static final String CFG_APPADMIN = "AppAdmin";
    public static final String CFG_USE_DEFAULT = "useDefault";
    public static final String CFG_PING_INTERVAL = "pingInterval";
    public static final String CFG_PINGER_TIMEOUT = "pingerTimeout";
    public static final String CFG_COMPONENT_DEPENDENCY_MAP_RESOURCE =
            "componentDependencyMapResource";
    public static final String CFG_SCHEDULED_COMMAND_RESOURCE = "scheduledCommandResource";
    public static final String CFG_COMPONENT_IS_READY_CHECK_INTERVAL =
            "componentIsReadyCheckInterval";
    public static final String CFG_COMPONENT_IS_READY_MAX_CHECK_TIME =
            "componentIsReadyMaxCheckTime";
    public static final String CFG_STATE_PERSISTENCE_RESOURCE = "statePersistenceResource";

    /**
     * An instance field rather than static, but still set before either constructor body runs, so
     * initDefault and the XML constructor can both read it.
     */
    public final String DEFAULT_ADAPTER_NAME = "AppAdmin";

    public static final int PINGER_INTERVAL_MULTIPLE_FOR_PINGER_TIMEOUT = 2;

    private IInwardAdapterListConfigProvider inwardAdapterList_ = null;
    private IOutwardAdapterConfigProvider outwardAdapter_ = null;
    private IScheduledCommandListConfigProvider scheduledCommandConfigProvider_ = null;
    private boolean installInwardAdapters_ = false;
    private int pingInterval_ = 15;
    /**
     * Evaluated after pingInterval_ in declaration order, giving 15 * 2 = 30.
     */
    private int pingerTimeout_ = pingInterval_ * PINGER_INTERVAL_MULTIPLE_FOR_PINGER_TIMEOUT;
    private String componentDependencyMapResource_ = "";
    private long componentIsReadyCheckInterval_ = 5000L;
    private long componentIsReadyMaxCheckTime_ = 0;
    private ISystemMonitoringAgent systemMonitoringAgent_;
    /**
     * Left null by initDefault and when the attribute is absent.
     */
    private String statePersistenceResource_;
}
