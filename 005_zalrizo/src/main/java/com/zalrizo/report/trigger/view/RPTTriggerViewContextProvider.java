/*
 * Supplies action-context values for trigger views. A request for the level key is answered with
 * the trigger panel's current level identifier. Any other key goes to the base provider, and
 * action contexts are built as tree view action contexts.
 */
package com.zalrizo.report.trigger.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;
import com.zalrizo.report.view.util.tree.RPTTreeViewActionContext;

/**
 * Context provider that provides a RPTTreeViewActionContext given a trigger view.
 */
public class RPTTriggerViewContextProvider extends RPTAbstractContextProvider {

	/**
	 * getValue answers this key with the identifier of the level currently selected in the trigger
	 * panel.
	 */
	protected static final String KEY_LEVEL = "level";

	/**
	 * @see com.zalrizo.report.view.util.context.IRPTViewContextProvider#getViewSpecClass()
	 */
	public Class getViewSpecClass() {
		return RPTTriggerViewSpec.class;
	}


	/**
	 * @see com.zalrizo.report.view.util.context.RPTAbstractContextProvider#getValue(java.lang.Object, com.zalrizo.report.view.IRPTView)
	 */
	protected Object getValue(Object key, IRPTView view) {
		if (key.equals(KEY_LEVEL)) {
			// The view must be an RPTTriggerView for this key, or the cast throws
			// ClassCastException.
			return ((RPTTriggerView) view).getTriggerPanel().getCurrentLevelIdentifier();
		} else {
			return super.getValue(key, view);
		}
	}

	/**
	 * Implementation creates a RPTTreeViewActionContext.
	 * @see com.zalrizo.report.view.util.context.IRPTViewContextProvider#createActionContext(com.zalrizo.report.view.IRPTView, java.lang.String)
	 */
	public IRPTViewActionContext createActionContext(IRPTView view, String contextState) {
		return new RPTTreeViewActionContext(view, contextState);
	}

}
