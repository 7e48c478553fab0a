package com.zalrizo.report.view.system;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTQueryEditor;
import com.zalrizo.report.edit.view.IRPTViewSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.edit.view.RPTQueryEditorRegistry;
import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.querytype.view.RPTReportQueryTypeRegistry;
import com.zalrizo.report.view.IRPTElementPresentation;
import com.zalrizo.report.view.IRPTReportType;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTElementPresentationRegistry;
import com.zalrizo.report.view.RPTReportTypeRegistry;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecLoader;
import com.zalrizo.report.view.config.IRPTViewSpecToStringConverter;
import com.zalrizo.report.view.config.RPTViewSpecLoader;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.report.view.container.xml.RPTXmlViewContainerViewSpecToStringConverter;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.correction.RPTCorrectionProperties;

/**
 * Provides static methods for initializing and dealing with the report view
 * system.
 */
public class RPTViewSystem {
    /**
     * Flag representing whether view spec auto correction is enabled.
     */
    private static boolean viewSpecAutoCorrectionEnabled = false;

    /**
     * Flag representing whether view spec correction is bypassed in
	 * unattended mode.
     */
    private static boolean viewSpecCorrectionBypassUnattendedMode = false;

    /**
     * Flag representing whether or not this class has been initialized.
     */
    private static boolean initialized = false;

    /**
	 * Initializes the {@link RPTViewSystem} using default settings.
     */
    public static void initialize() {
        // A null provider makes every setting fall back to its default; the loader and the query
        // type registry are then left uninitialized.
        initialize(null);
    }

    /**
	 * Initializes the {@link RPTViewSystem} using the provided settings. If
	 * <code>provider</code> is null, or returns null for a setting, the default
	 * is used for that setting where one exists.
     * 
	 * @param provider
	 *            a configuration provider which can be used to provide settings
	 *            to the default initializer
     */
    public static void initialize(IRPTViewSystemConfigProvider provider) {
        // Initializing a second time is rejected; uninitialize must run first.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        // The view type registry takes no provider setting and is always created fresh.
        RPTViewTypeRegistry.initialize();
        // A provider that is null, or returns null here, gets an empty registry.
        RPTElementSpecEditorRegistry elementSpecEditorRegistry = (provider != null
                ? provider.getElementSpecEditorRegistry() : null);
        if (elementSpecEditorRegistry == null) {
            elementSpecEditorRegistry = new RPTElementSpecEditorRegistry();
        }
        RPTElementSpecEditorRegistry.initialize(elementSpecEditorRegistry);
        RPTViewSpecEditorRegistry viewSpecEditorRegistry = (provider != null
                ? provider.getViewSpecEditorRegistry() : null);
        if (viewSpecEditorRegistry == null) {
            viewSpecEditorRegistry = new RPTViewSpecEditorRegistry();
        }
        RPTViewSpecEditorRegistry.initialize(viewSpecEditorRegistry);
        // The factory must be installed before the container view creator is registered below,
        // because registerViewCreator goes through RPTViewFactory.getInstance().
        RPTViewFactory viewFactory = (provider != null ? provider.getViewFactory() : null);
        if (viewFactory == null) {
            viewFactory = new RPTViewFactory();
        }
        RPTViewFactory.initialize(viewFactory);
        // The converter registry must be installed before the container converter is registered
        // below, which registers into it through getInstance().
        RPTViewSpecToStringConverterRegistry converterRegistry =
			(provider != null ? provider.getViewSpecToStringConverterRegistry()
					: null);
        if (converterRegistry == null) {
            converterRegistry = new RPTViewSpecToStringConverterRegistry();
        }
        RPTViewSpecToStringConverterRegistry.initialize(converterRegistry);
        IRPTViewSpecLoader viewSpecLoader = (provider != null ? provider.getViewSpecLoader() : null);
        // The loader has no default; when none is supplied, RPTViewSpecLoader.initialize is never
        // called.
        if (viewSpecLoader != null) {
            RPTViewSpecLoader.initialize(viewSpecLoader);
        }
        RPTElementPresentationRegistry.initialize();
        RPTViewPresentationRegistry.initialize();
        // The XML container converter is added even when the provider supplied its own converter
        // registry.
        registerViewSpecConverter(new RPTXmlViewContainerViewSpecToStringConverter());
        // The default container view creator is added to whichever factory was installed above,
        // including a provider's own.
        registerViewCreator(RPTVViewContainer.getDefaultViewCreator());
        RPTCorrectionProperties.initialize();
        RPTContextProviderRegistry.initialize();
        RPTQueryEditorRegistry.initialize();
        RPTReportQueryTypeRegistry queryTypeRegistry =
			(provider != null ? provider.getQueryTypeRegistry() : null);
        // The query type registry has no default and is initialized only when the provider
        // supplies one.
        if (queryTypeRegistry != null) {
            RPTReportQueryTypeRegistry.initialize(queryTypeRegistry);
        }
        // The flag is set only after every step has succeeded. If a step throws, the flag stays
        // false while the registries set up earlier remain in place.
        initialized = true;
    }

    /**
     * This returns true only between a completed initialize and the next uninitialize.
     */
    public static boolean isInitialized() {
        return initialized;
    }

	/**
	 * Uninitializes the RPTViewSystem
	 */
    public static void uninitialize() {
        // The first four registries are torn down in the reverse of their setup order.
        // uninitialize does not check isInitialized, and it also tears down the query type
        // registry, whether or not initialize set one up.
        RPTViewFactory.uninitialize();
        RPTViewSpecEditorRegistry.uninitialize();
        RPTElementSpecEditorRegistry.uninitialize();
        RPTViewTypeRegistry.uninitialize();
        RPTElementPresentationRegistry.uninitialize();
        RPTViewPresentationRegistry.uninitialize();
        RPTCorrectionProperties.uninitialize();
        RPTContextProviderRegistry.uninitialize();
        RPTQueryEditorRegistry.uninitialize();
        RPTReportQueryTypeRegistry.uninitialize();
        // The converter registry, the view spec loader, the report type registry and both
        // correction flags are not reset here, so their state carries into the next initialize.
        initialized = false;
    }

	/**
	 * Returns the {@link RPTViewFactory} currently in use by the RPTViewSystem.
	 * 
	 * @return view factory currently in use by the RPTViewSystem
	 */
    public static RPTViewFactory getViewFactory() {
        // This returns the factory installed by initialize, either the provider's own or the
        // default one.
        return RPTViewFactory.getInstance();
    }

    /**
     * Loads a view from the specified location, which could be an URL or file
     * name.
     * 
     * @param location
     *            the location to load the view from.
     * @return the loaded view.
     * @throws RPTException
     *             if the view could not be loaded.
     */
    public static IRPTView loadView(String location) throws RPTException {
        return RPTVUtilityFunctions.loadView(location);
    }

    /**
     * Saves the view to the specified location, which could be an URL or file
     * name.
     * 
     * @param view
     *            the view to save.
     * @param location
     *            the location to save the view to.
     * @throws RPTException
     *             if the view could not be saved.
     */
    public static void saveView(IRPTView view, String location) throws RPTException {
        RPTVUtilityFunctions.saveView(null, view, location);
    }

    /**
     * Saves the view spec to the specified location, which could be an URL or
     * file name.
     * 
     * @param viewSpec
     *            the view spec to save.
     * @param location
     *            the location to save the view spec to.
     * @throws RPTException
     *             if the view spec could not be saved.
     */
    public static void saveViewSpec(IRPTViewSpec viewSpec, String location) throws RPTException {
        RPTVUtilityFunctions.saveViewSpec(null, viewSpec, location);
    }

    /**
     * Loads the view spec from the specified location, which could be an URL or
     * a file name.
     * 
     * @param location
     *            the location to load the view spec from.
     * @return the loaded view spec.
     * @throws RPTException
     *             if the view spec could not be loaded.
     */
    public static IRPTViewSpec loadViewSpec(String location) throws RPTException {
        return RPTVUtilityFunctions.loadViewSpec(location);
    }

    /**
     * Creates the view from the specified view spec.
     * 
     * @param viewSpec
     *            the view spec to create the view from.
     * @return the created view.
     * @throws RPTException
     *             if there are problems creating the view.
     */
    public static IRPTView createView(IRPTViewSpec viewSpec) throws RPTException {
        return RPTVUtilityFunctions.createView(viewSpec);
    }

    /**
     * Returns the {@link RPTElementSpecEditorRegistry} than contains registered
     * {@link IRPTElementSpecEditor}s.
     * 
     * @return an element spec editor registry
     */
    public static RPTElementSpecEditorRegistry getElementSpecEditorRegistry() {
        return RPTElementSpecEditorRegistry.getInstance();
    }

    /**
     * Returns the {@link RPTViewSpecEditorRegistry} than contains registered
     * {@link IRPTViewSpecEditor}s.
     * 
     * @return an view spec editor registry
     */
    public static RPTViewSpecEditorRegistry getViewSpecEditorRegistry() {
        return RPTViewSpecEditorRegistry.getInstance();
    }

    /**
     * Enables or disables auto correction of view specs.
     * 
     * @param enabled
     *            if view spec auto correction if to be enabled.
     */
    public static void setViewSpecAutoCorrectionEnabled(boolean enabled) {
        // This flag is a plain static that neither initialize nor uninitialize touches, so it
        // keeps its value across re-initialization.
        viewSpecAutoCorrectionEnabled = enabled;
    }

    /**
     * Returns true if auto correction of view specs is enabled.
     * 
     * @return true if view spec auto correction is enabled.
     */
    public static boolean isViewSpecAutoCorrectionEnabled() {
        return viewSpecAutoCorrectionEnabled;
    }

    /**
     * Enables or disables view spec correction bypass when in unattended mode.
     * 
     * @param bypass
     *            if view spec correction bypass when in unattended mode should
     *            be enabled.
     */
    public static void setViewSpecCorrectionBypassUnattendedMode(boolean bypass) {
        // Like the auto-correction flag, this survives initialize and uninitialize.
        viewSpecCorrectionBypassUnattendedMode = bypass;
    }

    /**
     * Returns true if view spec correction bypass is enabled when in unattended
     * mode.
     * 
     * @return true if view spec correction bypass is enabled when in unattended
     *          mode.
     */
    public static boolean isViewSpecCorrectionBypassUnattendedMode() {
        return viewSpecCorrectionBypassUnattendedMode;
    }

    /**
     * Registers an element spec editor within the ViewSystem. Should only be
     * registered if the registry is {@link RPTViewSystem#isInitialized()}.
     * 
     * @param editor
     *            the editor to register
     */
    public static void registerElementSpecEditor(IRPTElementSpecEditor editor) {
        // This works through the registry singleton, so it depends on initialize having installed
        // one.
        RPTElementSpecEditorRegistry.getInstance().registerElementEditor(editor);
    }

    /**
     * Unregisters an elements spec editor based on the specified class within
     * the ViewSystem. Should only be unregistered if the registry is
     * {@link RPTViewSystem#isInitialized()}.
     * 
     * @param clazz
     *            the class to remove.
     */
    public static void unregisterElementSpecEditor(Class clazz) {
        RPTElementSpecEditorRegistry.getInstance().unregisterElementEditor(clazz);
    }

    /**
     * Registers a view spec editor within the ViewSystem. Should only be
     * registered if the registry is {@link RPTViewSystem#isInitialized()}.
     * 
     * @param editor
     *            the editor to register
     */
    public static void registerViewSpecEditor(IRPTViewSpecEditor editor) {
        RPTViewSpecEditorRegistry.getInstance().registerViewEditor(editor);
    }

    /**
     * Unregisters a view spec editor based on the specified class within the
     * ViewSystem. Should only be unregistered if the registry is
     * {@link RPTViewSystem#isInitialized()}.
     * 
     * @param clazz
     *            the class to remove.
     */
    public static void unregisterViewSpecEditor(Class clazz) {
        RPTViewSpecEditorRegistry.getInstance().unregisterViewEditor(clazz);
    }

    /**
     * Registers an {@link IRPTQueryEditor} with the contained
     * {@link RPTQueryEditorRegistry}.
     * 
     * @param queryEditor
     *            a query editor to register
     */
    public static void registerQueryEditor(IRPTQueryEditor queryEditor) {
        RPTQueryEditorRegistry.getInstance().registerEditor(queryEditor);
    }

    /**
     * Unregisters a query editor from the contained
     * {@link RPTQueryEditorRegistry} with the specified type.
     * 
     * @param queryEditorClass
     *            a query editor to unregister
     */
    public static void unregisterQueryEditor(Class queryEditorClass) {
        RPTQueryEditorRegistry.getInstance().unregisterEditorByType(queryEditorClass);
    }

    /**
     * Registers a view creator within the ViewSystem.
     * 
     * @param viewCreator
     *            the view creator to register
     */
    public static void registerViewCreator(IRPTViewCreator viewCreator) {
        // The creator is added to the currently installed factory; a later initialize installs a
        // new factory without it.
        RPTViewFactory.getInstance().registerViewCreator(viewCreator);
    }

    /**
     * Unregisters the view creator associated with the specified view spec
     * class if one exists.
     * 
     * @param clazz
     *            the view spec class to find a view creator for to unregister.
     */
    public static void unregisterViewCreator(Class clazz) {
        RPTViewFactory.getInstance().unregisterViewCreator(clazz);
    }

    /**
     * Registers a presentation within the ViewSystem.
     * 
     * @param presentation
     *            the presentation to register
     */
    public static void registerPresentation(IRPTElementPresentation presentation) {
        // This is the element presentation registry, which is distinct from the view presentation
        // registry also set up in initialize.
        RPTElementPresentationRegistry.getInstance().registerPresentation(presentation);
    }

    /**
     * Unregisters the presentation associated with the specified element spec
     * class if one exists.
     * 
     * @param clazz
     *            the element spec class to find a presentation for to
     *            unregister.
     */
    public static void unregisterPresentation(Class clazz) {
        // Passing a literal null to unregisterPresentation does not compile, because the Class and
        // IRPTElementPresentation overloads are equally specific; a cast is needed.
        RPTElementPresentationRegistry.getInstance().unregisterPresentation(clazz);
    }

    /**
     * Unregisters the specified presentation.
     * 
     * @param presentation
     *            the presentation to unregister.
     */
    public static void unregisterPresentation(IRPTElementPresentation presentation) {
        RPTElementPresentationRegistry.getInstance().unregisterPresentation(presentation);
    }

    /**
     * Registers an report type within the ViewSystem.
     * 
     * @param reportType
     *            a report type to register
     */
    public static void registerReportType(IRPTReportType reportType) {
        // RPTReportTypeRegistry is not set up by initialize here; it is initialized by
        // RPTViewSystemDefaultInitializer.initializeReportTypes.
        RPTReportTypeRegistry.getInstance().registerReportType(reportType);
    }

    /**
     * Unregisters the specified report type.
     * 
     * @param reportType
     *            the report type to unregister.
     */
    public static void unregisterReportType(String reportType) {
        // A report type is registered as an object but unregistered by its String name.
        RPTReportTypeRegistry.getInstance().unregisterReportType(reportType);
    }

    /**
     * Registers an {@link IRPTViewSpecToStringConverter} with the contained
     * {@link RPTViewSpecToStringConverterRegistry}.
     * 
     * @param converter
     *            a view spec to string converter to register
     */
    public static void registerViewSpecConverter(IRPTViewSpecToStringConverter converter) {
        RPTViewSpecToStringConverterRegistry.getInstance().registerViewSpecConverter(converter);
    }

    /**
     * Unregisters the registered view spec to string converter with the
     * specified view spec class if the converter exists within the registry.
     * 
     * @param viewSpecClass
     *            the class of the view spec that should have its converter
     *            removed
     */
    public static void unregisterViewSpecConverter(Class viewSpecClass) {
        RPTViewSpecToStringConverterRegistry.getInstance().unregisterViewSpecConverter(viewSpecClass);
    }

    /**
     * Returns the {@link IRPTViewSpec} class that is associated with the
     * specified view type.
     * 
     * @param viewType
     *            the view type to find the view spec class for
     * @return the view spec class associated with the specified view type
     */
    public static Class getViewSpecClass(final String viewType) {
        // Mappings come from the view type registry, which RPTViewSystemDefaultInitializer fills
        // from its provider.
        return RPTViewTypeRegistry.getInstance().getViewSpecClass(viewType);
    }

    /**
     * Returns the view type which is associated with the specified View Spec
     * class.
     * 
     * @param viewSpecClass
     *            the view spec class to find the view type for
     * @return the view type associated with the specified view spec class
     */
    public static String getViewType(final Class viewSpecClass) {
        return RPTViewTypeRegistry.getInstance().getViewType(viewSpecClass);
    }

    /**
     * Returns the view type for the specified View Spec.
     * 
     * @param viewSpec
     *            the view spec to find the view type for
     * @return the view type associated with the specified view spec class
     */
    public static String getViewType(final IRPTViewSpec viewSpec) {
        return RPTViewTypeRegistry.getInstance().getViewType(viewSpec);
    }

    /**
     * Returns the correction properties in use by the system
     * 
     * @return the correction properties in use by the system
     */
    public RPTCorrectionProperties getCorrectionProperties() {
        // This is an instance method on an otherwise static class, so a caller needs an
        // RPTViewSystem instance to reach it.
        return RPTCorrectionProperties.getInstance();
    }
}
