package com.zalrizo.view.chart.format;

import java.util.HashMap;

/**
 * Registry for chart rule creators. To register chart format rule creator you need to create ChartFormatRuleCreatorRegistry (unless you use provided one), register
 * all interested chart format rule creators and then call <code>initialize()</code> method.
 */
public class ChartFormatRuleCreatorRegistry
{
//  Chart format rule creator registry singleton
    private static ChartFormatRuleCreatorRegistry instance;

    /**
     * Creates and initializes chart format rule creator registry singleton
     */
    public static void initialize()
    {
        // Throws IllegalStateException if a registry is already installed; call uninitialize()
        // first to replace it.
        initialize(new ChartFormatRuleCreatorRegistry());
    }

    /**
     * Installs and initializes given chart format rule creator registry singleton
     * @param registry chart format rule creator registry to install (never null)
     */
    public static void initialize(ChartFormatRuleCreatorRegistry registry)
    {
        // Installing null leaves the registry uninstalled, so a later initialize() call still
        // succeeds.
        if (isInitialized()) throw new IllegalStateException("Already initialized");
        instance = registry;
    }

    /**
     * Checks if chart format rule creator registry singleton has been installed
     * @return true if chart format rule creator registry singleton has been installed
     */
    public static boolean isInitialized()
    {
        // Installed means only that the singleton reference is non-null; nothing else is checked.
        return getInstance() != null;
    }

    /**
     * Returns installed chart format rule creator registry singleton
     * @return chart format rule creator registry (or null if not installaed)
     */
    public static ChartFormatRuleCreatorRegistry getInstance() { return instance; }

    /**
     * Uninstalls chart format rule creator registry singleton
     */
    public static void uninitialize() { instance = null; }

//  Creator registry
    private HashMap creators;

    /**
     * The registry starts empty; creators only become visible once registered on an instance.
     */
    public ChartFormatRuleCreatorRegistry()
    {
        // Keys are creator identifiers, so registering a creator whose identifier equals an
        // existing one replaces it. Unregistering by creator removes whatever is stored under that
        // creator's identifier, even if it is a different object.
        creators = new HashMap(11);
    }

    /**
     * Returns all registered chart format rule creator identifiers
     * @return all registered chart format rule creator identifiers
     */
    public Object[] getRegisteredChartFormatRuleCreatorIdentifiers() { return creators.keySet().toArray(); }

    /**
     * Returns total number of registered chart format rule creators
     * @return total number of registered chart format rule creators
     */
    public int getRegisteredChartFormatRuleCreatorCount() { return creators.size(); }

    /**
     * Registers given chart format rule creator
     * @param creator chart format rule creator to register (never null)
     */
    public void registerChartFormatRuleCreator(IChartFormatRuleCreator creator) { creators.put(creator.getIdentifier(), creator); }

    /**
     * Un-registers given chart format rule creator
     * @param creator chart format rule creator to un-register (never null)
     */
    public void unregisterChartFormatRuleCreator(IChartFormatRuleCreator creator) { unregisterChartFormatRuleCreator(creator.getIdentifier()); }

    /**
     * Un-registers chart format rule creator for given identifier
     * @param identifier chart format rule creator identifier (never null)
     */
    public void unregisterChartFormatRuleCreator(Object identifier) { creators.remove(identifier); }

    /**
     * Verifies if given chart format rule creator is registered
     * @param creator chart format rule creator to check (never null)
     * @return true if given chart format rule creator is registered
     */
    public boolean isChartFormatRuleCreatorRegistered(IChartFormatRuleCreator creator) { return creators.containsKey(creator.getIdentifier()); }

    /**
     * Returns registered chart format rule creator
     * @param identifier chart format rule creator identifier (never null)
     * @return registered chart format rule creator for given identifier (null if none registered)
     */
    public IChartFormatRuleCreator getChartFormatRuleCreator(Object identifier) { return (IChartFormatRuleCreator)creators.get(identifier); }
}
