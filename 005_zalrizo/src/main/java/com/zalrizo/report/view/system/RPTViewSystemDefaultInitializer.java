package com.zalrizo.report.view.system;

import com.zalrizo.report.view.RPTElementPresentationRegistry;
import com.zalrizo.report.view.RPTReportTypeRegistry;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.util.GlobalSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Initializes the report view system using a default configuration.
 */
public class RPTViewSystemDefaultInitializer {
    /**
     * Name of the method to invoke on an element view system to perform
     * initialization.
     */
    protected static final String ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_NAME = "initialize";

    /**
     * Parameters for the method to invoke on an element view system to perform
     * initialization.
     */
    protected static final Class[] ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_PARAMETERS =
        new Class[] { IRPTElementViewSystemConfigProvider.class };

    /**
     * Name of the method to invoke on an element view system to perform a
     * system install.
     */
    protected static final String ELEMENT_VIEW_SYSTEM_INSTALL_METHOD_NAME = "install";

    /**
     * Parameters for the method to invoke on an element view system to perform
     * a system install.
     */
    protected static final Class[] ELEMENT_VIEW_SYSTEM_INSTALL_METHOD_PARAMETERS = new Class[0];

    /**
     * Initializes the {@link RPTViewSystem} using default settings.
     */
    public static void initialize() {
        // A null provider sets up the view system with defaults and registers no view types,
        // presentations, element view systems or report types.
        initialize(null);
    }


    /**
     * Initializes the {@link RPTViewSystem} using the provided settings. If
     * <code>provider</code> is null, default settings are used.
     * 
     * @param provider
     *            a configuration provider which can be used to provide settings
     *            to the default initializer
     */
    public static void initialize(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        // The view system goes first because every later step registers into singletons it
        // creates. If it is already initialized, the exception is thrown before any registration.
        RPTViewSystem.initialize((provider != null ? provider.getViewSystemProvider() : null));
        initializeViewTypes(provider);
        initializePresentations(provider);
        initializeViewPresentations(provider);
        // Element view systems run after the view types and presentations are registered, so their
        // initialize and install calls can rely on those entries.
        initializeElementViewSystems(provider);
        // Report types come last; their registry is created in initializeReportTypes, not by
        // RPTViewSystem.
        initializeReportTypes(provider);
        // Element view systems started by initializeElementViewSystems in the first run still see
        // isAdditionalInitialization() as false. It becomes true only after that, and because it
        // is never cleared, any later run sees true.
        RPTDefaultElementViewSystemConfigProvider.RPTViewSystemWasInitialized();
    }


    /**
     * Initializes all the element view systems contained within the provided
     * <code>provider</code>.
     * 
     * @param provider
     *            settings for how to initialize the view system
     */
    protected static void initializeElementViewSystems(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        // Without a provider there are no element view systems to start.
        if (provider == null) {
            return;
        }
        int count = provider.getElementViewSystemCount();
        for (int i = 0; i < count; ++i) {
            // The class and the provider at the same index belong together; provider i configures
            // class i.
            Class elementViewSystem = provider.getElementViewSystemClassAt(i);
            IRPTElementViewSystemConfigProvider elementViewSystemProvider =
                provider.getElementViewSystemProviderAt(i);
            initializeElementViewSystem(elementViewSystem, elementViewSystemProvider);
        }
    }


    /**
     * Initializes the specified element view system using the specified
     * provider.
     * 
     * @param elementViewSystem
     *            element view system to initialize
     * @param elementViewSystemProvider
     *            settings for how to initialize the element view system
     */
    protected static void initializeElementViewSystem(
            Class elementViewSystem, IRPTElementViewSystemConfigProvider elementViewSystemProvider) {
        try {
            // invoke 'initialize' method on element configuration class
            Method initializeMethod = elementViewSystem.getMethod(
                ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_NAME,
                ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_PARAMETERS);
            // Both methods must be public and static. getMethod finds only public methods, and
            // invoking with a null target on an instance method throws NullPointerException, which
            // the catch below does not handle.
            initializeMethod.invoke(null, elementViewSystemProvider);
            // invoke 'install' method on element configuration class
            Method installMethod = elementViewSystem.getMethod(
                ELEMENT_VIEW_SYSTEM_INSTALL_METHOD_NAME,
                ELEMENT_VIEW_SYSTEM_INSTALL_METHOD_PARAMETERS);
            // install runs only if initialize succeeded; any failure skips it.
            installMethod.invoke(null);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            GlobalSystem.getLogFacility().error().write("Unable to invoke '"
                    + ELEMENT_VIEW_SYSTEM_INITIALIZE_METHOD_NAME
                    + "' or '" + ELEMENT_VIEW_SYSTEM_INSTALL_METHOD_NAME + "' on "
                    + elementViewSystem.getName());
            GlobalSystem.getLogFacility().error().write(e);
        }
    }


    /**
     * Initializes viewType to view spec class mappings.
     * 
     * @param provider
     *            settings for how to initialize the view system
     */
    protected static void initializeViewTypes(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        if (provider == null) {
            return;
        }
        // View type i is registered with spec class i; both lists are read with the same count.
        int count = provider.getElementViewTypeCount();
        for (int i = 0; i < count; ++i) {
            String viewType = provider.getElementViewTypeAt(i);
            Class viewSpecClass = provider.getElementViewSpecClassAt(i);
            RPTViewTypeRegistry.getInstance().registerViewType(viewType, viewSpecClass);
        }
    }


    /**
     * Initializes element presentations.
     * 
     * @param provider
     *            settings for how to initialize the view system
     */
    protected static void initializePresentations(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        // Without a provider, nothing is registered.
        if (provider == null) {
            return;
        }
        int count = provider.getElementPresentationCount();
        for (int i = 0; i < count; ++i) {
            // Each presentation is handed to the registry unchecked, so a null entry is passed on
            // as is.
            RPTElementPresentationRegistry.getInstance().registerPresentation(provider.getElementPresentationAt(i));
        }
    }


    /**
     * Initializes view presentations.
     * 
     * @param provider
     *            settings for how to initialize the view system
     */
    protected static void initializeViewPresentations(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        if (provider == null) {
            return;
        }
        int count = provider.getViewPresentationCount();
        for (int i = 0; i < count; ++i) {
            RPTViewPresentationRegistry.getInstance().registerPresentation(provider.getViewPresentationAt(i));
        }
    }


    /**
     * Initializes the report type registry.
     * 
     * @param provider
     *            settings for how to initialize the view system
     */
    protected static void initializeReportTypes(IRPTViewSystemDefaultInitializerConfigProvider provider) {
        // This registry is created even when the provider is null, unlike the other steps, which
        // return early; each call replaces the previous instance.
        RPTReportTypeRegistry.initialize();
        if (provider == null) {
            return;
        }
        int count = provider.getReportTypeCount();
        for (int i = 0; i < count; ++i) {
            RPTReportTypeRegistry.getInstance().registerReportType(provider.getReportTypeAt(i));
        }
    }


    /**
     * Uninitializes the default initializer.
     */
    public static void uninitialize() {
        // n/a
    }


    // Private constructor to prevent instantiation
    private RPTViewSystemDefaultInitializer() {
    }
}
