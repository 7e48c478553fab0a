/*
 * Builds RMI adapters for the admin assistant in both directions. An outward adapter is created
 * from its config provider, connected, and returned to the caller, who then owns it. An inward
 * adapter wraps a local IAdminAssistant, is connected, and is remembered in a map keyed by that
 * assistant. destroyInwardAdapter later uses that map to disconnect the adapter and forget it, so
 * an assistant must go through createInwardAdapter before it can be torn down this way.
 */
package com.zalrizo.security.distribution.assistant.adapters.rmi;

import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.distribution.assistant.adapters.IAdminAssistantAdapterFactory;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Factory that creates RMI based admin assistant adapters.
 */

public class RMIAdminAssistantAdapterFactory
	implements IAdminAssistantAdapterFactory
{
	/**
	 * Maps each IAdminAssistant to its connected inward adapter. Lookups use the assistant's
	 * equals and hashCode. Creating a second inward adapter for the same assistant replaces the
	 * stored entry.
	 */
	private HashMap inwardAdapters_;
	
	public RMIAdminAssistantAdapterFactory() {
		inwardAdapters_ = new HashMap(10);
	}
	
	/**
	 * @see com.zalrizo.security.distribution.assistant.adapters.IAdminAssistantAdapterFactory#createOutwardAdapter(com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider)
	 */
	public IAdminAssistant createOutwardAdapter(
		IOutwardAdapterConfigProvider configProvider
	) throws CannotConnectException
	{
		RMIAdminAssistantOutwardAdapter adapter =
			new RMIAdminAssistantOutwardAdapter(configProvider);
		adapter.connect();
		return adapter;
	}

	/**
	 * @see com.zalrizo.security.distribution.assistant.adapters.IAdminAssistantAdapterFactory#createInwardAdapter(com.zalrizo.util.configprovider.IInwardAdapterConfigProvider, com.zalrizo.security.assistant.IAdminAssistant)
	 */
	public void createInwardAdapter(
		IInwardAdapterConfigProvider configProvider,
		IAdminAssistant assistant
	) throws CannotConnectException
	{
		try {
			IMiddlewareAdapter adapter = 
				new RMIAdminAssistantInwardAdapter(configProvider, assistant);
			adapter.connect();
			// The adapter is stored only after connect returns, so a failed connect leaves nothing
			// in the map for destroyInwardAdapter to find.
			inwardAdapters_.put(assistant, adapter);
		}
		catch (RemoteException ex) {
			// A RemoteException from either the constructor or connect is logged at debug level
			// and turned into a CannotConnectException that carries only the message text.
			GlobalSystem.getLogFacility().debug().write(this, 0, ex);
			throw new CannotConnectException(ex.getMessage());
		}
	}

	/**
	 * @see com.zalrizo.security.distribution.assistant.adapters.IAdminAssistantAdapterFactory#destroyInwardAdapter(com.zalrizo.security.assistant.IAdminAssistant)
	 */
	public void destroyInwardAdapter(IAdminAssistant assistant) {
		// An assistant that was never registered, or was already destroyed, yields null here, and
		// the call then does nothing.
		IMiddlewareAdapter adapter = (IMiddlewareAdapter)inwardAdapters_.get(assistant);
		if (adapter != null) {
			adapter.disconnect();
			inwardAdapters_.remove(assistant);
		}
	}
}
