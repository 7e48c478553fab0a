/*
 * Keeps one map per process from adapter kind strings to the factories that build AdminAssistant
 * adapters. The RMI factory is registered under "RMI" when the instance is first created. Callers
 * look up factories by the kind read from configuration.
 */
package com.zalrizo.security.distribution.assistant.adapters;

import com.zalrizo.security.distribution.assistant.adapters.rmi.RMIAdminAssistantAdapterFactory;

import java.util.HashMap;

/**
 * AdminAssistantAdapterFactoryRegistry.java
 */
public class AdminAssistantAdapterFactoryRegistry
{
  private static AdminAssistantAdapterFactoryRegistry Instance_=null;
  private HashMap factories_;

  private AdminAssistantAdapterFactoryRegistry()
  {
    factories_=new HashMap();
    register(new RMIAdminAssistantAdapterFactory(),"RMI");
  }

  public static AdminAssistantAdapterFactoryRegistry getInstance()
  {
    // The instance is created lazily on the first call, so the RMI factory is present before any
    // lookup can run.
    if (Instance_==null)
    {
      Instance_=new AdminAssistantAdapterFactoryRegistry();
    }
    return Instance_;
  }

  public void register(IAdminAssistantAdapterFactory factory,String kind)
  {
    // Registering a kind that is already present replaces its earlier factory.
    factories_.put(kind,factory);
  }

  public void unregister(String kind)
  {
    factories_.remove(kind);
  }

  public IAdminAssistantAdapterFactory get(String kind)
  {
    IAdminAssistantAdapterFactory result;

    result=(IAdminAssistantAdapterFactory)factories_.get(kind);
    if (result==null)
    {
      // An unknown kind raises an Error instead of returning null, so it escapes catch blocks
      // written for ordinary exceptions.
      throw new java.lang.NoClassDefFoundError("No implementation of IAdminAssistantAdapterFactory registered for "+kind);
    }
    return result;
  }
}
