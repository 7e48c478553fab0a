/*
 * Holds the menu bar and tool bar specs, layout settings, per-action button state settings and
 * action registries for report views. It also keeps a flag recording that the state settings were
 * changed. The copy constructor takes another provider's values as that provider's getters return
 * them. equals compares specs, layout and state settings only, so providers that differ in
 * registries or in the flag can be equal.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ILayoutSettings;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.menu.IMenuSpec;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RPTMenuConfigProvider implements IRPTMenuConfigProvider {
	IMenuSpec menuBarSpec_;
	IMenuSpec toolBarSpec_;
	ILayoutSettings layoutSettings_;
	Map<Object, ButtonStateSettings> stateSettings_;
	/**
	 * Registries are held weakly, so the getters return null once a registry has been garbage
	 * collected, or when null was passed in.
	 */
	WeakReference actionRegistryRef_;
	WeakReference actionPropertiesRegistryRef_;
	private boolean stateSettingsChanged;

	/**
	 * The change flag is copied only from another RPTMenuConfigProvider; any other implementation
	 * yields false.
	 */
	public RPTMenuConfigProvider(IRPTMenuConfigProvider menuConfigProvider) {
        this(menuConfigProvider.getMenuBarSpec(),
                menuConfigProvider.getToolBarSpec(),
                menuConfigProvider.getActionRegistry(),
                menuConfigProvider.getActionPropertiesRegistry(),
                menuConfigProvider.getLayoutSettings(),
                menuConfigProvider.getStateSettings(),
                menuConfigProvider instanceof RPTMenuConfigProvider ? 
                	((RPTMenuConfigProvider) menuConfigProvider).isStateSettingsChanged(): false);
    }

	public RPTMenuConfigProvider(IMenuSpec mbSpec,
						  IMenuSpec tbSpec,
						  ILayoutSettings layoutSettings) {
		// Delegates with no registries and no state settings; the change flag keeps its default
		// false.
		this(mbSpec, tbSpec, (IActionRegistry)null, (IActionPropertiesRegistry) null, layoutSettings, null);
	}

	public RPTMenuConfigProvider(IMenuSpec mbSpec,
						  IMenuSpec tbSpec,
						  IActionRegistry actionRegistry,
						  IActionPropertiesRegistry actionPropertiesRegistry,
						  ILayoutSettings layoutSettings,
						  Map<Object,ButtonStateSettings> stateSettings) {
		menuBarSpec_ = mbSpec;
		toolBarSpec_ = tbSpec;
		actionRegistryRef_ = new WeakReference(actionRegistry);
		actionPropertiesRegistryRef_ = new WeakReference(actionPropertiesRegistry);
		layoutSettings_ = layoutSettings;
		stateSettings_ = stateSettings;
	}
	
	public RPTMenuConfigProvider(IMenuSpec mbSpec,
			  IMenuSpec tbSpec,
			  IActionRegistry actionRegistry,
			  IActionPropertiesRegistry actionPropertiesRegistry,
			  ILayoutSettings layoutSettings,
			  Map<Object,ButtonStateSettings> stateSettings,
			  boolean stateSettingsChanged) {
		menuBarSpec_ = mbSpec;
		toolBarSpec_ = tbSpec;
		actionRegistryRef_ = new WeakReference(actionRegistry);
		actionPropertiesRegistryRef_ = new WeakReference(actionPropertiesRegistry);
		layoutSettings_ = layoutSettings;
		stateSettings_ = stateSettings;
		this.stateSettingsChanged = stateSettingsChanged;
	}
	
	public IMenuSpec getToolBarSpec() {
		return toolBarSpec_;
	}

	public IMenuSpec getMenuBarSpec() {
		return menuBarSpec_;
	}

    public IActionRegistry getActionRegistry() {
        return (actionRegistryRef_ != null) ? (IActionRegistry)actionRegistryRef_.get() : null;
    }

    public IActionPropertiesRegistry getActionPropertiesRegistry() {
        return (actionPropertiesRegistryRef_!= null) ? (IActionPropertiesRegistry)actionPropertiesRegistryRef_.get() : null;
    }
    
	public ILayoutSettings getLayoutSettings() {
		return layoutSettings_;
	}

    public Map<Object,ButtonStateSettings> getStateSettings() {
        return stateSettings_;
    }

    /**
     * Replacing the state settings does not set the change flag; markStateSettingsChanged does
     * that.
     */
    public void setStateSettings(Map<Object, ButtonStateSettings> stateSettings) {
		this.stateSettings_ = stateSettings;
	}
    
	public boolean isStateSettingsChanged() {
		return stateSettingsChanged;
	}
	
	/**
	 * On an existing instance the flag can only be set, never cleared.
	 */
	public void markStateSettingsChanged() {
		stateSettingsChanged = true;
	}

	/**
	 * Layout and state settings are left out of the text.
	 */
	public String toString() {
		return super.toString() + "\n" +
			"Menu Bar spec:\n" + menuBarSpec_ + "\n" +
			"Tool Bar spec:\n" + toolBarSpec_ 
		;
	}
	
    /**
     * Each of the four properties is compared with UtilityFunctions.propertiesEqual; registries
     * and the change flag are ignored.
     */
    public boolean equals(Object obj) {
        if(!(obj instanceof IRPTMenuConfigProvider)) {
            return false;
        }
        IRPTMenuConfigProvider another = (IRPTMenuConfigProvider)obj;
        return
            UtilityFunctions.propertiesEqual(menuBarSpec_, another.getMenuBarSpec()) &&
            UtilityFunctions.propertiesEqual(toolBarSpec_, another.getToolBarSpec()) &&
            UtilityFunctions.propertiesEqual(layoutSettings_, another.getLayoutSettings()) &&
            UtilityFunctions.propertiesEqual(stateSettings_, another.getStateSettings())
        ;    
    }

	public void setMenuBarSpec(IMenuSpec menuBarSpec) {
		menuBarSpec_ = menuBarSpec;
	}

	public void setToolBarSpec(IMenuSpec toolBarSpec) {
		toolBarSpec_ = toolBarSpec;
	}
}
