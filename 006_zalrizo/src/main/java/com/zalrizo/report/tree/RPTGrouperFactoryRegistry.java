/*
 * A process-wide singleton holding grouper factories keyed by each factory's identifier.
 * initialize and uninitialize are synchronized, and initialize throws if an instance is already
 * installed. Registering a factory whose identifier is already present replaces the earlier one.
 * getGrouperFactory returns null for an unknown identifier.
 */
package com.zalrizo.report.tree;

import java.util.HashMap;

/**
 * Singleton class that contains uniquely identified RPTGrouperFactory
 * instances.
 *
 **/
public class RPTGrouperFactoryRegistry {

    public static void initialize() {
        initialize(new RPTGrouperFactoryRegistry());
    }

    public static synchronized void initialize(RPTGrouperFactoryRegistry instance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        Instance_ = instance;
    }

    public static boolean isInitialized() {
        return getInstance() != null;
    }

    public static RPTGrouperFactoryRegistry getInstance() {
        return Instance_;
    }

    public static synchronized void uninitialize() {
        Instance_ = null;
    }

    private static RPTGrouperFactoryRegistry Instance_;

    private HashMap grouperFactories_ = new HashMap(11);

    public int getRegisteredGrouperFactoryCount() {
        return grouperFactories_.size();
    }

    public void registerGrouperFactory(RPTGrouperFactory grouperFactory) {
        grouperFactories_.put(grouperFactory.getIdentifier(), grouperFactory);
    }

    public void unregisterGrouperFactory(RPTGrouperFactory grouperFactory) {
        // Removal goes by identifier, so it also removes a different factory registered under an
        // equal identifier.
        unregisterGrouperFactory(grouperFactory.getIdentifier());
    }

    public void unregisterGrouperFactory(Object identifier) {
        grouperFactories_.remove(identifier);
    }

    public boolean isGrouperFactoryRegistered(RPTGrouperFactory grouperFactory)
    {
        // True for any registered factory with an equal identifier, not only for this instance.
        return grouperFactories_.containsKey(grouperFactory.getIdentifier());
    }

    public Object[] getGrouperFactoryKeys() {
        // With an array of exactly the map's size, toArray fills it in place; the order follows
        // HashMap iteration.
        Object[] result = new Object[grouperFactories_.size()];
        grouperFactories_.keySet().toArray(result);
        return result;
    }

    public RPTGrouperFactory getGrouperFactory(Object identifier) {
        return (RPTGrouperFactory)grouperFactories_.get(identifier);
    }
}
