package com.zalrizo.app.report.client;

import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Window;

/**
 * The default window loader for the VSDIFrame type of windows.
 * It loads a window from the XML file.
 * The actual function is delegated to its frame manager.
 * 
 * @see VSDIFrame
 * 
 */
public class RPTXmlDefaultFrameLoader implements IRPTWindowLoader {
	//Window type handled by this loader.
	protected static final String WINDOW_TYPE = "RPTVFrame";

	/**
	 * @see IRPTWindowLoader#getType()
	 */
	public String getType() {
		// This is the same string as DEFAULT_WINDOW_TYPE in RPTWorkspaceManager, so Window
		// elements with no type are loaded by this loader.
		return WINDOW_TYPE;
	}

	/**
	 * @see IRPTWindowLoader#loadWindow(String, boolean, boolean)
	 */
	public Window loadWindow(String resourceName, boolean isRecent, boolean allowEmptyWindow) {
		// allowEmptyWindow is passed as bit 1 of the options argument, and 0 otherwise.
		return ((RPTFrameManager) VSDIFrame.getFrameManager()).loadWindowFrom(resourceName, isRecent, allowEmptyWindow ? 1 : 0);
	}

	/**
	 * @see IRPTWindowLoader#saveWindow(java.awt.Window, java.lang.String, boolean)
	 */
	public boolean saveWindow(Window win, String resourceName, boolean isRecent) {
		// win must be a VSDIFrame, or the cast throws ClassCastException.
		return ((RPTFrameManager) VSDIFrame.getFrameManager()).saveWindow((VSDIFrame) win, resourceName, isRecent);
	}

	/**
	 * @see IRPTWindowLoader#saveWindow(java.awt.Window, java.lang.String, boolean, java.lang.String)
	 */
	public boolean saveWindow(Window win, String resourceName, boolean isRecent, String fileNameSuffixForSpecResources) {
		//the frame does not store its visual settings in a separate resource
		//so, just delegating
		return saveWindow(win, resourceName, isRecent);
	}

}
