/*
 * Hosts a VPrintPreviewPanel for a PrintableComponent inside a dialog owned by another window.
 * Status calls, settings save and restore, and dispose are all passed on to the panel before the
 * VDialog superclass handles its own part.
 */
package com.zalrizo.view.print;

import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

/**
 *  Common class for "print preview" dialog
 **/
public class VPrintPreviewDialog extends VDialog {
    
   	private static final long serialVersionUID = 1L;
	
	protected  PrintableComponent target_;
    private	   VPrintPreviewPanel	  previewPanel;

    public VPrintPreviewDialog(PrintableComponent target, Window parent) {
        super(parent, "Print Preview", true);
        this.target_ = target;

		// prepareView must run here, because the status, settings and dispose methods dereference
		// the panel it creates.
		prepareView();
    }

	protected void prepareView() {
		// create preview panel 
		previewPanel = new VPrintPreviewPanel(target_, this);
		// This preferred size is what pack uses when the dialog is sized.
		previewPanel.setPreferredSize(new Dimension(620, 460));

		getContentPane().add(previewPanel, BorderLayout.CENTER);
	}
	
	// set status 
	public void setWaitStatus(String message, boolean disableWindow) {
		previewPanel.setWaitStatus(message, disableWindow);
	}
	
	public void setReadyStatus() {
		previewPanel.setReadyStatus();
	}

	// save dialog settings
    public void saveSettings() {
    	// The panel's options are stored before the dialog's own settings are saved, and restored
    	// in the same order.
    	previewPanel.storeAllOptions();
		super.saveSettings();
    }
	
	public void restoreSettings() {
    	previewPanel.restoreAllOptions();
		super.restoreSettings();
    }
	
	public void dispose() {
		// release resources
		previewPanel.dispose();
		super.dispose();
    }

}
