/*
 * Creates and removes the adapters that link AdminAssistant instances to other processes, choosing
 * each factory by the kind named in its configuration entry. Inward adapters publish a local
 * assistant. The kinds created for each assistant are kept in a shared map, so
 * destroyInwardAdapters can later ask the same factories to remove them. An outward adapter is
 * built from one entry and returned as an IAdminAssistant.
 */
package com.zalrizo.security.distribution.assistant.adapters;

import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AdminAssistantAdapterManager
{
  private static AdminAssistantAdapterManager Instance_=null;
  /**
   * Maps each assistant to the list of kinds whose factories created inward adapters for it;
   * lookups use the assistant's equals and hashCode.
   */
  private HashMap adminAssistantToInwardAdapters_;

  private AdminAssistantAdapterManager()
  {
    adminAssistantToInwardAdapters_=new HashMap();
  }

  public static AdminAssistantAdapterManager getInstance()
  {
    if (Instance_==null)
    {
      Instance_=new AdminAssistantAdapterManager();
    }
    return Instance_;
  }

  /**
   * Builds one inward adapter per configured entry, in iteration order. Any exception, including
   * the Error the registry throws for an unknown kind, stops the loop.
   */
  public void createInwardAdapters(String adapterName,IInwardAdapterListConfigProvider configProvider,IAdminAssistant adminAssistant) throws CannotConnectException
  {
    IAdminAssistantAdapterFactory factory;
    LinkedList kinds;
    Iterator it;
    String kind;
    IInwardAdapterConfigProvider inwardAdapterProvider;

    kinds=new LinkedList();
    it=configProvider.iterator();
    try
    {
    while (it.hasNext())
    {
      inwardAdapterProvider=(IInwardAdapterConfigProvider)it.next();
      kind=inwardAdapterProvider.getAdapterKind();
      // The name is set before the factory is called, so the factory receives an entry that
      // already carries it.
      inwardAdapterProvider.setAdapterName(adapterName);
      factory=AdminAssistantAdapterFactoryRegistry.getInstance().get(kind);
      if (factory!=null)
      {
        factory.createInwardAdapter(inwardAdapterProvider,adminAssistant);
        // A kind that appears in two entries is recorded twice, and destroyInwardAdapters then
        // calls that factory's destroy method twice.
        kinds.add(kind);
      }
    }
    }
    finally
    {
    // This runs even when creation fails partway. With entries RMI, RMI, X where the second one
    // throws, the list [RMI] is still stored, so that first adapter can be destroyed later. An
    // empty list stores nothing and leaves any earlier mapping in place; a non-empty list replaces
    // it.
    if (!kinds.isEmpty())
    {
      adminAssistantToInwardAdapters_.put(adminAssistant,kinds);
    }
    }
  }

  public void destroyInwardAdapters(IAdminAssistant adminAssistant)
  {
    IAdminAssistantAdapterFactory factory;
    LinkedList kinds;
    Iterator it;
    String kind;

    kinds=(LinkedList)adminAssistantToInwardAdapters_.get(adminAssistant);
    if (kinds!=null)
    {
      it=kinds.iterator();
      while (it.hasNext())
      {
        kind=(String)it.next();
        // If a recorded kind has been unregistered since the adapters were created, this lookup
        // throws and the mapping is never removed.
        factory=AdminAssistantAdapterFactoryRegistry.getInstance().get(kind);
        if (factory!=null)
        {
          factory.destroyInwardAdapter(adminAssistant);
        }
      }
      adminAssistantToInwardAdapters_.remove(adminAssistant);
    }
  }

  public IAdminAssistant createOutwardAdapter(String adapterName,IOutwardAdapterConfigProvider configProvider) throws CannotConnectException
  {
    IAdminAssistantAdapterFactory factory;
    String kind;
    IAdminAssistant adapter;

    kind=configProvider.getAdapterKind();
    adapter=null;
    factory=AdminAssistantAdapterFactoryRegistry.getInstance().get(kind);
    // The registry lookup runs first, so for an unknown kind the name is never set on the entry.
    configProvider.setAdapterName(adapterName);
    if (factory!=null)
    {
      adapter=factory.createOutwardAdapter(configProvider);
    }
    return adapter;
  }
}
