/*
 * Declares lookup of process config elements by name and listing of process names, optionally
 * limited to one engine proxy. It also declares usage checks, renames and removal of the engine
 * proxies and log facilities that processes reference.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

import java.util.List;

@SuppressWarnings("javadoc")
public interface IProcessDataProvider {

   public ConfigElement getProcess(String processName);

   public List<String> getExistingProcesses();

   public List<String> getExistingProcesses(String engineProxyName);

   public List<String> isEngineProxyUsed(String engineProxyName);

   public List<String> renameEngineProxy(String oldName, String newName);

   public boolean removeEngineProxy(String engineProxyName);

   public List<String> isLogFacilityUsed(String logFacilityName);

   public List<String> renameLogFacility(String oldName, String newName);

   public boolean removeLogFacility(String logFacilityName);

}
