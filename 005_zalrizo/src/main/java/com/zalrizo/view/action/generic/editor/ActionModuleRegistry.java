/*
 * Keeps modules keyed by their name in insertion order, so names are listed in the order modules
 * were added; adding a module whose name is already present replaces the earlier module but keeps
 * its position.
 */
package com.zalrizo.view.action.generic.editor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionModuleRegistry {
	private final Map<String, IActionModule> modules = new LinkedHashMap<>();

	public void addModule(IActionModule module) {
		modules.put(module.getName(), module);
	}

	public Collection<String> getAllModuleNames() {
		return modules.keySet();
	}

	/**
	 * Returns null when no module was added under this name.
	 */
	public IActionModule getModule(String moduleName) {
		return modules.get(moduleName);
	}
}
