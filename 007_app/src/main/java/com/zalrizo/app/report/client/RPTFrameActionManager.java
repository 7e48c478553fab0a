/*
 * Loads and saves a frame's action definitions, action properties and menubar, toolbar and popup
 * menu specs through the RPTWorkspaceLoader singleton, from one instance shared by the
 * application. Every load and save except the preset-properties read resolves against the schema
 * held in workspaceResourceSchema, so whatever schema setWorkspaceResourceSchema last stored
 * decides where they read and write. Action properties are built in two layers: the preset
 * registry is read first, then the user's registry is laid over it. Saving writes back only the
 * entries marked customized. The from-default-profile loaders put the preset schema into the field
 * for one load and then restore the previous one.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.RPTActionResourceId.ResourceId;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.XmlConfigurableSchema;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.menu.IMenuSpec;

public class RPTFrameActionManager {

  /**
   * Resource names that RPTMenuSpecResourceId pairs with the frame alias, one per kind of menu
   * spec.
   */
  final static String MENUBAR_SPEC_RESOURCE_NAME = "menu";
  public final static String TOOLBAR_SPEC_RESOURCE_NAME = "toolbars";
  private final static String POPUP_MENU_SPEC_RESOURCE_NAME = "popupMenu";
  /**
   * Created on the first getInstance call and then returned by every later call.
   */
  private static RPTFrameActionManager instance;

  /**
   * Shared by every load and save below except the preset layer of loadDefaultActionProperties;
   * the from-default-profile loaders replace it for the length of one call.
   */
  private IDirectoryResourceSchema workspaceResourceSchema;

  /**
   * When true, saveCustomActionProperties calls derivePreset on the resource id before saving; it
   * changes only through setSavingToPresetMode.
   */
  private boolean savingToPresetMode = false;

  private RPTFrameActionManager() {
  }
  
  public static RPTFrameActionManager getInstance() {
    if (instance == null) {
      instance = new RPTFrameActionManager();
    }
    return instance;
  }

  /**
   * Loads custom actions from user's personal directory.
   * @param frameAlias
   * @return Loaded action registry
   * @throws BadResourceException
   * @throws ActionConfigurationException 
   */
  public IActionRegistry loadCustomActions(String frameAlias) throws BadResourceException, ActionConfigurationException {
    // Actions resource for this alias, with both flags false, unlike the Properties ids used
    // below.
    RPTActionResourceId actionResourceId = new RPTActionResourceId(ResourceId.Actions,
        false, false, frameAlias);
    
    // Only the first element of the loader's pair is returned, so a failed load reaches the caller
    // as that element rather than as the BadResourceException that loadDefaultActionProperties
    // throws.
    return RPTWorkspaceLoader.getInstance()
        .loadWorkspace(getWorkspaceResourceSchema(), IActionRegistry.class, actionResourceId).getFirst();
  }

  public ICustomizedActionPropertiesRegistry loadDefaultActionProperties(String frametype) throws BadResourceException {
    // With a null profile name, the USER_ID variable already held by the preset schema is left as
    // it is.
    return loadDefaultActionProperties(frametype, null);
  }
  
  /**
   * Loads preset's action properties from "preset" directory and "custom" action properties from user's personal
   * directory. The custom actions are then registered into the loaded action registry and the registry is returned
   * @param frametype
   * @param profileName  the preset name for user personal settings
   * @return ICustomizedActionPropertiesRegistry
   * @throws BadResourceException
   */
  public ICustomizedActionPropertiesRegistry loadDefaultActionProperties(String frametype, String profileName) throws BadResourceException {
    // Preset layer: flags true, true, read with the shared preset schema from RPTWorkspaceManager
    // rather than the field.
    RPTActionResourceId actionResourceId = new RPTActionResourceId(ResourceId.Properties,
        true, true, frametype);
    IDirectoryResourceSchema schemaForPresetActions = RPTWorkspaceManager.getInstance().getSchemaForPresetActions();
    // The profile name is written into USER_ID on that shared schema object and is not reset
    // afterwards; the cast requires the preset schema to be an XmlConfigurableSchema.
    if (profileName != null) {
        ((XmlConfigurableSchema)schemaForPresetActions).putVariable("USER_ID", profileName);
    }
    Pair presetActionResource = RPTWorkspaceLoader.getInstance().loadWorkspace(schemaForPresetActions,
        IActionPropertiesRegistry.class, actionResourceId);
    // A user without preset actions of their own takes the parent ones: those the system user keeps
    // for every user of the directory (PresetActionsNoParent reads the user's own only).
    if (presetActionResource.getFirst() == null) {
      ((XmlConfigurableSchema)schemaForPresetActions).putVariable("USER_ID", DirectorySystem.USER_SYSTEM);
      presetActionResource = RPTWorkspaceLoader.getInstance().loadWorkspace(schemaForPresetActions,
          IActionPropertiesRegistry.class, actionResourceId);
    }

    // Fails only if both the user's read and the system-user read came back empty; the message is
    // the pair's second element when present, else the resource id's text.
    if (presetActionResource.getFirst() == null)
      throw new BadResourceException(presetActionResource.getSecond() != null ? 
          ((String)presetActionResource.getSecond()) :  actionResourceId.toString(), null);

    IActionPropertiesRegistry presetRegistry = (IActionPropertiesRegistry) presetActionResource.getFirst();
    // User layer: same frame type, first flag false, read through the workspace schema field.
    actionResourceId = new RPTActionResourceId(ResourceId.Properties,
        false, true, frametype);

    Pair customActionResource = RPTWorkspaceLoader.getInstance().loadWorkspace(getWorkspaceResourceSchema(),
        IActionPropertiesRegistry.class, actionResourceId);
    IActionPropertiesRegistry userRegistry = (IActionPropertiesRegistry) customActionResource.getFirst();

    // Only identifiers already registered in the preset registry are taken over; for example, user
    // entries {a, x} over preset entries {a, b} register only a as custom, and x is dropped.
    if (customActionResource.getFirst() != null) {
      Object[] actionPropertiesIdentifiers = userRegistry.getActionPropertiesIdentifiers();
      for (int i = 0; i < actionPropertiesIdentifiers.length; i++) {
        if (presetRegistry.isActionPropertiesRegistered(actionPropertiesIdentifiers[i]))
          ((ActionPropertiesRegistry) presetRegistry).registerCustomActionProperties(
              userRegistry.getActionProperties(actionPropertiesIdentifiers[i]));
      }
    }

    // The casts above and here require the preset registry to be both an ActionPropertiesRegistry
    // and an ICustomizedActionPropertiesRegistry.
    return (ICustomizedActionPropertiesRegistry) presetRegistry;
  }

  /**
   * Saves changes in given action properties to personal user directory
   * @param frameAlias
   * @param actionPropertiesRegistry
   * @throws BadResourceException
   */
  public void saveCustomActionProperties(String frameAlias, ICustomizedActionPropertiesRegistry actionPropertiesRegistry) 
  throws BadResourceException {
    // Example: with three registered properties of which one is customized, the saved registry
    // holds one entry; with none customized, an empty registry is still saved.
    Object[] actionPropertiesIdentifiers = actionPropertiesRegistry.getActionPropertiesIdentifiers();
    // Pick only those properties which have been customized
    ActionPropertiesRegistry customizedRegistry = new ActionPropertiesRegistry();
    for (int i = 0; i < actionPropertiesIdentifiers.length; i++) {
      if (actionPropertiesRegistry.isActionPropertiesCustomized(actionPropertiesIdentifiers[i]))
        customizedRegistry.registerActionProperties(
            actionPropertiesRegistry.getActionProperties(actionPropertiesIdentifiers[i]));
    }
    // Same id shape as the user layer read in loadDefaultActionProperties, so with
    // savingToPresetMode off the saved entries are the ones read back there.
    RPTActionResourceId actionResourceId = new RPTActionResourceId(ResourceId.Properties,
        false, true, frameAlias);
    if (savingToPresetMode)
      actionResourceId.derivePreset();

    RPTWorkspaceLoader.getInstance().saveWorkspace(getWorkspaceResourceSchema(),
        actionResourceId, customizedRegistry);
  }

  public IMenuSpec loadMenubarSpec(String frameAlias) throws BadResourceException {
    return RPTWorkspaceLoader.getInstance().loadWorkspace(getWorkspaceResourceSchema(),
        IMenuSpec.class, new RPTMenuSpecResourceId(frameAlias, MENUBAR_SPEC_RESOURCE_NAME)).getFirst();
  }

  /**
   * Loads menubar spec from "preset" directory.
   * @param frameAlias
   * @return IMenuSpec
   * @throws BadResourceException
   */
  public IMenuSpec loadMenubarSpecFromDefaultProfile(String frameAlias) throws BadResourceException {
    // The preset schema stands in for one loadMenubarSpec call; any other use of this singleton
    // during that call sees the preset schema too.
    IDirectoryResourceSchema tmpSchemaForSearch = getWorkspaceResourceSchema();
    setWorkspaceResourceSchema(RPTWorkspaceManager.getInstance().getSchemaForPresetActions());
    IMenuSpec menubarSpec = loadMenubarSpec(frameAlias);
    setWorkspaceResourceSchema(tmpSchemaForSearch);
    return menubarSpec;
  }

  public IMenuSpec loadPopupMenuSpec(String frameAlias) throws BadResourceException {
    return RPTWorkspaceLoader.getInstance().loadWorkspace(getWorkspaceResourceSchema(),
        IMenuSpec.class, new RPTMenuSpecResourceId(frameAlias, POPUP_MENU_SPEC_RESOURCE_NAME)).getFirst();
  }

  /**
   * Uses the same resource id as loadPopupMenuSpec, so a saved popup spec is what the next load
   * returns.
   */
  public void savePopupMenuSpec(String frameAlias, IMenuSpec popupMenuSpec) throws BadResourceException {
    RPTWorkspaceLoader.getInstance().saveWorkspace(getWorkspaceResourceSchema(),
        new RPTMenuSpecResourceId(frameAlias, POPUP_MENU_SPEC_RESOURCE_NAME), popupMenuSpec);
  }

  public IMenuSpec loadToolbarsSpec(String frameAlias) throws BadResourceException {
    return RPTWorkspaceLoader.getInstance().loadWorkspace(getWorkspaceResourceSchema(),
        IMenuSpec.class, new RPTMenuSpecResourceId(frameAlias, TOOLBAR_SPEC_RESOURCE_NAME)).getFirst();
  }

  /**
   * Loads toolbars spec from "preset" directory.
   * @param frameAlias
   * @return IMenuSpec
   * @throws BadResourceException
   */
  public IMenuSpec loadToolbarsSpecFromDefaultProfile(String frameAlias) throws BadResourceException {
    // Same swap-and-restore as loadMenubarSpecFromDefaultProfile, applied to the toolbars spec.
    IDirectoryResourceSchema tmpSchemaForSearch = getWorkspaceResourceSchema();
    setWorkspaceResourceSchema(RPTWorkspaceManager.getInstance().getSchemaForPresetActions());
    IMenuSpec toolbarsSpec = loadToolbarsSpec(frameAlias);
    setWorkspaceResourceSchema(tmpSchemaForSearch);
    return toolbarsSpec;
  }

  public void setWorkspaceResourceSchema(IDirectoryResourceSchema workspaceResourceSchema) {
    this.workspaceResourceSchema = workspaceResourceSchema;
  }

  public IDirectoryResourceSchema getWorkspaceResourceSchema() {
    return workspaceResourceSchema;
  }

  public void setSavingToPresetMode(boolean savingToPresetMode) {
    this.savingToPresetMode = savingToPresetMode;
  }
}
