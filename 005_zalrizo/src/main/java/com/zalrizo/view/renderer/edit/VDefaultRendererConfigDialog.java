/*
 * Static entry points that edit or view the default renderer schemas of a settings key, using one
 * shared VConfigRendererDialog. prepareDialog loads the schema last used for that key, from
 * UserPreferences or else "Default". It reads level and field ids from the key's settings and
 * initialises the dialog with a clone of the schema. editDefaultRenderer stores the default
 * schemas on Apply and on OK, then records the shown schema as the last used one.
 * viewDefaultRenderer shows the same data with OK and Apply hidden and Cancel renamed Close.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.SupersetFieldsMetaDataRendererSettings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Dialog for editing and viewing the default renderer schemas kept by
 * {@link RendererSystem#getFieldsMetaDataRendererSettings(String)}.
 */
public class VDefaultRendererConfigDialog extends VConfigRendererDialog {

    private static final long serialVersionUID = 1L;
	//key, under which last used schema is stored
    private final static String lastUsedSchemaKey = "LastUsedSchema";
    
    
    /**
     * Kept apart from VConfigRendererDialog's own shared instance, but replaced by the same rule:
     * disposed and rebuilt when the parent differs by identity.
     */
    private static VConfigRendererDialog sharedDialog = null;
    
    
    
    /**
     * The default renderer strategy editor constructor.
     */
    private VDefaultRendererConfigDialog(Frame owner) {
        super(owner);
    }
    
    /**
     * The default renderer strategy editor constructor.
     */
    private VDefaultRendererConfigDialog(Dialog owner) {
        super(owner);
    }
    
    private static VConfigRendererDialog getSharedDialog(Window parent) {
        
        if(null == sharedDialog || sharedDialog.getParent() != parent ) {
            if (sharedDialog != null) {
                sharedDialog.dispose();
            }
            if (parent instanceof Dialog) {
                sharedDialog = new VConfigRendererDialog((Dialog)parent, "Format", true) {
                    private static final long serialVersionUID = 1L;

                    protected VSelectionConfigRendererPanel createConfigRendererPanel() {
                        return new VSelectionConfigRendererPanel(true);
                    }
                };
                
            } else {
                if (!(parent instanceof Frame)) {
                    parent = null;
                }
                sharedDialog = new VConfigRendererDialog((Frame)parent, "Format", true) {
                    private static final long serialVersionUID = 1L;

                    protected VSelectionConfigRendererPanel createConfigRendererPanel() {
                        return new VSelectionConfigRendererPanel(true);
                    }                    
                };
            }
            // Closing through the window frame disposes the dialog, and its dispose stores the
            // panel settings.
            sharedDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
        return sharedDialog;
    }
    

	/**
	 * Shows the editor of the default renderers for a specific rendererSettingsKey.
	 * @param rendererSettingsKey All renderers are stored in the dictionary.
	 * To each key correspond its own renderers.
	 */
	public static void editDefaultRenderer(Window parent, String rendererSettingsKey) {
		editDefaultRenderer(parent, rendererSettingsKey, null);
	}
	
	
	@SuppressWarnings("serial")
    public static void editDefaultRenderer(Window parent, String rendererSettingsKey, String currentLevel) {
		// Final so that the anonymous listener below can reach the dialog.
		final VConfigRendererDialog dialog = prepareDialog(parent, rendererSettingsKey);	    
	    
	    if (currentLevel != null) {
	    	dialog.setCurrentLevel(currentLevel);
	    }
	    
		// Apply fires this, so the default schemas are stored right away, even if the dialog is
		// later cancelled.
		IObjectChangeListener listener = new IObjectChangeListener() {
			public void dataChanged(boolean changed) {
				dialog.configRendererPanel.storeDefaultSchemas();
			}
		};
		
		dialog.addUpdateReportListener(listener);
		
		VSelectionConfigRendererPanel panel = dialog.configRendererPanel;	
		if ( dialog.showModal() == JOptionPane.OK_OPTION ) {
			panel.storeDefaultSchemas();
		}	
        
        	
		// Recorded whichever button closed the dialog; for key "Orders" the preference key is
		// "LastUsedSchemaOrders".
		RendererSchema lastUsedSchema = panel.getRendererSchema();
		
		UserPreferences.getInstance().putString(lastUsedSchemaKey + rendererSettingsKey, lastUsedSchema.getName());
		
		// The dialog is shared, so this call's listener is removed before the next call adds its
		// own.
		dialog.removeUpdateReportListener(listener);

	}
	
	/**
	 * View save default  renderer configuration for specific fields meta data. 
	 * @param parent Parent window
	 * @param rendererSettingsKey renderer settings key
	 */

	public static void viewDefaultRenderer(Window parent, String rendererSettingsKey) {
		VConfigRendererDialog dialog = prepareDialog(parent, rendererSettingsKey);
		
		dialog.okButton.setVisible(false);
        dialog.applyButton.setVisible(false);
        dialog.cancelButton.setText("Close");
        dialog.showModal();
	}

	
	private static VConfigRendererDialog prepareDialog(Window parent, String rendererSettingsKey) {
		final VConfigRendererDialog dialog = getSharedDialog(parent);	    
	    // Save as Default is hidden for every dialog built here.
	    dialog.setAllowSaveAsDefault(false);
	    dialog.setTitle(rendererSettingsKey);
	    
	    // These empty arrays are replaced below.
	    String[] levelIdentifiersStr = new String[0];
	    Object[] fieldsIds = new Object[0];
		IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.
			getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey);

		
		String lastUsedSchemaName = UserPreferences.getInstance().getString(
                VDefaultRendererConfigDialog.lastUsedSchemaKey + rendererSettingsKey, "Default");

	    // The stored schema is cloned here, and initialization clones it once more before the
	    // panel edits it.
	    RendererSchema rendererSchema = rendererSettings.getRendererSchema(lastUsedSchemaName).clone();
		levelIdentifiersStr = rendererSettings.getAllLevelIdentifiers();
		
		// Superset settings supply field ids through getFieldsMetaData(true); all other settings
		// use the no-argument form.
		if  (rendererSettings instanceof SupersetFieldsMetaDataRendererSettings) {
		    SupersetFieldsMetaDataRendererSettings superSetRendererSettings = (SupersetFieldsMetaDataRendererSettings) rendererSettings;
		    fieldsIds = superSetRendererSettings.getFieldsMetaData(true).getAllFieldIds();
		} else {
		    fieldsIds = rendererSettings.getFieldsMetaData().getAllFieldIds();		    
		}
	    
	    // This overload sets initialSchema to the loaded schema, so Cancel yields it.
	    dialog.initialization(rendererSettingsKey, levelIdentifiersStr, UtilityFunctions.toStringArray(fieldsIds), rendererSchema);
		return dialog;
	}
}
