/*
 * Holds topic handler factories by name in one shared static instance. getInstance returns null
 * until initialize sets that instance. initialize(instance) accepts a subclass in its place, and
 * uninitialize clears it. The constructor calls initializeInstance, which creates an empty map.
 */
package com.zalrizo.eventsrvc.extern;

import java.util.HashMap;

public class ESExtTopicHandlerFactoryRegistry 
{
    protected ESExtTopicHandlerFactoryRegistry()
    {
        initializeInstance();
    }
    
    public static void initialize()
    {
        initialize(new ESExtTopicHandlerFactoryRegistry());
    }

    public static void initialize(ESExtTopicHandlerFactoryRegistry instance)
    {
        Instance_ = instance;
    }
    
    public static ESExtTopicHandlerFactoryRegistry getInstance()
    {
        return Instance_;
    }

    public static boolean isInitialized()
    {
        return Instance_ != null;
    }
    
    public static void uninitialize()
    {
        Instance_ = null;
    }
    
    public void initializeInstance()
    {
        factories_ = new HashMap();
    }

    
    public void registerFactory(IESExtTopicHandlerFactory factory)
    {
        // Keyed by getFactoryName, so a second factory with the same name replaces the first.
        factories_.put(factory.getFactoryName(), factory);
    }

    public void unregisterFactory(
        IESExtTopicHandlerFactory factory)
    {
        // Removes whatever factory is stored under this name, even one other than the argument.
        factories_.remove(factory.getFactoryName());
    }
    
    public IESExtTopicHandlerFactory getFactory(String factoryName)
    {
        // Returns null for an unknown name.
        return 
            (IESExtTopicHandlerFactory)factories_.get(factoryName);
    }
    
    protected HashMap factories_ = null;
    protected static ESExtTopicHandlerFactoryRegistry Instance_ = null;
}
