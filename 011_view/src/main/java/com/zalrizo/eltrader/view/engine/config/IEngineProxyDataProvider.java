/*
 * Declares management of engine proxies: adding, looking up and removing proxy config elements by
 * name, and listing each proxy's local and remote engines. Engine renames, usage checks and
 * removal return lists or booleans whose contents implementations decide.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

import java.util.List;

@SuppressWarnings("javadoc")
public interface IEngineProxyDataProvider {

   public void addEngineProxy(ConfigElement elem);

   public boolean removeEngineProxy(String proxyName);

   public ConfigElement getEngineProxy(String proxyName);

   public List<String> getExistingProxies();

   public List<String> getLocalEnginesFor(String proxyName);

   public List<String> getRemoteEnginesFor(String proxyName);

   public boolean hasLocalEngines(String proxyName);

   public List<String> renameEngine(String oldName, String newName);

   public List<String> isEngineUsed(String engineName);

   public List<String> isEngineUsedAsLocal(String engineName);

   public List<String> isEngineUsedAsRemote(String engineName);

   public boolean removeEngine(String engineName);

   /**
    * Unlike the single-argument form, this overload names the proxy the engine should be removed
    * from.
    */
   public boolean removeEngine(String engineName, String proxyName);

}
