/*
 * Maps a kind string to the IAppAdminAdapterFactory registered for it, through one lazily created
 * shared instance.
 */
package com.zalrizo.appadmin;

import java.util.HashMap;
import java.util.Map;

public class AppAdminAdapterFactoryRegistry
{
	private AppAdminAdapterFactoryRegistry() {
		//private, constructor nothing to do here yet
	}

	/**
	 * The instance is created on first use.
	 */
	public static AppAdminAdapterFactoryRegistry getInstance() {
		if (Instance_ == null) {
			Instance_ = new AppAdminAdapterFactoryRegistry();
		}
		return Instance_;
	}
	
	public void register(IAppAdminAdapterFactory factory, String kind) {
		factories_.put(kind, factory);
	}
	
	public void unregister(String kind) {
		factories_.remove(kind);
	}
	
	public IAppAdminAdapterFactory get(String kind) {
		IAppAdminAdapterFactory factory = (IAppAdminAdapterFactory)factories_.get(kind);
		if (factory == null) {
			// An unknown kind is reported with an Error rather than a null return.
			throw new NoClassDefFoundError("No implementation of IAppAdminAdapterFactory registered for " + kind);
		}
		return factory;
	}
	
	private static AppAdminAdapterFactoryRegistry Instance_ = null;
	private Map factories_ = new HashMap();
}
