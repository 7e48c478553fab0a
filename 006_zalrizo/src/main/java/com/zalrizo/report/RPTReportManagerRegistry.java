/*
 * Process-wide registry of report managers keyed by name, installed once through the static
 * initialize methods and reached through getInstance. The first manager registered becomes the
 * default: getReportManager() without a name resolves to it, and unregisterManager refuses to
 * remove it. Lookups by name fall back to the name with environment variables substituted.
 * uninitialize clears the default, removes and uninitializes every manager, then drops the
 * instance so that initialize can be called again.
 */
package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Objects;

/**
 * Manager registry is intended to store information about currently registered
 * report managers and also acts as main access point to these registered 
 * managers.
 */
public class RPTReportManagerRegistry {
	private static RPTReportManagerRegistry Instance_;

	public static void initialize() {
		initialize(new RPTReportManagerRegistry());
	}

	/**
	 * Initialize RPTReportManagerRegistry.
	 * 
	 * @param instance instance of RPTReportManagerRegistry
	 * @throws IllegalStateException if RPTReportManagerRegistry is already initialized
	 */
	public static void initialize(RPTReportManagerRegistry instance) {
		// Passing null leaves the registry uninitialized, so a later initialize call still
		// succeeds.
		if (isInitialized()) throw new IllegalStateException("Already initialized");

		Instance_ = instance;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}
	
	public static RPTReportManagerRegistry getInstance() {
		return Instance_;
	}
	
	public static void uninitialize() {
		if (Instance_ != null) {
			Instance_.unregisterAllManagers();
		}

		Instance_ = null;
	}

	private HashMap<String, IRPTReportManager> managers_ = new HashMap<String, IRPTReportManager>(11);

	private String defaultManagerName_ = null;

	public RPTReportManagerRegistry() {
		super();
	}

	public int getRegisteredManagerCount() {
		return managers_.size();
	}
	
	public String[] getRegisteredManagerNames() {
        String[] names = new String[managers_.size()];
        managers_.keySet().toArray(names);
		return names;
	}
	
	public void registerManager(IRPTReportManager manager) {
		String managerName = manager.getName();

		// A name that is already present is replaced by the new manager without changing the
		// default.
		managers_.put(managerName, manager);
		
		// First manager registered in system is used as default
		if (managers_.size() == 1) {
			// The size is 1 only when the map was empty before this put, or when the sole entry
			// was just replaced under the same name.
			setDefaultManagerName(managerName);
		}
	}

	public void unregisterManager(String managerName) {
		if (Objects.equals(managerName, defaultManagerName_)) {
			throw new IllegalArgumentException("Manager \"" + managerName + "\" is default in system, it cannot be unregistered");
		}

		managers_.remove(managerName);
	}
	
	public boolean isManagerRegisteredWithName(String managerName) {
		return managers_.containsKey(managerName);
	}
	
	public IRPTReportManager getReportManager(String managerName) {
		IRPTReportManager manager;
		if (managerName == null) {
			manager = getReportManager();
		}
		else {
			manager = managers_.get(managerName);
			if (null == manager) {
				try {
					// Only tried after the literal name misses; a parse failure is logged and the
					// method returns null.
					manager = managers_.get(UtilityFunctions.substituteEnvironmentVariables(managerName));
				}
				catch(ParseException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}
		return manager;
	}

	protected String getDefaultManagerName() {
		return defaultManagerName_;
	}

	public void setDefaultManagerName(String defaultManagerName) {
		// A null name is ignored and keeps the current default; any other name must already be
		// registered.
		if (defaultManagerName != null) {
			if (!isManagerRegisteredWithName(defaultManagerName)) {
				throw new IllegalArgumentException("There is no report manager with name \"" + defaultManagerName + "\"");
			}
			defaultManagerName_ = defaultManagerName;
		}
	}
	
	public IRPTReportManager getReportManager() {
		if (getDefaultManagerName() == null) {
			throw new IllegalStateException("Unable to detect default report manager. " +
					"Set default report manager name first.");
		}
		
		return getReportManager(getDefaultManagerName());
	}

	protected void unregisterAllManagers() {
		// Cleared first so that unregisterManager does not reject the default manager during the
		// loop.
		defaultManagerName_ = null;
		
		String[] managerNames = getRegisteredManagerNames();

		for (int i = 0, count = managerNames.length; i < count; i++) {
			String managerName = managerNames[i];
			// Fetched before removal, since the lookup would return null afterwards; the manager
			// is then uninitialized.
			IRPTReportManager manager = getReportManager(managerName);

			unregisterManager(managerName);
			manager.uninitialize();
		}
	}
}
