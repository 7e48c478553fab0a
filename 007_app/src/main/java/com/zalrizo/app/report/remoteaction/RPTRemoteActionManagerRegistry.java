package com.zalrizo.app.report.remoteaction;

import com.zalrizo.util.CannotConnectException;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry managing action manager objects - processors of the action commands.
 */
@Deprecated
public class RPTRemoteActionManagerRegistry
{
	/**
	 * Created lazily by getInstance on first use and kept for the life of the JVM. There is no way
	 * to reset it.
	 */
	private static RPTRemoteActionManagerRegistry instance;
	private Map<String, IRPTRemoteActionManager> managers;
	
	private RPTRemoteActionManagerRegistry()
	{
		managers = new HashMap<String, IRPTRemoteActionManager>();
	}
	
	/**
	 * @return instance of this class 
	 */
	public synchronized static RPTRemoteActionManagerRegistry getInstance()
	{
		// getInstance is synchronized, so concurrent first calls still create only one registry.
		if (instance == null)
			instance = new RPTRemoteActionManagerRegistry();
		return instance;
	}
	
	/**
	 * Returns the name of currently known action managers.
	 * @return names of currently known action managers
	 */
	public String[] getManagerNames()
	{
		// Returns a snapshot array of the names. The order follows the HashMap and is not stable
		// between calls.
		return managers.keySet().toArray(new String[managers.size()]);
	}

	/**
	 * Returns remote action manager registered under specified <i>managerName</i>.
	 * @param managerName name of the manager the corresponding manager should be returned for
	 * @return remote action manager registered under specified <i>managerName</i>
	 * @throws CannotConnectException declared for callers; not thrown by this implementation
	 */
	public IRPTRemoteActionManager getManager(String managerName)
		throws CannotConnectException
	{
		// Returns null when no manager is registered under the name.
		return managers.get(managerName);
	}
	
	/**
	 * Registers specified remote action manager under specified name
	 * @param managerName name the remote action manager is to be registered under
	 * @param manager remote action manager to be registered
	 */
	public void registerManager(String managerName, IRPTRemoteActionManager manager)
	{
		// Registering again under the same name replaces the earlier manager without warning.
		managers.put(managerName, manager);
	}
}
