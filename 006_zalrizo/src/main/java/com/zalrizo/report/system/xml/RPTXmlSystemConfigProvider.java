/*
 * Builds a report system's managers from an XML configuration. The constructor picks the
 * process-specific part of the ReportManagersConfiguration section. It creates every DomainManager
 * entry first and then every ReportManager entry, storing each in a name-keyed map that the
 * getters later read. For each manager, the get...Provider helpers turn adapter elements into
 * inward or outward adapter config providers, falling back to default providers when an element is
 * absent. createStatusChekerConfigProvider and extractTimeValue turn an optional
 * SystemStatusChecker element into validated time settings for domain managers.
 */
package com.zalrizo.report.system.xml;

import com.zalrizo.report.IRPTElementCreatorRegistry;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.config.IRPTReportInfoLoader;
import com.zalrizo.report.config.xml.RPTXmlReportInfoLoader;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReplicatedReportManagerProxy;
import com.zalrizo.report.distribution.RPTReportManagerProxy;
import com.zalrizo.report.distribution.config.IRPTReportManagerProxyConfigProvider;
import com.zalrizo.report.distribution.config.RPTDefaultReportManagerProxyConfigProvider;
import com.zalrizo.report.distribution.config.RPTDefaultReportProxyConfigProvider;
import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.distribution.domain.IRPTDomainReportRegistry;
import com.zalrizo.report.distribution.domain.IRPTDomainStatusCheckerConfigProvider;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.report.distribution.domain.RPTDomainReportManager;
import com.zalrizo.report.distribution.domain.RPTDomainReportManagerAssistant;
import com.zalrizo.report.distribution.domain.RPTReplicatedDomainReportManager;
import com.zalrizo.report.distribution.system.IRPTDistributedSystemConfigProvider;
import com.zalrizo.report.specconverters.IRPTElementSpecClassExtractor;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.specconverters.xml.RPTDefaultElementSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlElementSpecClassExtractor;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.text.ParseException;
import java.util.HashMap;

/**
 * Exposes the report managers and domain report managers that the constructor creates. The lookup
 * methods only read the maps filled during construction.
 */
public class RPTXmlSystemConfigProvider implements
        IRPTDistributedSystemConfigProvider {

    // Tags of the XML document:
    private static final String DEFAULT_PUBLISH_SUBSCRIBE_MIDDLEWARE_KIND = "EVENTSERVICE";

    private static final String REPORT_MANAGERS_CONFIGURATION_ELEMENT = "ReportManagersConfiguration";

    private static final String REPORT_MANAGER_LIST_ELEMENT = "ReportManagerList";

    private static final String DOMAIN_MANAGER_LIST_ELEMENT = "DomainManagerList";

    private static final String REPORT_MANAGER_ELEMENT = "ReportManager";

    private static final String DOMAIN_MANAGER_ELEMENT = "DomainManager";

    private static final String REPORT_MANAGER_NAME_TAG = "name";

    private static final String DOMAIN_MANAGER_NAME_TAG = "name";

    private static final String DOMAIN_MANAGER_TYPE_TAG = "type";

    private static final String DOMAIN_MANAGER_TYPE_REGULAR = "regular";

    private static final String DOMAIN_MANAGER_TYPE_REPLICATED = "replicated";

    private static final String REPORT_MANAGER_TYPE_TAG = "type";

    private static final String REPORT_MANAGER_TYPE_LOCAL = "localManager";

    private static final String REPORT_MANAGER_TYPE_PROXY = "domainManagerProxy";

    private static final String REPORT_MANAGER_TYPE_PROXY_REPLICATED = "domainManagerProxyReplicated";

    private static final String REPORT_MANAGER_TYPE_ASSISTANT = "domainManagerAssistant";

    private static final String REPORT_MANAGER_TYPE_ASSISTANT_REPLICATED = "domainManagerAssistantReplicated";

    private static final String DEFAULT_REPORT_MANAGER_NAME_TAG = "defaultManagerName";

    private static final String REPORT_MANAGER_CLASS_NAME_TAG = "class";

    private static final String REPORT_MANAGER_ADAPTERS_LIST_ELEMENT = "AdaptersList";

    private static final String REPORT_MANAGER_CONFIG_ELEMENT = "ReportManagerConfig";

    private static final String REPORT_PROXY_CONFIG_ELEMENT = "ReportProxyConfig";

    private static final String DOMAIN_REGISTRY_ADAPTERS_LIST_ELEMENT = "DomainRegistryAdaptersList";

    private static final String DOMAIN_MANAGER_OUTWARD_ADAPTER_ELEMENT = "DomainManagerOutwardAdapter";

    private static final String DOMAIN_MANAGER_INWARD_ADAPTER_ELEMENT = "DomainManagerInwardAdapter";

    private static final String EVENT_LISTENER_OUTWARD_ADAPTER_ELEMENT = "EventListenerOutwardAdapter";

    private static final String ASSISTANT_INWARD_ADAPTER_ELEMENT = "DomainAssistantInwardAdapter";

    private static final String EVENT_LISTENER_INWARD_ADAPTER_ELEMENT = "EventListenerInwardAdapter";

    private static final String REPORT_INWARD_ADAPTER_ELEMENT = "ReportInwardAdapter";

    private static final String DOMAIN_MANAGER_STATE_PERSISTENCE_RESOURCE_TAG = "persistenceResource";

    private static final String CANNOT_CREATE_REPORTS_TAG = "cannotCreateReports";

    private static final String SYSTEM_STATUS_CHECKER_ELEMENT = "SystemStatusChecker";

    private static final String CHECK_INTERVAL_IN_SECONDS_TAG = "checkIntervalInSeconds";

    private static final String REPORT_LIFE_TIME_IN_SECONDS_TAG = "removeUnusedReportsAfterSeconds";

    private static final String REPORT_CONSIDER_UNUSED_TIME_IN_SECONDS_TAG = "considerUnusedAfterSeconds";

    /**
     * Kept as a string so it goes through the same parsing and positive-value check as a
     * configured attribute in extractTimeValue.
     */
    private static final String REPORT_CONSIDER_UNUSED_TIME_IN_SECONDS_DEFAULT = "10";

    private static final String UNTOUCHABLE_REPORTS_TAG = "reportsNotToRemove";

    private static final String JMS_SESSION_KIND_TAG = "JMSSessionKind";

    private static final String JMS_SESSION_SHARED = "shared";

    /**
     * The only JMSSessionKind value compared against; it selects session mode 1, and any other or
     * missing value leaves mode 0.
     */
    private static final String JMS_SESSION_PER_PROXY = "per query";

    private static final String SHOULD_CREATE_THREAD_PER_LISTENER_TAG = "threadPerListener";

    private RPTReportManagerRegistry managerRegistry_;

    private IRPTElementCreatorRegistry factory_;

    private RPTElementSpecToStringConverterRegistry specConverterRegistry_;

    // Map of report manager instances by name:
    private HashMap managers_;

    // Map of domain report manager instances by name:
    private HashMap domainManagers_;

    /**
     * Stays null when the ReportManagerList is missing, or when no default is named and the list
     * yields zero or several managers.
     */
    private String defaultManagerName_;

    /**
     * Constructs RPTXmlSystemConfigProvider, retrieving data from the specified
     * resource and initializing components.
     *
     * @param resourceName
     * @throws RPTConfigurationException
     * @throws RPTBadResourceException
     * @throws RPTAccessException
     */
    public RPTXmlSystemConfigProvider(String resourceName)
            throws RPTConfigurationException, RPTBadResourceException,
            RPTAccessException, RPTAssistantRegistrationException {
        // Parses the named resource into XMLData and runs the XMLData constructor, so both
        // constructors share the same validation and setup.
        this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
    }

    /**
     * Constructs RPTXmlSystemConfigProvider, initializing components.
     *
     * @param data
     * @throws RPTConfigurationException
     * @throws RPTAccessException
     */
    public RPTXmlSystemConfigProvider(XMLData data)
            throws RPTConfigurationException, RPTAccessException,
            RPTAssistantRegistrationException {
        // A null document is rejected at once, before any manager is created.
        if (data == null) {
            throw new RPTConfigurationException("RPTSystem");
        }

        XMLData allManagersData = data
                .getDocumentPart(REPORT_MANAGERS_CONFIGURATION_ELEMENT);
        // The section found here is what all later lookups use. When it is null, the error reports
        // the current process type together with the missing configuration element.
        XMLData managersData = GlobalSystem.getProcessData(allManagersData);
        if (managersData == null) {
            throw new RPTConfigurationException(XMLException
                    .createElementNotFoundInElement(GlobalSystem
                            .getProcessType(),
                            REPORT_MANAGERS_CONFIGURATION_ELEMENT));
        }
        // Initial capacity 1 only sizes the first allocation; the maps grow as entries are added.
        managers_ = new HashMap(1);

        domainManagers_ = new HashMap(1);

        // Domain managers are read before report managers. An absent DomainManagerList is allowed
        // and simply leaves domainManagers_ empty.
        XMLData domainManagerList = managersData
                .getDocumentPart(DOMAIN_MANAGER_LIST_ELEMENT);
        if (domainManagerList != null) {
            ISizedIterator domainManagerIterator = domainManagerList
                    .getDocumentPartsByTagName(DOMAIN_MANAGER_ELEMENT);
            while (domainManagerIterator.hasNext()) {
                try {
                    // Only a connection failure is caught here; it is logged and the loop goes on
                    // to the next DomainManager. A configuration error from any entry propagates
                    // and aborts construction.
                    initializeDomainManager((XMLData) domainManagerIterator
                            .next());
                } catch (RPTCannotConnectException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }

        XMLData managerList = managersData
                .getDocumentPart(REPORT_MANAGER_LIST_ELEMENT);
        if (managerList != null) {
        	    // first reading default ReportManager name via simple string based XML access
            defaultManagerName_ = managerList.getAttributeStringValue(
                    DEFAULT_REPORT_MANAGER_NAME_TAG, null);

            ISizedIterator managerIterator = managerList
                    .getDocumentPartsByTagName(REPORT_MANAGER_ELEMENT);
            while (managerIterator.hasNext()) {
                // Each ReportManager entry is registered under its name. An entry with the same
                // name as an earlier one replaces it in the map.
                initializeManager((XMLData) managerIterator.next());
            }

            // Example: no defaultManagerName attribute and a single manager "main" makes "main"
            // the default. With two managers and no attribute, the default stays null.
            if (defaultManagerName_ == null) {
                if (managers_.size() == 1) {
                    defaultManagerName_ = (String) managers_.keySet()
                            .iterator().next();
                }
            } else {
            	    try {
            	        // Environment-variable references in the name are expanded. If the text
            	        // cannot be parsed, the error is logged and the unexpanded name is kept
            	        // for the check below.
            	        defaultManagerName_ = UtilityFunctions.substituteEnvironmentVariables(defaultManagerName_);
            	    } catch (ParseException e) {
            	        GlobalSystem.getLogFacility().error().write(e);
            	    }
                // A named default must match a registered manager; the exception carries the
                // attribute, the element, the bad value and all known names.
                if (!(managers_.containsKey(defaultManagerName_))) {
                    throw new RPTConfigurationException(
                            new XMLException(DEFAULT_REPORT_MANAGER_NAME_TAG,
                                    REPORT_MANAGER_LIST_ELEMENT,
                                    defaultManagerName_, managers_.keySet()
                                            .toArray()));
                }
            }
        }
    }

    public String getDefaultReportManagerName() {
        return defaultManagerName_;
    }

    /**
     * Copies the current keys into a new array, so changing the array does not change the map.
     */
    public String[] getReportManagerNames() {
        String[] names = new String[managers_.size()];
        managers_.keySet().toArray(names);
        return names;
    }

    /**
     * Returns null for a name that was never registered.
     */
    public IRPTReportManager getReportManager(String name) {
        return (IRPTReportManager) managers_.get(name);
    }

    public RPTReportManagerRegistry getReportManagerRegistry() {
        return managerRegistry_;
    }

    public IRPTElementCreatorRegistry getElementCreatorRegistry() {
        return factory_;
    }

    public RPTElementSpecToStringConverterRegistry getElementSpecToStringConverterRegistry() {
        return specConverterRegistry_;
    }

    /**
     * Creates a new extractor on every call; no instance is cached.
     */
    public IRPTElementSpecClassExtractor getSpecClassExtractor() {
        return new RPTXmlElementSpecClassExtractor();
    }

    /**
     * Like the extractor, a fresh loader is created for each caller.
     */
    public IRPTReportInfoLoader getReportInfoLoader() {
        return new RPTXmlReportInfoLoader();
    }

    /**
     * Reads one ReportManager element and registers the resulting manager under its name. The type
     * attribute must be one of five values: localManager, domainManagerProxy,
     * domainManagerProxyReplicated, domainManagerAssistant or domainManagerAssistantReplicated.
     */
    protected void initializeManager(XMLData managerData)
            throws RPTConfigurationException, RPTAssistantRegistrationException,
            RPTAccessException {
        if (managerData == null) {
            throw new RPTConfigurationException(
                    new XMLException(REPORT_MANAGER_ELEMENT));
        }

        XMLData adaptersList = managerData
                .getDocumentPart(REPORT_MANAGER_ADAPTERS_LIST_ELEMENT);

        XMLData reportManagerConfigElement = managerData
                .getDocumentPart(REPORT_MANAGER_CONFIG_ELEMENT);

        XMLData domainRegistryAdaptersList = managerData
                .getDocumentPart(DOMAIN_REGISTRY_ADAPTERS_LIST_ELEMENT);

        // AdaptersList, ReportManagerConfig and DomainRegistryAdaptersList may each be absent
        // (null); the provider helpers below turn a null into default providers.
        String className = managerData.getAttributeStringValue(
                REPORT_MANAGER_CLASS_NAME_TAG, null);
        String managerName = managerData.getAttributeStringValue(
                REPORT_MANAGER_NAME_TAG, null);
        String managerType = managerData.getAttributeStringValue(
                REPORT_MANAGER_TYPE_TAG, null);
        boolean cannotCreateReports = managerData.getAttributeBooleanValue(
                CANNOT_CREATE_REPORTS_TAG, false);

        // The type is checked before the name, so an element lacking both reports the missing
        // type.
        if (managerType == null) {
            throw new RPTConfigurationException(new XMLException(
                    REPORT_MANAGER_TYPE_TAG, REPORT_MANAGER_ELEMENT));
        }
        if (managerName == null) {
            throw new RPTConfigurationException(new XMLException(
                    REPORT_MANAGER_NAME_TAG, REPORT_MANAGER_ELEMENT));
        } else {
        	    try {
        	        // Name expansion follows the same rule as for the default name: a parse
        	        // failure is logged and the raw name is used.
        	        managerName = UtilityFunctions.substituteEnvironmentVariables(managerName);
        	    } catch (ParseException e) {
        	        GlobalSystem.getLogFacility().error().write(e);
        	    }
        }

        IRPTReportManager localReportManager = null;

        if (className == null) {
            // A plain RPTReportManager is built for every type. It becomes the registered manager
            // only for localManager; the assistant types pass it to the domain registry, and the
            // pure proxy types leave it unused.
            localReportManager = new RPTReportManager(managerName);
            if (managerType.equals(REPORT_MANAGER_TYPE_LOCAL)) {
                managers_.put(managerName, localReportManager);
            } else if (managerType.equals(REPORT_MANAGER_TYPE_PROXY)
                    || managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT)
                    || managerType.equals(REPORT_MANAGER_TYPE_PROXY_REPLICATED)
                    || managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT_REPLICATED)){
                // Proxy and assistant types share one proxy config provider, built from the
                // manager's AdaptersList and ReportManagerConfig. The manager name becomes the
                // outward domain-manager adapter name.
                IRPTReportManagerProxyConfigProvider managerProxyConfigProvider = getReportManagerProxyConfigProvider(
                        adaptersList, reportManagerConfigElement, managerName);
                IRPTReportManager domainManager = null;
                try {
                    if (managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT)
                            || managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT_REPLICATED)) {
                        // These three providers come from DomainRegistryAdaptersList, unlike the
                        // proxy providers, which come from AdaptersList.
                        InwardAdapterConfigProvider domainAssistantProvider = getAssistantProvider(domainRegistryAdaptersList);
                        OutwardAdapterConfigProvider eventListenerProvider = getEventListenerProvider(domainRegistryAdaptersList);
                        InwardAdapterConfigProvider reportProvider = getReportProvider(domainRegistryAdaptersList);

                        IRPTDomainReportRegistry registry = null;
                        // The assistant receives the outward domain-manager adapter config, the
                        // assistant and report inward adapters, the local manager and the
                        // event-listener outward adapter. It also receives whether the type is the
                        // replicated assistant and the cannotCreateReports flag, which defaults to
                        // false.
                        registry = new RPTDomainReportManagerAssistant(
                                managerProxyConfigProvider
                                        .getOutwardDomainReportManagerAdapterConfig(),
                                domainAssistantProvider, localReportManager,
                                reportProvider, eventListenerProvider,
                                managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT_REPLICATED),
                                cannotCreateReports);
                        // Both assistant types wrap the same registry; only the proxy class
                        // differs, with the replicated proxy used for
                        // domainManagerAssistantReplicated.
                        if (managerType.equals(REPORT_MANAGER_TYPE_ASSISTANT)) {
                            domainManager = new RPTReportManagerProxy(
                                    managerProxyConfigProvider, registry);
                        } else {
                            domainManager = new RPTReplicatedReportManagerProxy(
                                    managerProxyConfigProvider, registry);
                        }
                    } else if (managerType
                            .equals(REPORT_MANAGER_TYPE_PROXY)) {
                        // Proxy types without an assistant get a proxy built from the config
                        // provider alone, with no domain registry.
                        domainManager = new RPTReportManagerProxy(
                                managerProxyConfigProvider);
                    } else {
                        domainManager = new RPTReplicatedReportManagerProxy(
                                managerProxyConfigProvider);
                    }
                } catch (RPTCannotConnectException ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
                managers_.put(managerName, domainManager);
            } else {
                // Any other type value ends construction with an error naming the type attribute,
                // the element and the bad value.
                throw new RPTConfigurationException(new XMLException(
                        REPORT_MANAGER_TYPE_TAG, REPORT_MANAGER_ELEMENT,
                        managerType));
            }
        } else {
            // TODO: create the manager via reflection
            throw new UnsupportedOperationException(
                    "TODO - reflection should be realized here");
        }
    }

    /**
     * Looks for ReportInwardAdapter in the given list. It returns a provider for that element when
     * present; otherwise, including when the list itself is null, it returns a default
     * InwardAdapterConfigProvider.
     */
    protected InwardAdapterConfigProvider getReportProvider(
            XMLData adaptersListData) throws RPTConfigurationException {
        InwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(REPORT_INWARD_ADAPTER_ELEMENT);
            if (data != null) {
                return new InwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new InwardAdapterConfigProvider();
        }
        return provider;
    }

    /**
     * Same lookup as getReportProvider, but for DomainAssistantInwardAdapter, again falling back
     * to a default provider.
     */
    protected InwardAdapterConfigProvider getAssistantProvider(
            XMLData adaptersListData) throws RPTConfigurationException {
        InwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(ASSISTANT_INWARD_ADAPTER_ELEMENT);
            if (data != null) {
                return new InwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new InwardAdapterConfigProvider();
        }
        return provider;
    }

    /**
     * Builds the outward provider for the domain-manager adapter. Whether it comes from
     * DomainManagerOutwardAdapter or is a default, its adapter name is then set to the manager
     * name, replacing any configured name.
     */
    protected OutwardAdapterConfigProvider getDomainManagerProvider(
            XMLData adaptersListData, String managerName)
            throws RPTConfigurationException {
        OutwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(DOMAIN_MANAGER_OUTWARD_ADAPTER_ELEMENT);
            if (data != null) {
                provider = new OutwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new OutwardAdapterConfigProvider();
        }
        // the adapter name always follows the manager name:
        provider.setAdapterName(managerName);
        return provider;
    }

    /**
     * Returns a provider for EventListenerOutwardAdapter when present. Otherwise it returns a
     * default provider whose adapter kind is set to EVENTSERVICE.
     */
    protected OutwardAdapterConfigProvider getEventListenerProvider(
            XMLData adaptersListData) throws RPTConfigurationException {
        OutwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(EVENT_LISTENER_OUTWARD_ADAPTER_ELEMENT);
            if (data != null) {
                return new OutwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new OutwardAdapterConfigProvider();
            // kind is set constant by default
            provider
                    .setAdapterKind(DEFAULT_PUBLISH_SUBSCRIBE_MIDDLEWARE_KIND);
        }
        return provider;
    }

    /**
     * Combines the outward domain-manager provider and the inward event-listener provider into one
     * proxy config. When ReportManagerConfig holds a ReportProxyConfig child, the proxy settings
     * from that child are added as well.
     */
    protected IRPTReportManagerProxyConfigProvider getReportManagerProxyConfigProvider(
            XMLData adaptersList, XMLData managerProxyConfig, String managerName)
            throws RPTConfigurationException {
        OutwardAdapterConfigProvider domainManagerProvider = getDomainManagerProvider(
                adaptersList, managerName);
        InwardAdapterConfigProvider inwardEventListenerProvider = getEventListenerInwardProvider(adaptersList);
        RPTDefaultReportManagerProxyConfigProvider provider = null;
        if (managerProxyConfig != null) {
            XMLData proxyConfig = managerProxyConfig
                    .getDocumentPart(REPORT_PROXY_CONFIG_ELEMENT);
            if (proxyConfig != null) {
                // 0 - shared JMS session, 1 - session per query
                int jmsSessionMode = 0;
                // Only the exact string "per query" switches to mode 1. "shared", any other text
                // or an unrecognised spelling all stay at mode 0.
                String jmsSessionModeString = proxyConfig
                        .getAttributeStringValue(JMS_SESSION_KIND_TAG);
                if (JMS_SESSION_PER_PROXY.equals(jmsSessionModeString)) {
                    jmsSessionMode = 1;
                }
                // threadPerListener defaults to false when the attribute is absent.
                boolean shouldCreateThreadPerListener = proxyConfig
                        .getAttributeBooleanValue(
                                SHOULD_CREATE_THREAD_PER_LISTENER_TAG, false);
                provider = new RPTDefaultReportManagerProxyConfigProvider(
                        new RPTDefaultReportProxyConfigProvider(
                                jmsSessionMode, shouldCreateThreadPerListener),
                        inwardEventListenerProvider, domainManagerProvider);
            }
        }
        // Without a ReportProxyConfig, the two-argument constructor is used and no proxy-level
        // session or thread settings are passed.
        if (provider == null) {
            provider = new RPTDefaultReportManagerProxyConfigProvider(
                    inwardEventListenerProvider, domainManagerProvider);
        }
        return provider;
    }

    /**
     * Returns a provider for EventListenerInwardAdapter when present. Otherwise, like the outward
     * variant, it returns a default provider of kind EVENTSERVICE.
     */
    protected InwardAdapterConfigProvider getEventListenerInwardProvider(
            XMLData adaptersListData) throws RPTConfigurationException {
        InwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(EVENT_LISTENER_INWARD_ADAPTER_ELEMENT);
            if (data != null) {
                return new InwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new InwardAdapterConfigProvider();
            // kind is set constant by default
            provider
                    .setAdapterKind(DEFAULT_PUBLISH_SUBSCRIBE_MIDDLEWARE_KIND);
        }
        return provider;
    }

    /**
     * Returns a fresh array of the registered domain manager names; it is empty when no
     * DomainManagerList was configured.
     */
    public String[] getDomainReportManagerNames() {
        String[] names = new String[domainManagers_.size()];
        domainManagers_.keySet().toArray(names);
        return names;
    }

    /**
     * Returns null for an unknown name.
     */
    public IRPTDomainReportManager getDomainReportManager(String name) {
        return (IRPTDomainReportManager) domainManagers_.get(name);
    }

    /**
     * Reads one DomainManager element and registers a regular or replicated domain report manager
     * under its name. A connection failure is thrown to the constructor, which logs it and skips
     * this entry.
     */
    protected void initializeDomainManager(XMLData managerData)
            throws RPTConfigurationException, RPTCannotConnectException {

        XMLData adaptersList = managerData
                .getDocumentPart(REPORT_MANAGER_ADAPTERS_LIST_ELEMENT);

        String managerName = managerData.getAttributeStringValue(
                DOMAIN_MANAGER_NAME_TAG, null);
        // A missing type attribute counts as "regular".
        String managerType = managerData.getAttributeStringValue(
                DOMAIN_MANAGER_TYPE_TAG, DOMAIN_MANAGER_TYPE_REGULAR);

        if (managerName == null) {
            throw new RPTConfigurationException(new XMLException(
                    DOMAIN_MANAGER_NAME_TAG, DOMAIN_MANAGER_ELEMENT));
        }

        // The inward domain-manager adapter always takes the manager name as its adapter name,
        // just as the outward one does on the report-manager side.
        InwardAdapterConfigProvider domainManagerProvider = getDomainManagerInwardProvider(
                adaptersList, managerName);
        OutwardAdapterConfigProvider outwardEventListenerProvider = getEventListenerProvider(adaptersList);
        InwardAdapterConfigProvider inwardSystemReportProvider = getReportProvider(adaptersList);

        // The persistence resource is optional and passed on as null when absent.
        String persistenceResource = managerData.getAttributeStringValue(
                DOMAIN_MANAGER_STATE_PERSISTENCE_RESOURCE_TAG, null);
        // Yields null when the element has no SystemStatusChecker child, and that null is passed
        // straight into the manager constructor.
        IRPTDomainStatusCheckerConfigProvider statusCheckerConfigProvider = createStatusChekerConfigProvider(managerData);

        IRPTDomainReportManager domainManager = null;
        // Type matching is exact and case-sensitive; "Regular" falls through to the error below.
        if (DOMAIN_MANAGER_TYPE_REGULAR.equals(managerType)) {
            domainManager = new RPTDomainReportManager(domainManagerProvider,
                    outwardEventListenerProvider, inwardSystemReportProvider,
                    managerName, persistenceResource,
                    statusCheckerConfigProvider);
        } else if (DOMAIN_MANAGER_TYPE_REPLICATED.equals(managerType)) {
            domainManager = new RPTReplicatedDomainReportManager(
                    domainManagerProvider, outwardEventListenerProvider,
                    inwardSystemReportProvider, managerName,
                    persistenceResource, statusCheckerConfigProvider);
        } else {
            // The error lists both accepted values, regular and replicated, next to the value that
            // was found.
            throw new RPTConfigurationException(new XMLException(
                    DOMAIN_MANAGER_TYPE_TAG, DOMAIN_MANAGER_ELEMENT,
                    managerType, new String[] { DOMAIN_MANAGER_TYPE_REGULAR,
                            DOMAIN_MANAGER_TYPE_REPLICATED }));
        }

        // A repeated domain manager name replaces the earlier entry.
        domainManagers_.put(managerName, domainManager);
    }

    /**
     * Builds the inward provider for the domain manager from DomainManagerInwardAdapter or from
     * defaults, then sets its adapter name to the manager name.
     */
    protected InwardAdapterConfigProvider getDomainManagerInwardProvider(
            XMLData adaptersListData, String managerName)
            throws RPTConfigurationException {
        InwardAdapterConfigProvider provider = null;
        if (adaptersListData != null) {
            XMLData data = adaptersListData
                    .getDocumentPart(DOMAIN_MANAGER_INWARD_ADAPTER_ELEMENT);
            if (data != null) {
                provider = new InwardAdapterConfigProvider(data);
            }
        }
        if (provider == null) {
            provider = new InwardAdapterConfigProvider();
        }
        // the manager name always overrides the configured adapter name
        provider.setAdapterName(managerName);
        return provider;
    }

    /**
     * Returns null when SystemStatusChecker is missing. When it is present, checkIntervalInSeconds
     * and removeUnusedReportsAfterSeconds are required, and considerUnusedAfterSeconds falls back
     * to 10.
     */
    protected IRPTDomainStatusCheckerConfigProvider createStatusChekerConfigProvider(
            XMLData xmlData) throws RPTConfigurationException {
        XMLData xmlStatusCheckerConfig = xmlData
                .getDocumentPart(SYSTEM_STATUS_CHECKER_ELEMENT);
        if (xmlStatusCheckerConfig != null) {
            String reportsString = xmlStatusCheckerConfig
                    .getAttributeStringValue(UNTOUCHABLE_REPORTS_TAG, null);
            // reportsNotToRemove is optional. When present it is split on commas into a list of
            // report names; when absent, null is passed.
            return new RPTDomainStatusCheckerConfigProvider(extractTimeValue(
                    xmlStatusCheckerConfig, CHECK_INTERVAL_IN_SECONDS_TAG,
                    null), extractTimeValue(xmlStatusCheckerConfig,
                    REPORT_LIFE_TIME_IN_SECONDS_TAG, null),
                    extractTimeValue(xmlStatusCheckerConfig,
                            REPORT_CONSIDER_UNUSED_TIME_IN_SECONDS_TAG,
                            REPORT_CONSIDER_UNUSED_TIME_IN_SECONDS_DEFAULT),
                    reportsString != null ? UtilityFunctions.getTokens(
                            reportsString, ",", true) : null);
        }
        return null;
    }

    /**
     * Reads an attribute and returns it as a positive long. A null default makes the attribute
     * required. Example: "30" returns 30; "0", "-5" or "abc" throw an error that carries the bad
     * text; a missing attribute with default "10" returns 10.
     */
    private long extractTimeValue(XMLData xmlStatusCheckerConfig,
            String attrName, String defaultValue)
            throws RPTConfigurationException {
        String strValue = xmlStatusCheckerConfig.getAttributeStringValue(
                attrName, defaultValue);
        if (strValue == null) {
            throw new RPTConfigurationException(new XMLException(attrName,
                    SYSTEM_STATUS_CHECKER_ELEMENT));
        }
        long value = -1;
        boolean wrongValue = false;
        try {
            // Any parsing failure, such as a NumberFormatException, is caught and only recorded,
            // so that one check below reports both bad text and non-positive numbers.
            value = Long.valueOf(strValue);
        } catch (Exception e) {
            wrongValue = true;
        }
        // Zero counts as invalid, so every value this method returns is at least 1.
        if (wrongValue || value <= 0) {
            throw new RPTConfigurationException(new XMLException(attrName,
                    SYSTEM_STATUS_CHECKER_ELEMENT, strValue));
        }
        return value;
    }

    /**
     * Holds the four status-checker settings exactly as computed by
     * createStatusChekerConfigProvider. It does no further checks, and the getters return the
     * stored values, including the same array reference for untouchable reports.
     */
    class RPTDomainStatusCheckerConfigProvider implements
            IRPTDomainStatusCheckerConfigProvider {

        long checkIntervalInSeconds_;

        long reportLifeTimeInSeconds_;

        long considerUnusedAfterInSeconds_;

        String[] untouchableReports_;

        public RPTDomainStatusCheckerConfigProvider(
                long checkIntervalInSeconds, long reportLifeTimeInSeconds,
                long considerUnusedAfterInSeconds, String[] untouchableReports) {
            checkIntervalInSeconds_ = checkIntervalInSeconds;
            reportLifeTimeInSeconds_ = reportLifeTimeInSeconds;
            considerUnusedAfterInSeconds_ = considerUnusedAfterInSeconds;
            untouchableReports_ = untouchableReports;
        }

        public long getCheckIntervalInSeconds() {
            return checkIntervalInSeconds_;
        }

        public long getReportLifeTimeInSeconds() {
            return reportLifeTimeInSeconds_;
        }

        public long getConsiderUnusedAfterInSeconds() {
            return considerUnusedAfterInSeconds_;
        }

        public String[] getUntouchableReports() {
            return untouchableReports_;
        }
    }

    private IRPTElementSpecToStringConverter createElementSpecConverter() {
        return new RPTDefaultElementSpecToStringConverter(false);
    }

}
