/*
 * A lazily created, process-wide registry of chart format rule creators, keyed by each creator's
 * identifier. A new instance always starts with the global equal-to and compare-to creators, so
 * calling uninitialize and then getInstance gives a registry with only those two. Registering a
 * creator under an identifier that is already present replaces the earlier creator.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.view.chart.format.IChartFormatRuleCreator;

import java.util.HashMap;

/** Has information about registered Chart Format Rule Creators
 */
public class GlobalChartFormatRuleCreatorRegistry {

    private static GlobalChartFormatRuleCreatorRegistry instance;

    public static GlobalChartFormatRuleCreatorRegistry getInstance() {
        if (instance == null) {
            instance = new GlobalChartFormatRuleCreatorRegistry();
        }
        return instance;
    }

    /**
     * Drops the shared instance; the next getInstance builds a fresh one and loses any creators
     * registered since.
     */
    public static void uninitialize() {
        instance = null;
    }

    private HashMap creators = new HashMap(11);

    protected GlobalChartFormatRuleCreatorRegistry() {
        registerChartFormatRuleCreator(new GlobalEqualToChartFormatRuleCreator());
        registerChartFormatRuleCreator(new GlobalCompareToChartFormatRuleCreator());
    }

    public Object[] getRegisteredChartFormatRuleCreatorIdentifiers() {
        return this.creators.keySet().toArray();
    }

    public int getRegisteredChartFormatRuleCreatorCount() {
        return this.creators.size();
    }

    public void registerChartFormatRuleCreator(IChartFormatRuleCreator creator) {
        // The map key is the creator's identifier, so two creators with the same identifier cannot
        // both be registered.
        this.creators.put(creator.getIdentifier(), creator);
    }

    public void unregisterChartFormatRuleCreator(IChartFormatRuleCreator creator) {
        unregisterChartFormatRuleCreator(creator.getIdentifier());
    }

    public void unregisterChartFormatRuleCreator(Object identifier) {
        this.creators.remove(identifier);
    }

    public boolean isChartFormatRuleCreatorRegistered(final IChartFormatRuleCreator creator) {
        // Checks only the identifier, so a different creator object with the same identifier also
        // counts as registered.
        return this.creators.containsKey(creator.getIdentifier());
    }

    public IChartFormatRuleCreator getChartFormatRuleCreator(final Object identifier) {
        return (IChartFormatRuleCreator)this.creators.get(identifier);
    }

}
