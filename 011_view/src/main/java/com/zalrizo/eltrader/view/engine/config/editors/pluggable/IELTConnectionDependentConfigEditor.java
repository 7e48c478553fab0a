package com.zalrizo.eltrader.view.engine.config.editors.pluggable;

import com.zalrizo.eltrader.view.engine.config.IConnectionConfigDataProvider;

/**
 * Interface to be implemented by
 * {@link IELTPluggableConfigEditor pluggable config editors}
 * which have dependencies to certain connections (e.g. operate on the
 * same data structures as e.g. engine connections do)
 *
 */
public interface IELTConnectionDependentConfigEditor
	extends IELTPluggableConfigEditor
{
	//========================================================================
	//===                        P U B L I C   A P I                       ===
	//========================================================================
	void setConnectionConfigDataProvider(
		IConnectionConfigDataProvider connectionConfigDataProvider);

	/**
	 * Returns the names of this editor's entities that depend on the given connection.
	 */
	String[] getConnectionDependentEntityNames(String connectionName);

	/**
	 * Called when a connection is renamed so dependent entities can follow the new name; returns
	 * the affected entity names.
	 */
	String[] onConnectionRenamed(String oldConnectionName,
								 String newConnectionName);

	/**
	 * Called when a connection is removed; returns the affected entity names.
	 */
	String[] onConnectionRemoved(String connectionName);
}
