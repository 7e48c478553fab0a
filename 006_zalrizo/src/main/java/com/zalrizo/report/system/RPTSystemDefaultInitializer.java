/*
 * Brings up the report system in one call. It initializes RPTSystem with the provider's system
 * provider, registers the provider's report parameter metadata and element types, then initializes
 * each listed element system by reflection, and finally sets the flag in
 * RPTDefaultElementSystemConfigProvider. A null provider runs RPTSystem's defaults and skips every
 * provider step.
 */
package com.zalrizo.report.system;

import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * RPTSystemDefaultInitializer is a class that allows to initialize report system configured
 * by provider.
 */
public class RPTSystemDefaultInitializer {
    /**
     * Found with getMethod, so both this method and the install method below must be public, and
     * invoked with a null target, so both must be static; install takes no parameters and runs
     * right after initialize.
     */
    protected static final String ELEMENT_SYSTEM_INITIALIZE_METHOD_NAME = "initialize";
    protected static final Class[] ELEMENT_SYSTEM_INITIALIZE_METHOD_PARAMETERS = new Class[]{
            IRPTElementSystemConfigProvider.class
    };

    protected static final String ELEMENT_SYSTEM_INSTALL_METHOD_NAME = "install";
    protected static final Class[] ELEMENT_SYSTEM_INSTALL_METHOD_PARAMETERS = new Class[]{
    };

    /**
     * Initializes report system in default mode (by installing default implementations for all
     * system interfaces).
     */
    public static void initialize() {
        initialize(null);
    }

    /**
     * Initializes report system using specified configuration provider. Each
     * element system that is specified by <code>provider</code> will be initialized
     * by appropriate implementation.
     *
     * @param provider {@link IRPTSystemDefaultInitializerConfigProvider} that
     * 				  will be used to configure report system.
     * 				  Can be <code>null</code> in that case default
     * 				  report system implementations are used.
     */
    public static void initialize(IRPTSystemDefaultInitializerConfigProvider provider) {
        // RPTSystem.initialize throws IllegalStateException if the system is already initialized,
        // and then none of the steps below run.
        RPTSystem.initialize(provider != null? provider.getSystemProvider() : null);

        if (provider != null && provider.getReportParametersMetaData() != null) {
            MetaDataRegistry.getInstance().registerMetaData(provider.getReportParametersMetaData());
        }

        // Types are registered before any element system's initialize or install method runs.
        initializeElementTypes(provider);
        initializeElementSystems(provider);

        // Reached only if nothing above threw; element system failures caught in
        // initializeElementSystem do not prevent it.
        RPTDefaultElementSystemConfigProvider.RPTSystemWasInitialized();
    }


    protected static void initializeElementSystems(IRPTSystemDefaultInitializerConfigProvider provider) {
        int count = provider != null ? provider.getElementSystemCount() : 0;

        // Index i pairs getElementSystemClassAt(i) with getElementSystemProviderAt(i); with a
        // count of 0, or no provider, nothing runs.
        for (int i = 0; i < count; i++) {
            Class elementSystemClass = provider.getElementSystemClassAt(i);
            IRPTElementSystemConfigProvider elementProvider = provider.getElementSystemProviderAt(i);
            initializeElementSystem(elementSystemClass, elementProvider);
        }
    }

    protected static void initializeElementSystem(Class elementSystemClass,
                                                  IRPTElementSystemConfigProvider elementProvider) {
        try {
            Method initializeMethod = elementSystemClass.getMethod(
                    ELEMENT_SYSTEM_INITIALIZE_METHOD_NAME, ELEMENT_SYSTEM_INITIALIZE_METHOD_PARAMETERS);
            initializeMethod.invoke(null, new Object[]{elementProvider});
            Method installMethod = elementSystemClass.getMethod(
                    ELEMENT_SYSTEM_INSTALL_METHOD_NAME, ELEMENT_SYSTEM_INSTALL_METHOD_PARAMETERS);
            installMethod.invoke(null, new Object[0]);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected static void initializeElementTypes(IRPTSystemDefaultInitializerConfigProvider provider) {
        int count = provider != null ? provider.getElementTypeCount() : 0;

        // Type i is registered with spec class i; a count of 2 registers getElementTypeAt(0) for
        // getElementSpecClassAt(0), then the same for index 1.
        for (int i = 0; i < count; i++) {
            String elementType = provider.getElementTypeAt(i);
            Class elementSpecClass = provider.getElementSpecClassAt(i);
            initializeElementType(elementType, elementSpecClass);
        }
    }

    protected static void initializeElementType(String elementType, Class elementSpecClass) {
        RPTElementTypeRegistry.getInstance().registerElementType(elementType, elementSpecClass);
    }

    public static void uninitialize() {
        // Delegates to RPTSystem.uninitialize; the flag in RPTDefaultElementSystemConfigProvider
        // stays set.
        RPTSystem.uninitialize();
    }


    private RPTSystemDefaultInitializer() {
    }

}
