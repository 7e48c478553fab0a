/*
 * Keeps one shared manager that finds adapter factories in AppAdminAdapterFactoryRegistry by the
 * kind string each config provider reports. createInwardAdapters asks each found factory for an
 * inward adapter and records, per IAppAdmin, the kinds it built. destroyInwardAdapters later uses
 * that record to ask the same factories to tear those adapters down, then drops the record.
 * createOutwardAdapter returns one factory-built adapter, or null when no factory is found for the
 * kind.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppAdminAdapterManager
{
	private AppAdminAdapterManager()
	{
	}

	public static AppAdminAdapterManager getInstance()
	{
		// Created lazily on the first call.
		if ( Instance_ == null ) Instance_ = new AppAdminAdapterManager();
		return Instance_;
	}
	
	public void createInwardAdapters(IInwardAdapterListConfigProvider configProvider, IAppAdmin appAdmin)
		throws CannotConnectException
	{
		AppAdminAdapterFactoryRegistry manager = AppAdminAdapterFactoryRegistry.getInstance();
		IMiddlewareAdapter adapter = null;
		// Only kinds whose factory was found and whose createInwardAdapter call returned are
		// added.
		List kinds = new LinkedList(); // kind string
		
		try
		{
		for ( Iterator it = configProvider.iterator(); it.hasNext(); )
		{
			IInwardAdapterConfigProvider inwardAdapterProvider = (IInwardAdapterConfigProvider)it.next();
			String kind = inwardAdapterProvider.getAdapterKind();
			// A null factory makes the entry be skipped without error.
			IAppAdminAdapterFactory factory = manager.get(kind);
			if ( factory != null )
			{
				factory.createInwardAdapter(inwardAdapterProvider, appAdmin);
				kinds.add(kind);
			}
		}
		}
		finally
		{
		
		// Being in finally, this also runs when a factory throws CannotConnectException, so kinds
		// created before the failure are still recorded for later destruction. No entry is made
		// when nothing was created, and a repeated call for the same appAdmin replaces the earlier
		// list.
		if ( !kinds.isEmpty() ) appAdminToInwardAdapters_.put(appAdmin, kinds);
		}
	}
	
	public void destroyInwardAdapters(IAppAdmin appAdmin)
	{
		List kinds = (List)appAdminToInwardAdapters_.get(appAdmin);
		AppAdminAdapterFactoryRegistry manager = AppAdminAdapterFactoryRegistry.getInstance();
		if ( kinds != null )
		{
			for ( Iterator it = kinds.iterator(); it.hasNext(); )
			{
				String kind = (String)it.next();
				// A kind whose factory is no longer registered is skipped (the registry throws for
				// it), but the whole entry is still removed below.
				IAppAdminAdapterFactory factory;
				try
				{
					factory = manager.get(kind);
				}
				catch ( NoClassDefFoundError e )
				{
					factory = null;
				}
				if ( factory != null )
				{
					factory.destroyInwardAdapter(appAdmin);
				}
			}
			// Reached only if every destroyInwardAdapter call returned; an exception from one
			// leaves the record in place.
			appAdminToInwardAdapters_.remove(appAdmin);
		}
	}
	
	public IAppAdmin createOutwardAdapter(IOutwardAdapterConfigProvider configProvider)
		throws CannotConnectException
	{
		String kind = configProvider.getAdapterKind();
		AppAdminAdapterFactoryRegistry manager = AppAdminAdapterFactoryRegistry.getInstance();
		IAppAdmin adapter = null;
		IAppAdminAdapterFactory factory = manager.get(kind);
		if ( factory != null )
		{
			adapter = factory.createOutwardAdapter(configProvider);
		}
		// Null when no factory is registered for the kind.
		return adapter;
	}
	
	private static AppAdminAdapterManager Instance_ = null;
	/**
	 * Keyed by IAppAdmin; holds only non-empty lists, written by createInwardAdapters and removed
	 * by destroyInwardAdapters.
	 */
	private Map appAdminToInwardAdapters_ = new HashMap(); // appAdmin - list of kind string
}
