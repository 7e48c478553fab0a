/*
 * Shows a VPrintPreviewPanel for a PrintableComponent in its own titled frame. Storing, restoring
 * and disposing are passed on to the panel before the VFrame superclass runs, and the storage key
 * is prefixed with the title.
 */
package com.zalrizo.view.print;

import com.zalrizo.view.VFrame;

import java.awt.BorderLayout;

/**
 *  Common class for "print preview" frame
 **/
public class VPrintPreviewFrame extends VFrame {
    
	private static final long serialVersionUID = 1L;

	private static final String PREVIEW_TITLE = "Print Preview";
	
	protected PrintableComponent target_;
    private   VPrintPreviewPanel previewPanel;

    public VPrintPreviewFrame(PrintableComponent target) {
        setTitle(PREVIEW_TITLE);
        
        this.target_ = target;
        	
        // create preview panel 
        previewPanel = new VPrintPreviewPanel(target_, this);
        getContentPane().add(previewPanel, BorderLayout.CENTER);
    } 
    
    protected  String getStorableKey() {
        // Prefixing the title, e.g. "Print Preview_" plus the inherited key, keeps this frame's
        // stored options apart from other frames.
        return getTitle() + "_" + super.getStorableKey();
    }

	// options manipulation
	public void storeAllOptions() {
		// The panel's options go first, then the frame's own.
		previewPanel.storeAllOptions();
		super.storeAllOptions();
    }
	
    public void restoreAllOptions() {
        previewPanel.restoreAllOptions();
        super.restoreAllOptions();
    }	
    
    public void dispose() {
		// release resources
		previewPanel.dispose();
		super.dispose();
	}
}
