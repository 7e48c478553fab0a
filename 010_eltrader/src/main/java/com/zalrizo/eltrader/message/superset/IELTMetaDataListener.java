package com.zalrizo.eltrader.message.superset;

import com.zalrizo.util.ConfigElement;

import java.util.EventListener;

/**
 * Listens changes of superset meta data content.
 */
public interface IELTMetaDataListener extends EventListener {
	
	/**
	 * Notifies listener when a new protocol with given version is added.
	 * 
	 * @param versionName like "FIX.4.4"
	 * @param transportType configuration element of the protocol
	 */
	public void protocolVersionAdded(String versionName, ConfigElement transportType);
	
	/**
	 * Notifies listener when a protocol with given version is removed.
	 * 
	 * @param versionName like "FIX.4.4"
	 * @param transportType configuration element of the protocol
	 */
	public void protocolVersionRemoved(String versionName, ConfigElement transportType);
	
	/**
	 * Notifies listener when protocol version is renamed.
	 * 
	 * @param oldName like "FIX.4.4"
	 * @param newName like "FIX.5.0"
	 */
	public void protocolVersionRenamed(String oldName, String newName);
	
	/**
	 * Notifies listener when save of meta data fix are done.
	 */
	public void fixMetaDataSaved();
	
}
