/*
 * Bundles what is needed to build a view's menus and toolbar: menu bar and toolbar specs, the
 * action and action property registries, layout settings and button state settings by key.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.ILayoutSettings;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.menu.IMenuSpec;

import java.util.Map;

public interface IRPTMenuConfigProvider {
	public IMenuSpec getToolBarSpec();
	public IMenuSpec getMenuBarSpec();
	public IActionRegistry getActionRegistry();
	public IActionPropertiesRegistry getActionPropertiesRegistry();
	public ILayoutSettings getLayoutSettings();
	public Map<Object,ButtonStateSettings> getStateSettings();
}
