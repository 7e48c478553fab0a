/*
 * Keeps the action registry and action properties registry that the report client works with. It
 * fills them from the preset-actions schema and the current workspace schema, and writes
 * customized entries back. The shared instance is created by initialize, which takes the
 * registries from RPTAppViewModel; getInstance returns null until then.
 * getInstanceForSideWorkspace instead builds a separate manager with fresh empty registries.
 * Either way, loading runs loadPresetActions and then loadWorkspaceActionProperties, and saving
 * goes through RPTWorkspaceLoader using the schema and savingToPresetMode held in the fields.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

public class RPTActionManager {
	
	/**
	 * Set only by initialize and cleared by uninitialize, so getInstance returns null outside that
	 * span.
	 */
	private static RPTActionManager instance;
	
	private ICustomizedActionRegistry actionRegistry;
	private ICustomizedActionPropertiesRegistry actionPropertiesRegistry;
	
	private IDirectoryResourceSchema workspaceResourceSchema;
	/**
	 * When true - save local changes in preset mode - to preset actions folder. Otherwise - to custom actions folder.
	 */
	private boolean savingToPresetMode = false;
	
	/**
	 * Both registries are assigned here only when global is true; with false they stay null until
	 * getInstanceForSideWorkspace assigns fresh ones.
	 */
	private RPTActionManager(boolean global)  {		
		if (global) {
			actionRegistry = RPTAppViewModel.getInstance().getActionRegistry();
			actionPropertiesRegistry = RPTAppViewModel.getInstance().getActionPropertiesRegistry();
		}
	}
	
	/**
	 * A second call fails with IllegalStateException until uninitialize clears the instance. The
	 * schema is set before loading because both load steps read it through
	 * getWorkspaceResourceSchema.
	 */
	public static void initialize(IDirectoryResourceSchema workspaceResourceSchema) throws ActionConfigurationException {
		if (instance != null) {
			throw new IllegalStateException("Already initialized");
		}
		instance = new RPTActionManager(true);
		instance.workspaceResourceSchema = workspaceResourceSchema;
		instance.loadPresetActions();
		instance.loadWorkspaceActionProperties();
	}
	
	public static void uninitialize() {
		instance = null;
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	public static RPTActionManager getInstance() {
		return instance;
	}
	
	
    /**
     * Use this facade to work with local workspace side views
     */
	public static RPTActionManager getInstanceForSideWorkspace(IDirectoryResourceSchema sideWorkspaceResourceSchema) throws ActionConfigurationException {
		// The result is not stored in the static field, so the global instance and its registries
		// are left untouched.
		RPTActionManager sideWorkspaceActionManager = new RPTActionManager(false);
		sideWorkspaceActionManager.actionRegistry = new ActionRegistry();
    	sideWorkspaceActionManager.actionPropertiesRegistry = new ActionPropertiesRegistry();
		sideWorkspaceActionManager.workspaceResourceSchema = sideWorkspaceResourceSchema;
		sideWorkspaceActionManager.loadPresetActions();
		sideWorkspaceActionManager.loadWorkspaceActionProperties();
		return sideWorkspaceActionManager;
	}

	public IActionRegistry getGlobalActionRegistry() {
		return actionRegistry;
	}
	
	public IActionPropertiesRegistry getGlobalActionPropertiesRegistry() {
		return actionPropertiesRegistry;
	}
	
	public void setWorkspaceResourceSchema(IDirectoryResourceSchema workspaceResourceSchema) {
		this.workspaceResourceSchema = workspaceResourceSchema;
	}
	
	public void setSavingToPresetMode(boolean savingToPresetMode) {
		this.savingToPresetMode = savingToPresetMode;
	}

	private static void reportError(Exception e) {
		VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails(
				"Error", e.getMessage(), null));
		GlobalSystem.getLogFacility().warning().write(e.getMessage());
	}

	public IDirectoryResourceSchema getWorkspaceResourceSchema() {
		return workspaceResourceSchema;
	}

	void saveLocalActions() throws BadResourceException {
		// lookup for local actions and customized properties, save them
		Object[] ids = actionRegistry.getActionIdentifiers();
		ActionRegistry localActionsRegistry = new ActionRegistry();
		ActionPropertiesRegistry localPropertiesRegistry = new ActionPropertiesRegistry();
		for (int i = 0; i < ids.length; ++i) {
			if (actionRegistry.isActionCustomized(ids[i])) {
				localActionsRegistry.registerAction(actionRegistry.getAction(ids[i]));
			}
			if (actionPropertiesRegistry.isActionPropertiesCustomized(ids[i])) {
				localPropertiesRegistry.registerActionProperties(actionPropertiesRegistry.getActionProperties(ids[i]));
			}
		}
		
		// The second argument is false here, for the workspace's own files, while
		// loadPresetActions passes true when reading from the preset schema. derivePreset switches
		// both ids to their preset variant when savingToPresetMode is set.
		RPTActionResourceId actionsId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, false, false, null);
		RPTActionResourceId propertiesId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, false, null);
		if (savingToPresetMode) {
			actionsId = actionsId.derivePreset();
			propertiesId = propertiesId.derivePreset();
		}
		RPTWorkspaceLoader.getInstance().saveWorkspace(getWorkspaceResourceSchema(), actionsId, localActionsRegistry);
		RPTWorkspaceLoader.getInstance().saveWorkspace(getWorkspaceResourceSchema(), propertiesId, localPropertiesRegistry);
		
		localActionsRegistry.uninitialize();
	}
	
	void saveGlobalProperties() throws BadResourceException {
		// drop properties of actions that are not registered
		ActionPropertiesRegistry globalPropertiesRegistry = new ActionPropertiesRegistry();
		for (Object id : actionPropertiesRegistry.getActionPropertiesIdentifiers()) {
			if (!actionRegistry.isActionRegistered(id)) {
				globalPropertiesRegistry.unregisterActionProperties(id);
			}
		}
		
		// Differs from the properties id in saveLocalActions only in the third constructor
		// argument, which is true here.
		RPTActionResourceId propertiesId = new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, true, null);
		RPTWorkspaceLoader.getInstance().saveWorkspace(getWorkspaceResourceSchema(), propertiesId, globalPropertiesRegistry);
	}
	
	/**
	 * Returns the first element of the loader's pair; loadPresetActions checks it for null before
	 * use.
	 */
	public IActionPropertiesRegistry loadCustomActionProperties() {
		return RPTWorkspaceLoader.getInstance().loadWorkspace(
				getWorkspaceResourceSchema(), IActionPropertiesRegistry.class, new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, false, null)).getFirst();
	}
	
	/**
	 * loads in RPTActionManager all preset actions and links them to the
	 * customizedactionsproperties.
	 * 
	 * @throws ActionConfigurationException
	 */
	private void loadPresetActions()
			throws ActionConfigurationException {
		Pair<?, String> presetAbpResult = RPTWorkspaceLoader.getInstance().loadWorkspace(
				RPTWorkspaceManager.getInstance().getSchemaForPresetActions(), IActionPropertiesRegistry.class,
				new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, true, false, null));
		// Without preset properties nothing is registered at all, not even local actions. The
		// warning includes the loader's second value when there is one.
		if (presetAbpResult.getFirst() == null) {
			GlobalSystem.getLogFacility().warning().write("Could not load preset action properties" +
					(presetAbpResult.getSecond() != null ? " (" + presetAbpResult.getSecond() + ")" : ""));
			return;
		}

		ActionPropertiesRegistry presetRegistry = (ActionPropertiesRegistry) presetAbpResult.getFirst();
		
		// merge local changes of preset action properties into the preset registry
		IActionPropertiesRegistry localNonPresetAbpRegistry = loadCustomActionProperties();
		if (localNonPresetAbpRegistry != null) {
			Object[] ids = localNonPresetAbpRegistry.getActionPropertiesIdentifiers();
			for (int i = 0; i < ids.length; ++i) {
				presetRegistry.registerCustomActionProperties(localNonPresetAbpRegistry.getActionProperties(ids[i]));
			}
		}

		Pair<?, String> presetActionsResult = RPTWorkspaceLoader.getInstance().loadWorkspace(
				RPTWorkspaceManager.getInstance().getSchemaForPresetActions(), IActionRegistry.class,
				new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, true, false, null));
		// The preset properties are already merged by now. If the actions fail to load, the early
		// return also skips the workspace actions below.
		if (presetActionsResult.getFirst() == null) {
			GlobalSystem.getLogFacility().warning().write("Could not load preset actions" +
					(presetActionsResult.getSecond() != null ? " (" + presetActionsResult.getSecond() + ")" : ""));
			return;
		}
		IActionRegistry physActionsRegistry = (IActionRegistry) presetActionsResult.getFirst();
		Object[] actionsIds = physActionsRegistry.getActionIdentifiers();
		for (int i = 0; i < actionsIds.length; ++i) {
			IAction action = physActionsRegistry.getAction(actionsIds[i]);
			// Preset actions are registered plainly; workspace actions below go through
			// registerCustomAction instead.
			actionRegistry.registerAction(action);
		
			// now - associate this action with his actionproperties
			mergeActionProperties(presetRegistry, localNonPresetAbpRegistry, action.getProperties());
		}
		physActionsRegistry.uninitialize();

		// also deal with local actions
		IActionRegistry localActionsRegistry = RPTWorkspaceLoader.getInstance().loadWorkspace(
				getWorkspaceResourceSchema(), IActionRegistry.class, new RPTActionResourceId(RPTActionResourceId.ResourceId.Actions, false, false, null)).getFirst();
		// A missing workspace actions file yields null and is skipped.
		if (localActionsRegistry != null) {
			actionsIds = localActionsRegistry.getActionIdentifiers();
			for (int i = 0; i < actionsIds.length; ++i) {
				IAction action = localActionsRegistry.getAction(actionsIds[i]);
				actionRegistry.registerCustomAction(action);
			
				// now - associate this action with his actionproperties
				mergeActionProperties(presetRegistry, localNonPresetAbpRegistry, action.getProperties());
			}
			localActionsRegistry.uninitialize();
		}
	}

	/**
	 * Only ids that already have properties in actionPropertiesRegistry get the workspace version
	 * as custom properties. Entries for actions not loaded earlier are ignored.
	 */
	private void loadWorkspaceActionProperties() {
		IActionPropertiesRegistry localPropertiesRegistry = RPTWorkspaceLoader.getInstance().loadWorkspace(
				getWorkspaceResourceSchema(), IActionPropertiesRegistry.class, new RPTActionResourceId(RPTActionResourceId.ResourceId.Properties, false, false, null)).getFirst();
		if (localPropertiesRegistry != null) {
			Object[] ids = localPropertiesRegistry.getActionPropertiesIdentifiers();
			for (int i = 0; i < ids.length; ++i) {
				if (actionPropertiesRegistry.isActionPropertiesRegistered(ids[i])) {
					actionPropertiesRegistry.registerCustomActionProperties(
							localPropertiesRegistry.getActionProperties(ids[i]));
				}
			}
		}
	}

	/**
	 * Registers the preset default for the action's id, if one exists. Then, when the workspace
	 * registry has an entry for that id, it registers the action's own properties as custom on
	 * top. Example: action X with a preset default and a workspace entry gets both registrations.
	 * Without the workspace entry it gets only the default, and without the default only the
	 * custom one.
	 */
	private void mergeActionProperties(ICustomizedActionPropertiesRegistry presetRegistry, 
			IActionPropertiesRegistry localRegistry, IActionProperties nonPresetDefaultProperties) {
		Object actionId = nonPresetDefaultProperties.getIdentifier();
		IActionProperties properties = presetRegistry.getDefaultActionProperties(actionId);
		if (properties != null) {
			actionPropertiesRegistry.registerActionProperties(properties);
		}
		
		// if this actionproperties were associated with local workspace
		if (localRegistry != null) {
			if (localRegistry.isActionPropertiesRegistered(actionId))
				actionPropertiesRegistry.registerCustomActionProperties(nonPresetDefaultProperties);
		}
	}
	
}
