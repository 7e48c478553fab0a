/*
 * Swing panel with a label and an Edit button that opens the default-renderer configuration dialog
 * for a settings key and an optional level identifier. The key must be set, through the
 * constructor or setRendererSettingsKey, before the button is used. Setting the key also enables
 * the button according to the format-defaults edit permission and fills in the label text.
 */
package com.zalrizo.report.view.util.renderers;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.renderer.edit.VDefaultRendererConfigDialog;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVDefaultFormatsEditorPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JLabel infoLabel;
	private JButton editButton;
	
	private String rendererSettingsKey;
	private String levelIdentifier;
		
	// ==================================================================================
	// contructors
	
	public RPTVDefaultFormatsEditorPanel () {
		// No key is set, so the caller must call setRendererSettingsKey before the button is
		// clicked.
		this(null);
	}
	
	public RPTVDefaultFormatsEditorPanel (String rendererSettingsKey) {
		super();
		
		prepare();
		
		// Without a key the button keeps the default JButton enabled state, and clicking it throws
		// from editDefaultFormats.
		if (rendererSettingsKey != null) {
			setRendererSettingsKey(rendererSettingsKey);
		}
		
	}
	
	// ==================================================================================
	// creations

	protected void prepare() {
		// Left-aligned flow keeps the label and button side by side in that order.
		setLayout(new FlowLayout(FlowLayout.LEFT));
		
		infoLabel = new JLabel();
		add(infoLabel);
		
        editButton = new JButton("Edit...");
        add(editButton);
        
        // Each click goes straight to editDefaultFormats, which may throw if no key has been set.
        editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editDefaultFormats();
			}
        });
        
	}
	
	// ==================================================================================
	// Commands and Requests
	
	protected void editDefaultFormats() {
		// A key is a precondition, because the dialog is opened for exactly this key.
		if (rendererSettingsKey == null) {
			throw new IllegalStateException("Set renderers settings key first");
		}
		// The level identifier may still be null when setLevelIdentifier was never called or was
		// given null.
		VDefaultRendererConfigDialog.editDefaultRenderer(
				VUtilityFunctions.getParentFrame(this), 
				rendererSettingsKey,
				levelIdentifier);
	}
	
    // ==================================================================================
    // External Interaction
    
   
    public void setRendererSettingsKey(String rendererSettingsKey) {
    	this.rendererSettingsKey = rendererSettingsKey;
		// The permission is checked again on every call, so resetting the key refreshes the button
		// state.
		editButton.setEnabled(DefaultFormatsUsagePermission.canEditFormatDefaults());
	    
		// The label text is the same for any key.
		infoLabel.setText(HTMLUtils.getHtmlString("Using global format defaults schema."));
		
    }
   
    public void setLevelIdentifier(Object levelIdentifier) {
    	// Any object is reduced to its toString value, and null stays null.
    	this.levelIdentifier = levelIdentifier != null ? levelIdentifier.toString() : null;
    }
    
}
