/*
 * Static facade over the report system. initialize takes registry implementations from an optional
 * provider, or creates defaults, and installs them as shared singletons. It then registers report
 * managers, the built-in state query metadata, and the queuing report factory and converter, and
 * only after that marks the system initialized. The one-line methods below forward to those
 * singletons through getInstance. uninitialize resets the manager, creator and type registries and
 * clears the flag, so initialize can run again.
 */
package com.zalrizo.report.system;

import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementCreatorRegistry;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTEmptyStateQuery;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTLazyStateQuery;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.RPTQueuingReport;
import com.zalrizo.report.RPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTServerProcessStatusNotifier;
import com.zalrizo.report.config.IRPTReportInfoLoader;
import com.zalrizo.report.config.RPTConfigUtilityFunctions;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecClassExtractor;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.xml.RPTQueuingReportSpecToStringConverter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

/**
 * The RPTSystem class is the facade class for the whole report system - it contains
 * all facilities that are needed to access common report system functionality.
 *
 * @see com.zalrizo.report.IRPTReport
 * @see com.zalrizo.report.IRPTElement
 * @see com.zalrizo.report.listeners.IRPTElementListener
 * @see com.zalrizo.report.IRPTElementCreator
 */
public class RPTSystem {
    /**
     * Whether report state should be cleared when the report source is down.
     * Can be overridden by the <code>rptClearStateWhenSourceIsDown</code> system property.
     */
    private static boolean clearStateWhenSourceIsDown_ = true;

    /**
     * System property read on each initialize; see the parsing step there.
     */
    private static final String CFG_RPT_CLEAR_STATE_WHEN_SOURCE_IS_DOWN = "rptClearStateWhenSourceIsDown";
    /**
     * System is initialized or not.
     */
    private static boolean initializedFlag_ = false;

    /**
     * Name of local report manager created by RPT system if no other managers are registered.
     */
    private static String DEFAULT_LOCAL_MANAGER_NAME = "default local manager";

    /**
     * Initializes report system in default mode (by installing default implementations for all
     * system interfaces).
     */
    public static void initialize() {
        // Same as passing a null provider, so every optional part falls back to its default.
        initialize(null);
    }

    /**
     * Initializes report system using specified configuration provider. All implementations
     * that are specified by <code>provider</code> will be used internally in report
     * system.
     *
     * @param provider <code>IRPTSystemConfigProvider</code> that will be used to
     *                 configure report system. Can be <code>null</code>
     */
    public static void initialize(IRPTSystemConfigProvider provider) {
        // A second initialize without an uninitialize in between fails here, before any registry
        // is touched.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        RPTException.initialize();

        // element creator
        IRPTElementCreatorRegistry factory = (provider != null ? provider.getElementCreatorRegistry() : null);
        // Each provider-supplied part is optional: a null provider or a null return falls back to
        // a new default instance.
        if (factory == null) {
            factory = new RPTElementCreatorRegistry();
        }
        RPTElementCreatorRegistry.initialize(factory);

        // report managers
        RPTReportManagerRegistry managerRegistry = (provider != null ? provider.getReportManagerRegistry() : null);
        if (managerRegistry == null) {
            managerRegistry = new RPTReportManagerRegistry();
        }

        RPTReportManagerRegistry.initialize(managerRegistry);

        // spec-to-string converter registry
        RPTElementSpecToStringConverterRegistry specConverterRegistry =
                (provider != null ? provider.getElementSpecToStringConverterRegistry() : null);
        if (specConverterRegistry == null) {
            specConverterRegistry = new RPTElementSpecToStringConverterRegistry();
        }

        RPTElementSpecToStringConverterRegistry.initialize(specConverterRegistry);

        // spec class extractor (optional)
        IRPTElementSpecClassExtractor extractor = (provider != null ? provider.getSpecClassExtractor() : null);
        // No default extractor is created; when the provider returns none, the converter registry
        // is left as it is. This step comes after the converter registry's initialize so that
        // getInstance reaches the newly installed registry.
        if(extractor != null) {
            RPTElementSpecToStringConverterRegistry.getInstance().setElementSpecClassExtractor(extractor);
        }

        // report info loader
        IRPTReportInfoLoader loader = (provider != null ? provider.getReportInfoLoader() : null);
        // The loader is passed on even when null; what a null loader means is decided inside
        // RPTReportInfoLoader.
        RPTReportInfoLoader.initialize(loader);

        // element type registry
        RPTElementTypeRegistry.initialize();

        // query converter registry
        RPTQueryConverterRegistry.initialize();

        // Managers are registered only after the manager registry above has been installed.
        initializeReportManagers(provider);

        RPTServerProcessStatusNotifier.initialize();

        RPTQueryMetaDataRegistry.initialize();
        RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTCompleteStateQuery.getMetaData());
        RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTEmptyStateQuery.getMetaData());
        RPTQueryMetaDataRegistry.getInstance().registerQueryMetaData(RPTLazyStateQuery.getMetaData());

        // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" keeps
        // clearing on, while "yes" or "1" turn it off. With the property unset, the current value
        // is kept: true, unless an earlier initialize changed it.
        String clearState = System.getProperty(CFG_RPT_CLEAR_STATE_WHEN_SOURCE_IS_DOWN, null);
        if(clearState != null) {
            try {
                clearStateWhenSourceIsDown_ = Boolean.parseBoolean(clearState);
            } catch(NumberFormatException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }

        // The queuing report's factory and converter are registered last, after the creator and
        // converter registries they go into exist.
        registerElementFactory(RPTQueuingReport.getReportCreator());

        registerElementSpecConverter(new RPTQueuingReportSpecToStringConverter());

        // Set only at the end, so an exception in any step above leaves isInitialized false.
        initializedFlag_ = true;
    }


    /**
     * Registers each manager the provider names, building a plain RPTReportManager when the
     * provider returns none for a name. It then guarantees at least one manager and passes on the
     * provider's default manager name. For example, names {"a", "b"} with no manager returned for
     * "b" register the provider's "a" and a new "b"; no names with an empty registry register
     * "default local manager".
     */
    protected static void initializeReportManagers(IRPTSystemConfigProvider provider) {
        String[] managerNames = (provider != null ? provider.getReportManagerNames() : null);
        // managerNames is non-null only when provider is non-null, so provider cannot be null
        // inside the loop.
        if (managerNames != null) {
            int count = managerNames.length;
            for (int i = 0; i < count; i++) {
                String managerName = managerNames[i];
                IRPTReportManager manager = provider.getReportManager(managerName);
                if(manager == null) {
                    manager = new RPTReportManager(managerName);
                }
                RPTReportManagerRegistry.getInstance().registerManager(manager);
            }
        }

        // The fallback runs whenever the registry is still empty, including when the provider gave
        // no names.
        if(RPTReportManagerRegistry.getInstance().getRegisteredManagerCount() == 0) {
            RPTReportManagerRegistry.getInstance().registerManager(
                    new RPTReportManager(DEFAULT_LOCAL_MANAGER_NAME));
        }
        // Without a provider, the registry's default manager name is left as it is.
        if (provider != null) {
            RPTReportManagerRegistry.getInstance().setDefaultManagerName(provider.getDefaultReportManagerName());
        }

    }

    /**
     * Returns flag that determines if report system is initialized or not.
     *
     * @return <code>true</code> if report system is initialized; <code>false</code>
     *         otherwise;
     */
    public static boolean isInitialized() {
        return initializedFlag_;
    }

    /**
     * Returns report system to non-initialized state, so it can be immediately
     * initialized using another report system implementation classes.
     */
    public static void uninitialize() {
        // initializedFlag_ is cleared after the registry resets, which lets the next initialize
        // pass its already-initialized check.
        RPTReportManagerRegistry.uninitialize();
        RPTElementCreatorRegistry.uninitialize();
        RPTElementTypeRegistry.uninitialize();

        initializedFlag_ = false;
    }

    /**
     * Reflects the property only as it was read during the last initialize; later changes to the
     * system property are not seen.
     */
    public static boolean getClearStateWhenSourceIsDown() {
        return clearStateWhenSourceIsDown_;
    }

    private RPTSystem() {
    }

    //////////
    // managers

    public static String[] getRegisteredManagerNames() {
        // Manager methods forward to the report manager registry installed by initialize;
        // setDefaultManagerName overrides any name a provider set there.
        return RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
    }

    public static IRPTReportManager getReportManager(String managerName) {
        return RPTReportManagerRegistry.getInstance().getReportManager(managerName);
    }

    public static IRPTReportManager getReportManager() {
        return RPTReportManagerRegistry.getInstance().getReportManager();
    }

    public static void setDefaultManagerName(String defaultManagerName) {
        RPTReportManagerRegistry.getInstance().setDefaultManagerName(defaultManagerName);
    }

    /////////
    // element factories

    public static void registerElementFactory(IRPTElementCreator elementFactory) {
        // Element factory methods forward to the creator registry; factories are added as objects
        // but removed and looked up by element spec class.
        RPTElementCreatorRegistry.getInstance().registerElementFactory(elementFactory);
    }

    public static void unregisterElementFactory(Class elementSpecClass) {
        RPTElementCreatorRegistry.getInstance().unregisterElementFactory(elementSpecClass);
    }

    public static boolean isElementFactoryRegisteredFor(Class elementSpecClass) {
        return RPTElementCreatorRegistry.getInstance().isElementFactoryRegisteredFor(elementSpecClass);
    }

    public static int getRegisteredElementFactoryCount() {
        return RPTElementCreatorRegistry.getInstance().getRegisteredElementFactoryCount();
    }

    public static Class[] getRegisteredElementSpecClasses() {
        return RPTElementCreatorRegistry.getInstance().getRegisteredElementSpecClasses();
    }

    public static IRPTElementCreator getElementFactory(Class elementSpecClass) {
        return RPTElementCreatorRegistry.getInstance().getElementFactory(elementSpecClass);
    }

    /////////
    // element spec converters
    public static void registerElementSpecConverter(IRPTElementSpecToStringConverter converter) {
        // Converters are registered as objects and removed by their spec class.
        RPTElementSpecToStringConverterRegistry.getInstance().registerElementSpecConverter(converter);
    }

    public static void unregisterElementSpecConverter(Class elementSpecClass) {
        RPTElementSpecToStringConverterRegistry.getInstance().unregisterElementSpecCreator(elementSpecClass);
    }

    public static String convertElementSpecToString(IRPTElementSpec elementSpec)
            throws RPTCannotConvertSpecException {
        return RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(elementSpec);
    }

    public static IRPTElementSpec convertStringToElementSpec(Class elementSpecClass, String stringSpec)
            throws RPTCannotConvertSpecException, RPTBadResourceException, RPTBadClassException {
        // The class is passed through to the registry, which may raise the bad-resource and
        // bad-class exceptions declared here; the overload below passes only the string.
        return RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(elementSpecClass, stringSpec);
    }

    public static IRPTElementSpec convertStringToElementSpec(String stringSpec) throws RPTCannotConvertSpecException {
        // With no class given, the registry's single-argument conversion has to determine how the
        // string is read.
        return RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(stringSpec);
    }

    public static IRPTElementSpec createDefaultElementSpec(Class elementSpec) {
        return RPTElementSpecToStringConverterRegistry.getInstance().createDefaultSpec(elementSpec);
    }

    //////////////
    // element type registry
    public static Class getElementSpecClass(String elementType) {
        // Type lookups work both ways: from a type string to a spec class, and from a spec class
        // or spec instance to a type string.
        return RPTElementTypeRegistry.getInstance().getElementSpecClass(elementType);
    }

    public static String getElementType(Class elementSpecClass) {
        return RPTElementTypeRegistry.getInstance().getElementType(elementSpecClass);
    }

    public static String getElementType(IRPTElementSpec spec) {
        return RPTElementTypeRegistry.getInstance().getElementType(spec);
    }

    ////////////////
    // report info loader
    public static IRPTReportInfoLoader getReportInfoLoader() {
        // Returns RPTReportInfoLoader's current instance, which initialize set from the provider.
        return RPTReportInfoLoader.getInstance();
    }


    /////////////
    // utilities

    public static IRPTReport createReport(IRPTReportInfo reportInfo)
            throws RPTException {
        // Report creation and loading forward to RPTUtilityFunctions and
        // RPTConfigUtilityFunctions; the overloads with managerNames pass the chosen manager names
        // along.
        return RPTUtilityFunctions.createReport(reportInfo);
    }

    public static IRPTReport createReport(String[] managerNames, IRPTReportInfo reportInfo)
            throws RPTException {
        return RPTUtilityFunctions.createReport(managerNames, reportInfo);
    }

    /**
     * Loads report using specified resource path.
     *
     * @param resourcePath The string representation of an URI that identifies
     *                     the report.
     * @return loaded IRPTReport object
     * @throws RPTException if report cannot be loaded
     */
    public static IRPTReport loadReport(String resourcePath)
            throws RPTException {
        return RPTConfigUtilityFunctions.loadReport(resourcePath);
    }

    public static IRPTReport loadReport(String[] managerNames, String resourcePath)
            throws RPTException {
        return RPTConfigUtilityFunctions.loadReport(managerNames, resourcePath);
    }

    /**
     * Tells whether the report parameters metadata is configured.
     */
    public static boolean isReportParametersAvailable() {
        // True when the metadata registry holds an entry under the name "Report parameters
        // metadata".
        return getReportParametersMetaData() != null;
    }

    public static IMetaData getReportParametersMetaData() {
        return MetaDataRegistry.getInstance().getMetaData("Report parameters metadata");
    }

}
