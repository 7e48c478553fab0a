/*
 * Declares the engine data the view needs: a config element per engine name, the list of engine
 * names, and queries, renames and removal of connections associated with engines, all answered by
 * implementations.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

import java.util.List;

@SuppressWarnings("javadoc")
public interface IEngineConfigDataProvider {

   public ConfigElement getEngineElement(String engineName);

   public List<String> getEngineNames();

   public String isConnectionUsed(String name);

   public List<String> getAssociatedConnectionsFor(String engineName);

   public String renameAssociatedConnection(String oldName, String newName);

   public boolean removeAssociatedConnection(String name);

}
