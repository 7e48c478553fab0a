package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.framework.action.OpenResourceAction;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JOptionPane;

/**
 * This class is default implementation of action opening report on request.
 */
public class RPTOpenReportAction extends OpenResourceAction implements IInputContextAction {
	/**
	 * This field contains boolean flag indicating whether the focus should be requested on
	 * executing the action.
	 */
	private boolean focusRequested = true;
	
	
	/**
	 * Focus is requested by default until setInputContext says otherwise.
	 */
	public RPTOpenReportAction(IActionProperties properties) {
		super(properties);
	}

	public void actionPerformed(ActionEvent e) {
		// No view manager means custom views are not allowed; the user gets an error instead of a
		// view.
		if (RPTActionDataProvider.getInstance().getViewManager() != null) {
			RPTActionDataProvider.getInstance().setWaitStatus("Opening a report panel...", true);
			String resourceName = ((OpenResourceActionSpec) (Object) getSpec()).getResourceName();
			if (resourceName.contains("://")) {
				RPTActionDataProvider.getInstance().getViewManager().openViewFromFile(resourceName, focusRequested);				
			} else {
				RPTActionDataProvider.getInstance().getViewManager().openDefaultView(resourceName, focusRequested);
			}
			RPTActionDataProvider.getInstance().setReadyStatus();
		} else {
			JOptionPane.showMessageDialog((Component)e.getSource(), "Custom views are not allowed.",
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setInputContext(InputActionContext context) {
		// Focus is skipped only when the modifiers equal exactly SHIFT_MASK. The flag persists for later
		// runs until the next context is set.
		focusRequested = context.getModifiers() != InputEvent.SHIFT_MASK;
	}

	/**
	 * Resets the request focus flag to true.
	 */
	private void resetFocusRequested() {
		focusRequested = true;
	}
}
