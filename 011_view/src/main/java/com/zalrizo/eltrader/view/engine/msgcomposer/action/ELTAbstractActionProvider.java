/*
 * Builds actions on demand and keeps them in a registry owned by each provider instance. getAction
 * asks the registry first, falls back to the subclass's createAction, and registers any non-null
 * result. uninitialize tears the registry down and unregisters its actions.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;

public abstract class ELTAbstractActionProvider {

	protected ELTAbstractActionProvider() {
	}

	public void uninitialize() {
		actionRegistry.uninitialize();

		for (Object identifier : actionRegistry.getActionIdentifiers()) {
			actionRegistry.unregisterAction(identifier);
		}
	}

	protected static IActionProperties getActionProperties(Object identifier) {

		return ViewSystem.getActionPropertiesRegistry().getActionProperties(identifier);
	}

	/**
	 * Returns the registered action for the identifier, creating and
	 * registering it on first use.
	 */
	protected IAction getAction(Object identifier) {
		IAction action = actionRegistry.getAction(identifier);

		if (action == null) {

			action = createAction(identifier);
			// A null result is not registered, so a later call for the same identifier tries
			// createAction again.
			if (action != null) {
				actionRegistry.registerAction(action);
			}
		}

		return action;
	}

	protected abstract IAction createAction(Object identifier);

	private ActionRegistry actionRegistry = new ActionRegistry();
}
