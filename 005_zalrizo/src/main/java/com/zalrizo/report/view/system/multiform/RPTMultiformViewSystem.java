package com.zalrizo.report.view.system.multiform;

import com.zalrizo.report.multiform.view.RPTMultiformViewInterfaceDictionary;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Static class for initializing the system for multiple forms support.
 */
public class RPTMultiformViewSystem {
    /**
     * This is the only state kept here. uninitialize resets it but leaves in place anything that
     * installers or interface registration added.
     */
    private static boolean initialized = false;

    private RPTMultiformViewSystem() { }

    /** Initializes the multiploe forms system.  
     * The system is initializaed without external configuration.
     * 
     * @throws IllegalStateException if system is already initialized.
     */
    public static void initialize() {
        initialize((IRPTMultiformViewSystemConfigProvider)null);
    }

    /** Initializes the multiploe forms system.
     * 
     * @param configProvider an optional configuration provider.
     * @throws IllegalStateException if system is already initialized.
     */
    public static void initialize(IRPTElementViewSystemConfigProvider 
                configProvider) {
        // Both branches are typed as the multiform interface, so this binds to the overload below
        // instead of calling itself. Any other provider type initializes with no installers or
        // interfaces.
        initialize(configProvider instanceof IRPTMultiformViewSystemConfigProvider ? 
                (IRPTMultiformViewSystemConfigProvider)configProvider : 
                    (IRPTMultiformViewSystemConfigProvider)null);
    }

    /** Initializes the multiploe forms system.
     * 
     * @param configProvider an optional configuration provider.
     * @throws IllegalStateException if system is already initialized.
     * 
     */
    public static void initialize(IRPTMultiformViewSystemConfigProvider 
                configProvider) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        // A null provider still marks the system initialized.
        if (configProvider != null) {
            runInstallers(configProvider);
            registerInterfaces(configProvider);
        }
        // The flag is set only after installers and registrations finish. If one throws, the flag
        // stays false, while registrations already done remain.
        initialized = true;
    }
    
    /**
     * Make the system uninitialized. The initialize method should only
     * be called a single time.
     */
    public static void uninitialize() {
        initialized = false;
    }

    /**
     * Returns {@code true} if and only if the system is initialized.
     * @return {@code true} if system is initialized, {@code false} otherwise.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Performs no installation steps.
     */
    public static void install() {
    }
    
    protected static void runInstallers(
            IRPTMultiformViewSystemConfigProvider configProvider) 
    {
        String[] viewTypes = configProvider.getElementViewTypes();
        // Installers run in the provider's view type order, all before any interface is
        // registered.
        for (int i = 0; i < viewTypes.length; i++) {
            IRPTElementViewInstaller installer = configProvider.
                getElementViewInstaller(viewTypes[i].toString());
            if (installer != null) {
                installer.install();
            }
        }
    }

    protected static void registerInterfaces(IRPTMultiformViewSystemConfigProvider 
                configProvider) {
        String[] interfaceIDs = configProvider.getInterfaceIdentifiers();
        for (int i = 0; i < interfaceIDs.length; i++) {
            RPTMultiformViewInterfaceDictionary.getInstance()
                .registerInterface(interfaceIDs[i], 
                        configProvider.getInterfaceClass(interfaceIDs[i]));
        }
    }
}
