package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.IRPTViewInfo;
import com.zalrizo.report.view.container.xml.RPTXmlViewContainerInfoProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Window;

/**
 * The default implementation to steadily load a window from the XML file.
 * 
 * It loads a window from the XML file involving the stepwise loading of windows.
 * The actual function is delegated to its frame manager.
 * 
 * @see RPTXmlDefaultFrameLoader
 * 
 */
public class RPTXmlStepwiseFrameLoader extends RPTXmlDefaultFrameLoader implements IRPTStepwiseWindowLoader {
	RPTXmlViewContainerInfoProvider viewInfoProvider_;

	/**
	 * Creating the view information provider in addition to usual behavior.
	 * 
	 * @see RPTXmlDefaultFrameLoader#loadWindow(String, boolean, boolean)
	 */
	@Override
	public Window loadWindow(String resourceName, boolean isRecent, boolean allowEmptyWindow) {
		final RPTFrameManager frameManager = (RPTFrameManager) VSDIFrame.getFrameManager();
        try {
        	// The provider is replaced on every load, so the view methods below describe only the
        	// most recently loaded window.
        	viewInfoProvider_ = new RPTXmlViewContainerInfoProvider(resourceName);
        } catch (RPTBadResourceException ex) {
    		// After the error is shown the window load still goes on, and viewInfoProvider_ is
    		// left unchanged.
    		VMessagingFacility.showErrorMessageEDT(frameManager.getActiveFrame(),
    				"Cannot load window specification from \"" + resourceName + "\".\n" + ex.getMessage()); 
    		GlobalSystem.getLogFacility().error().write(ex);
        }

		// This differs from the parent only by always setting bit 2; bit 1 carries
		// allowEmptyWindow as there.
		int options = 2;
		if (allowEmptyWindow) {
			options |= 1;
		}

		return frameManager.loadWindowFrom(resourceName, isRecent, options);
	}

	/**
	 * @throws IllegalStateException  If any window was not loaded in advance with loadWindow() call.
	 */
	private void checkViewProvider() {
		// The provider is null until some loadWindow call has created it.
		if (viewInfoProvider_ == null) {
			throw new IllegalStateException("Information about views is not loaded. Call loadWindow() first.");
		}
	}
	
	/**
	 * @see IRPTStepwiseWindowLoader#getViewCount()
	 * @throws IllegalStateException  If any window was not loaded in advance with loadWindow() call.
	 */
	public int getViewCount() {
		checkViewProvider();
		return viewInfoProvider_.getViewInfoCount();
	}

	/**
	 * This implementation just delegates the job to the provider of the view info entities.
	 * @see IRPTStepwiseWindowLoader#loadViewAt(int)
	 */
	public IRPTViewInfo loadViewAt(int index) throws RPTConfigurationException {
		checkViewProvider();
		return viewInfoProvider_.getViewInfoAt(index);
	}

	/**
	 * This implementation just delegates the job to the provider of the view info entities.
	 * @see IRPTStepwiseWindowLoader#getLayoutSettings()
	 */
	public IRPTLayoutSettings getLayoutSettings() {
		// Only configuration errors are caught here and give null; the IllegalStateException from
		// checkViewProvider still reaches the caller.
		try {
			checkViewProvider();
			
			return viewInfoProvider_.getLayoutSettings();
		} catch (RPTConfigurationException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		
		return null;
	}
	
}
