/*
 * Creates, opens and saves configuration frames through directory browsers limited to files
 * matching one name pattern. Before loading, the code checks that the resource exists, first
 * through ResourceLoader and then through SimpleDirectoryAccess. Only then does it hand off to the
 * default manager's loading. Save As uses a browser whose OK button rejects names that do not
 * match the pattern. During dialogs a wait status is shown on the frame and reset afterwards.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.directory.browser.CommonChoosableFilter;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.directory.browser.VDirectoryChooser;
import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ELTVEngineConfigFrameManager extends DefaultFrameManager {
	private static final String FILE_PATTERN = "enginenetwork*.xml";
	
	private static final String EXTENSION = "xml";
	
	/**
	 * One shared filter restricts both the open and the save browsers to the same pattern.
	 */
	private static final FileFilter CONFIG_FILTER = new CommonChoosableFilter(
		FILE_PATTERN, "Configuration file (" + FILE_PATTERN + ")", EXTENSION);
	
	protected static class VSavingCompoundBrowser extends VCompoundBrowser {
		private static final long serialVersionUID = 1L;
		
		public VSavingCompoundBrowser() {
			super(1);
			
			setDialogTitle("Save Configuration As");
			setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			removeAcceptAllFilter();
			addChoosableFileFilter(CONFIG_FILTER);
			setDefaultResourceName("enginenetwork.xml");
		}
		
		protected VDirectoryChooser createDirectoryChooser() {
			return new VSavingDirectoryChooser();
		}
		
		protected static class VSavingDirectoryChooser extends VCompoundBrowser.VImprovedDirectoryChooser {
			private static final long serialVersionUID = 1L;
			/**
			 * The extension is added before the pattern check, so a name typed without it can
			 * still match. A name that does not match shows an error and leaves the chooser open.
			 */
			protected void okButtonPressed() {
				String resultName = getResourceName();
				
				resultName = UtilityFunctions.addExtensionToName(resultName, EXTENSION, true);
				if (UtilityFunctions.isStringLike(resultName, FILE_PATTERN))
					super.okButtonPressed();
				else {
					JOptionPane.showMessageDialog(this,
						"Filename should comply with pattern [" + FILE_PATTERN + "]",
						"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	protected ELTVEngineConfigFrameManager() {}
	
	/**
	 * Stores the options of the active frame and builds a new
	 * <code>ELTVEngineConfigFrame</code>.
	 */
	protected VSDIFrame createWindowInstance() {
		// The active frame's options are stored before the new frame's constructor restores frame
		// settings.
		ELTVEngineConfigFrame frame = (ELTVEngineConfigFrame) getActiveFrame();

		if (null != frame)
			frame.storeAllOptions();

		return new ELTVEngineConfigFrame();
	}

	/**
	 * @see DefaultFrameManager#loadWindow()
	 */
	public VSDIFrame loadWindow() {
		// Assumes there is always an active frame; its wait status is shown while the browser is
		// open.
		VSDIFrame activeFrame = getActiveFrame();
		activeFrame.setWaitStatus("Loading...", true);
		VSDIFrame frame = null;
		VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
		
		browser.setDialogTitle("Open Configuration");
		browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		browser.removeAcceptAllFilter();
		browser.addChoosableFileFilter(CONFIG_FILTER);
		
		// On cancel, frame stays null and null is returned. The ready status is reset either way.
		if (browser.showOpenDialog(activeFrame) == JFileChooser.APPROVE_OPTION) {
			activeFrame.setWaitStatus("Loading...", true);
			activeFrame.toFront();
			frame = loadWindowFrom(browser.getSelectedName());
		}

		activeFrame.setReadyStatus();
		return frame;
	}
	/**
	 * Reports an error instead of loading when the resource does not exist.
	 * @see DefaultFrameManager#loadWindowFrom(String, boolean)
	 */
	public VSDIFrame loadWindowFrom(String resourceName, boolean lockForDirectoryVersion) {
		// A missing resource is reported with a dialog and a log entry, and the method returns
		// null instead of loading.
		if (isResourceExist(resourceName))
			return super.loadWindowFrom(resourceName, lockForDirectoryVersion);
		
		String message = "Resource by path '" + resourceName + "' was not found";
		JOptionPane.showMessageDialog(getActiveFrame(), message, "Invalid resource name", JOptionPane.ERROR_MESSAGE);
		ELTSystem.getLogFacility().error().write(message);
		
		return null;
	}
	
	/**
	 * @see DefaultFrameManager#saveWindowAs(com.zalrizo.view.framework.VSDIFrame, boolean)
	 */
	public void saveWindowAs(VSDIFrame frame, boolean internalStorage) {
		// A null frame returns at once, without opening a browser.
		if (frame == null)
			return;
			
		VCompoundBrowser browser = new VSavingCompoundBrowser();
		
		if (browser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
			String resourceName = browser.getSelectedName();
			
			// A null or blank name skips the save, but the ready status is still reset below.
			if ((null != resourceName) && (resourceName.trim().length() > 0)) {
				frame.setWaitStatus("Saving...", true);
				frame.save(resourceName);
				// The name is added to the history only when it is defined and internalStorage is
				// true.
				if (frame.isFileNameDefined() && internalStorage)
					addWindowToHistory(frame.getFileName());
				frame.validate();
			}
		}
		frame.setReadyStatus();
	}
	
	/**
	 * Any exception from either lookup is swallowed and counts as not found. The directory is
	 * queried only when ResourceLoader finds nothing.
	 */
	protected boolean isResourceExist(String resourceName) {
		boolean exist = false;
		
		try {
			exist = ResourceLoader.doesResourceExist(resourceName, true);
			if (!exist)
				exist = SimpleDirectoryAccess.containsResource(resourceName);
		}
		catch (Exception e) {
		}
		
		return exist;
	}
}
