/*
 * Base for factories that create action editors, carrying an enabled flag that starts true.
 */
package com.zalrizo.view.defaulting.action;

public abstract class AbstractActionEditorFactory {
	private boolean enabled = true;

	public abstract IDefaulterActionEditor createEditor();

	public void setEnabled(boolean v) {
		enabled = v;
	}

	public boolean getEnabled() {
		return enabled;
	}
}
