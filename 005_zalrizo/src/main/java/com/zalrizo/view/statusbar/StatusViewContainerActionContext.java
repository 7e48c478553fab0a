/*
 * Action context that takes its action registry from the topmost frame, or from the view system's
 * global registry when there is no topmost frame. It offers no button state provider, and its
 * string form is a fixed label.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateProvider;

public class StatusViewContainerActionContext implements IActionContext {
	
	private static final String CONTEXT_STATE = "contextState";

	public IActionRegistry getActionRegistry() {
		VFrame topFrame = VFrame.getTopmostFrame();
		return topFrame != null ? topFrame.getActionRegistry() : ViewSystem
				.getActionRegistry();
	}

	@Override
	public String toString() {
		return CONTEXT_STATE;
	}

	public IButtonStateProvider getStateProvider(IAction arg0) {
		return null;
	}

}
