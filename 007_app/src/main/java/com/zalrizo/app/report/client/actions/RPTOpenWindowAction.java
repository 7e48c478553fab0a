package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTVFrame;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.action.OpenResourceAction;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.event.ActionEvent;

/**
 * Defines open window operation.
 */
public class RPTOpenWindowAction extends OpenResourceAction
{
	public RPTOpenWindowAction(IActionProperties props)
	{
		super(props);
	}

	/**
	 * Opens the window.
	 * Loads the window from the resource named in the action specification.
	 */
	public void actionPerformed(ActionEvent e)
	{
		RPTActionDataProvider.getInstance().setWaitStatus("Opening a window...", true);
		// The spec must be set; its resource name identifies the saved window layout to load.
		OpenResourceActionSpec openArgs = (OpenResourceActionSpec)getSpec();
		// Loading runs on the calling thread, so the wait status covers the whole load.
		RPTVFrame.getFrameManager().loadWindowFrom(openArgs.getResourceName());
		RPTActionDataProvider.getInstance().setReadyStatus();
	}
}
