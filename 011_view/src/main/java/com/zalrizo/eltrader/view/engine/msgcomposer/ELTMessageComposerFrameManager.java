/*
 * Manages message-composer windows. New windows are ELTVMessageComposerFrame instances, and
 * loading and save-as go through a VCompoundBrowser whose file filters come from the registered
 * message converters. Both dialog paths work on the frame from getActiveFrame. They show the wait
 * status during the dialog and restore the ready status whether or not the user approves. On
 * approval, load delegates to loadWindowFrom with the chosen path, and save-as writes the active
 * frame there and can record it in the history.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.eltrader.view.engine.framework.ELTDefaultEngineFrameManager;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VSDIFrame;

import java.text.MessageFormat;

/**
 * Extend default class to get control under particular type of SDI frames.
 * One feature added here is selecting specific files for given value of
 * converter.getType(): the compound browser offers one file filter per
 * registered message converter.
 */
public class ELTMessageComposerFrameManager extends ELTDefaultEngineFrameManager {

    protected VSDIFrame getNewWindow() {
        return new ELTVMessageComposerFrame();
    }

    /**
     * Returns null when there is no active frame or the dialog is not approved; otherwise it
     * returns whatever loadWindowFrom yields for the selected path.
     */
    public VSDIFrame loadWindow() {
        VSDIFrame activeFrame = getActiveFrame();
        VSDIFrame res = null;

        if (activeFrame != null) {
            activeFrame.setWaitStatus("Loading...", true);
            VCompoundBrowser compoundBrowser = createCompoundBrowser(
                    "Load Messages"
            );
            // open dialog
            compoundBrowser.setDialogType(
                    VCompoundBrowser.OPEN_DIALOG
            );
            if(compoundBrowser.showOpenDialog(activeFrame) ==
                    VCompoundBrowser.APPROVE_OPTION) {
                activeFrame.setWaitStatus("Loading...", true);
                // The active frame is brought forward after the dialog closes and before loading
                // starts.
                activeFrame.toFront();
                res = loadWindowFrom(
                        compoundBrowser.getSelectedResourcePath()
                );
            }
            activeFrame.setReadyStatus();
        }

        return res;
    }

    public void saveWindowAs(VSDIFrame frame, boolean addToHistory) {
        VSDIFrame activeFrame = getActiveFrame();

        if (activeFrame != null) {
            activeFrame.setWaitStatus("Saving...", true);
            VCompoundBrowser compoundBrowser = createCompoundBrowser(
                    "Save Messages As"
            );
            // This setting is made only on the save dialog; the load dialog built by the same
            // helper does not get it.
            compoundBrowser.setAddDefaultExtensionAnyway(true);
            // save dialog
            compoundBrowser.setDialogType(
                    VCompoundBrowser.SAVE_DIALOG
            );
            if(compoundBrowser.showSaveDialog(activeFrame) ==
                    VCompoundBrowser.APPROVE_OPTION) {
                activeFrame.setWaitStatus("Saving...", true);
                activeFrame.toFront();
                activeFrame.save(
                        compoundBrowser.getSelectedResourcePath()
                );
                // A history entry is written only when the save left the frame with a defined file
                // name and the caller passed addToHistory as true.
                if(activeFrame.isFileNameDefined() && addToHistory) {
                	addWindowToHistory(activeFrame.getFileName());
                }
            }
            activeFrame.setReadyStatus();
        }
    }

    /**
     * Builds a fresh browser on every call. The accept-all filter is removed and one filter is
     * added per registered converter, in registry order, so an empty registry leaves no filters at
     * all.
     */
    protected VCompoundBrowser createCompoundBrowser(String title) {
        VCompoundBrowser compoundBrowser = new VCompoundBrowser(
                0
        );
        // only the converters' file types are offered
        compoundBrowser.removeAcceptAllFilter();
        IELTStringMessageConverter[] converters = ELTStringMessageConverterRegistry.
                getInstance().getConverters();
        for(int t = 0; t < converters.length; t++) {
        	// args[0] is the converter type and args[1] its upper-cased text, so a type "xml"
        	// yields pattern "*.xml" and the name "XML File (*.xml)".
        	Object[] args = new Object[] {
        	        converters[t].getType(), converters[t].getType().toString().toUpperCase()
        	};
        	String pattern = MessageFormat.format(
                    "*.{0}", args
            );
        	String filterName = MessageFormat.format(
                    "{1} File (*.{0})", args
            );
            compoundBrowser.addChoosableFileFilter(
            		pattern.toString(), filterName.toString()
            );
        }

        // files only
        compoundBrowser.setFileSelectionMode(
                0
        );

        compoundBrowser.setDialogTitle(title);
        return compoundBrowser;
    }

	/**
	 * Returns true when there is no frame or the frame has content, and false only for an existing
	 * frame whose content is empty.
	 */
	protected boolean needCreateNewWindow(VSDIFrame frame) {
		return (frame == null || !frame.isFrameContentEmpty());
	}    
}
