/*
 * Modal dialog around a VSelectionConfigRendererPanel for editing a renderer schema, with OK,
 * Cancel, Apply and Save as Default buttons. One of the initialization overloads must run before
 * the dialog is shown. Each stores the caller's schema as initialSchema, or null when starting
 * from default renderers, and gives the panel schema.clone(). After closing, getRendererSchema
 * returns the edited schema after OK and initialSchema otherwise. Apply pushes pending edits into
 * the panel and notifies IObjectChangeListener listeners; Save as Default writes the edited
 * renderers into the stored settings of the current key.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderersMap;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.EventListenerList;

public class VConfigRendererDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    private static final String defaultTitle="Table Format";
   
    /**
     * Fallback result after Cancel. Null means the dialog was started from default renderers,
     * which isDefaultSchema reads as the default state.
     */
    private RendererSchema initialSchema; // initial renderer schema - always as is 
    
	/**
	 * Instance handed out by getCommonConfigRendererDialog; it is disposed and rebuilt whenever a
	 * different parent is requested.
	 */
	protected static VConfigRendererDialog CommonConfigRendererDialog = null; // singleton
	
	/**
	 * Holds the listeners from addUpdateReportListener; fireUpdateListener calls them.
	 */
	protected EventListenerList updateListeners_ = new EventListenerList();
		
	protected VSelectionConfigRendererPanel configRendererPanel;
	protected VEqualSizeButtonPanel equalSizeButtonPanel;

    protected JButton cancelButton;
    protected JButton okButton;
    protected JButton applyButton;
    protected JButton saveAsDefaultButton;
    
    
	public static VConfigRendererDialog getCommonConfigRendererDialog(Window parent) {
		
		// The owner is compared by identity, so a new dialog is built on the first call and
		// whenever the owner differs from the previous one.
		if(null == CommonConfigRendererDialog || CommonConfigRendererDialog.getParent() != parent) {
			if (CommonConfigRendererDialog != null) {
				// Disposing runs this class's dispose override, so the old panel's settings are
				// stored first.
				CommonConfigRendererDialog.dispose();
			}
			
			if (parent instanceof Dialog) {
				CommonConfigRendererDialog = new VConfigRendererDialog((Dialog)parent, defaultTitle, true);
				
			} else {
				// Any window that is neither a Dialog nor a Frame, or null, gives an unowned
				// dialog; a null cast to Frame is allowed.
				if (!(parent instanceof Frame)) {
					parent = null;
				}
				CommonConfigRendererDialog = new VConfigRendererDialog((Frame)parent, defaultTitle, true);
			}
			// Closing through the window frame disposes the dialog, which also stores the panel
			// settings through the dispose override.
			CommonConfigRendererDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		return CommonConfigRendererDialog;
	}
	
	
    public VConfigRendererDialog(Frame owner) {
    	this(owner, defaultTitle, true);
	}

    public VConfigRendererDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initComponents();
	}

	public VConfigRendererDialog(Dialog owner) {
		this(owner, defaultTitle, true);
	}

    public VConfigRendererDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		initComponents();
	}
    
 	
 	/**
 	 * Order matters: the panel comes from the overridable factory before preparePanel places it,
 	 * pack sizes the dialog after all components exist, and the default and cancel buttons can be
 	 * set only once preparePanel has created them.
 	 */
 	private void initComponents() {
 		configRendererPanel = createConfigRendererPanel(); 		
 		preparePanel();
 		pack();
 		setDefaultButton(okButton);
 		setCancelButton(cancelButton);
 	}
	
	protected void preparePanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());	
		
		okButton = new JButton("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});

		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		
		applyButton = new JButton("Apply");
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				applyAction();
			}
		});
		
		
		saveAsDefaultButton = new JButton("Save as Default");
		saveAsDefaultButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        saveAsDefaultButton_actionPerformed(e);
		        
		    }
		    
		});
		
		equalSizeButtonPanel = new VEqualSizeButtonPanel();
		equalSizeButtonPanel.addButton(okButton);
		equalSizeButtonPanel.addButton(cancelButton);
		// OK, Cancel, Apply is the order that setTemplateEditorMode restores when it puts Apply
		// back.
		equalSizeButtonPanel.addButton(applyButton);

		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		buttonPanel.add(saveAsDefaultButton);
		buttonPanel.add(equalSizeButtonPanel);
		
				
		mainPanel.add(configRendererPanel, BorderLayout.CENTER);
		
		JPanel panelButton = new JPanel(new BorderLayout());
		panelButton.add(new JSeparator(), BorderLayout.NORTH);
		panelButton.add(buttonPanel, BorderLayout.CENTER);
		
		mainPanel.add(panelButton, BorderLayout.SOUTH);

		configRendererPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		getContentPane().add(mainPanel);
	}
	
	
	@Override
	public String getStorableKey() { return "Table Format"; }


	public RendererSchema getRendererSchema() {
		// modalResult_ becomes OK in okButton_actionPerformed; in the other cases initialSchema is
		// returned, which is null after a default-renderer initialization.
		return (modalResult_ == OK) ? getEditRendererSchema() : initialSchema;
	}
	
	/**
	 * Throws NullPointerException when getRendererSchema yields a null initialSchema.
	 */
	public ValueRenderersMap getRenderers() {
		return getRendererSchema().getRenderers();
	}
	
	public RendererSchema getEditRendererSchema() {
		return configRendererPanel.getRendererSchema();	
	}
	
	/**
	 * applyButton.getParent() shows whether Apply is currently in the button panel. Entering
	 * template mode removes it. Leaving template mode re-adds it after taking out OK and Cancel
	 * and adding all three again, so the order ends as OK, Cancel, Apply.
	 */
	public void setTemplateEditorMode(boolean isTemplateEditorMode) {
	    configRendererPanel.setTemplateEditorMode(isTemplateEditorMode);

		if (isTemplateEditorMode) {
			if (applyButton.getParent()!=null) {
			    equalSizeButtonPanel.removeButton(applyButton);		    	
			}
		} else {
			if (applyButton.getParent()==null) {
			    equalSizeButtonPanel.removeButton(okButton);
                equalSizeButtonPanel.removeButton(cancelButton);
                equalSizeButtonPanel.addButton(okButton);
                equalSizeButtonPanel.addButton(cancelButton);
                equalSizeButtonPanel.addButton(applyButton);
			}
		}
		

		// Visibility is set on every call, apart from whether Apply is in the panel.
		applyButton.setVisible(!isTemplateEditorMode);
			

	}
	
	public boolean getTemplateEditorMode() {
		return configRendererPanel.isTemplateEditorMode();
	}
	
	/**
	 * Sets the multi-level mode of the config panel.
	 * @param multiLevelMode the new multi-level mode
	 */
	public void setMultiLevelMode(boolean multiLevelMode) {
		configRendererPanel.setMultiLevelMode(multiLevelMode);
	}
	/**
	 * @see #setMultiLevelMode(boolean)
	 */
	public boolean isMultiLevelMode() {
		return configRendererPanel.isMultiLevelMode();
	}
	
	/**
	 * Initializes all the data from the RendererSettings if available or specified, otherwise from the renderer fields metadata .
	 * where changes are made.
	 * @param rendererSettingsKey Each renderer strategy has its own RendererSettings and its key.
	 * @param levelIdentifiers Contains all <b>Level</b> identifiers 
	 * @param fieldIds Contains all Field identifiers
	 */
	public void initializationWithDefaultRenderers(String rendererSettingsKey, String[] levelIdentifiers, String[][] fieldIds) {
        // Null marks a start from default renderers rather than from a caller's schema.
        initialSchema = null;
		configRendererPanel.initializationWithDefaultRenderers(rendererSettingsKey, levelIdentifiers, fieldIds);
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initializationWithDefaultRenderers(String rendererSettingsKey, String[] fieldIds) {
		initialSchema = null;
		configRendererPanel.initializationWithDefaultRenderers(rendererSettingsKey, fieldIds);
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, String[][] fieldIdsByLevel, ValueRenderersMap rendereres) {
		// Wraps the renderers in a new schema named "Default" under the settings key, then follows
		// the schema overload.
		initialization(rendererSettingsKey, levelIdentifiers, fieldIdsByLevel, new RendererSchema(rendererSettingsKey, "Default", rendereres));
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, String[][] fieldIdsByLevel, RendererSchema schema) {
        initialSchema = schema;
		// The panel edits a clone; initialSchema keeps the object passed in, as the Cancel result.
		configRendererPanel.initialization(rendererSettingsKey, levelIdentifiers, fieldIdsByLevel, schema.clone());	
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, ValueRenderersMap renderers) {
		initialization(rendererSettingsKey, levelIdentifiers, new RendererSchema(rendererSettingsKey, "Default", renderers));
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, RendererSchema schema) {
        initialSchema = schema;
		configRendererPanel.initialization(rendererSettingsKey, levelIdentifiers, schema.clone());	
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey, RendererSchema schema) {
        initialSchema = schema;
		configRendererPanel.initialization(rendererSettingsKey, schema.clone());
		configRendererPanel.requestFocusToFieldsTable();
	}
	
	/**
	 * Initializes all the data from the RendererSettings if available, otherwise from the renderer fields metadata .
	 * where changes are made.
	 * @param rendererSettingsKey Each renderer strategy has its own RendererSettings and its key.
	 * @param levelIdentifiers Contains all <b>Level</b> identifiers 
	 * @param fieldIds Contains all Field identifiers
	 */
	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, String[][] fieldIds) {
	    initialSchema = null;
		configRendererPanel.initialization(rendererSettingsKey, levelIdentifiers, fieldIds);	
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey) {
	    initialSchema = null;
		configRendererPanel.initialization(rendererSettingsKey);
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, String[] fieldIds) {
        initialSchema = null;
		configRendererPanel.initialization(rendererSettingsKey, levelIdentifiers, fieldIds);
		configRendererPanel.requestFocusToFieldsTable();
	}

	public void initialization(String rendererSettingsKey, String[] levelIdentifiers, String[] fieldIds,
	                           RendererSchema schema) {
        initialSchema = schema;
		configRendererPanel.initialization(rendererSettingsKey, levelIdentifiers, fieldIds, schema.clone());
		configRendererPanel.requestFocusToFieldsTable();
	}
	
	/**
	 * After Cancel the answer depends only on whether a caller schema was given; otherwise the
	 * panel judges its edited state.
	 */
	public boolean isDefaultSchema(){
        if(modalResult_ == CANCEL){
            return (initialSchema == null);
        }else{
            return configRendererPanel.isDefaultSchema();
        }
	}
	
	/**
	 * Clones the stored template whose name is the edited schema's getSourceSchemaName, so only
	 * the renderers come from the edit. It then puts the clone back into the settings for the
	 * panel's key and stores those settings. A BadConfigFileException is shown in an error box,
	 * and the cursor is reset on both paths.
	 */
	void saveAsDefaultButton_actionPerformed(ActionEvent e) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try{	
			RendererSchema editRendererSchema = getEditRendererSchema();
			String templateRendererSchemaName = editRendererSchema.getSourceSchemaName();
			
			IRendererSchema templateRendererSchema = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
					configRendererPanel.getRendererSettingsKey()).getRendererSchema(templateRendererSchemaName);
			
			RendererSchema schemaToSave = templateRendererSchema.clone(); 
			
			schemaToSave.setRenderers(editRendererSchema.getRenderers());
			
			RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
					configRendererPanel.getRendererSettingsKey()).putRendererSchema(schemaToSave);
			
			RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
					configRendererPanel.getRendererSettingsKey()).storeSettings();

            // The stored defaults now match the edit, so resetting to all defaults is disabled.
            configRendererPanel.getResetToAllDefaultsButton().setEnabled(false);

		} catch(BadConfigFileException ex) {
			JOptionPane.showMessageDialog(this, "Can't write default format:" + ex.getMessage(), "Format Editor", JOptionPane.ERROR_MESSAGE);
		}
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
		
	void cancelButton_actionPerformed(ActionEvent e) {
		// Set before hiding, so that getRendererSchema and isDefaultSchema see the cancel.
		modalResult_ = CANCEL;
		setVisible(false);
	}

	
	protected void okButton_actionPerformed(ActionEvent e) {
		// Set before the confirmation, so it stays OK even when the user declines to close the
		// editor.
		modalResult_ = OK;
		
		// Pending edits are applied first, so isDataChanged includes them.
		configRendererPanel.applyCurrentChanges();
		if (configRendererPanel.isTemplateEditorMode() && configRendererPanel.isDataChanged()) {
			if (JOptionPane.showConfirmDialog(this,
					"Data has been changed. OK to close editor?", "Confirm Format Editor",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				setVisible(false);				
			}
		} else {
		    setVisible(false);				
		}
	}
	

	@Override
	protected void makeDefaultSize() {
		// Both sides come from the screen height: on a 1080-pixel-high screen the dialog is 972 by
		// 756.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int sizeBase = screenSize.height;
		setSize((int)(sizeBase * 0.9), (int)(sizeBase * 0.7));
	}


	public void clearAll() {
	    configRendererPanel.clearAll();
	}
	
	
	protected VSelectionConfigRendererPanel createConfigRendererPanel() {
		return new VSelectionConfigRendererPanel(true);
	}

	
	public void applyDefaultFormat() {
		configRendererPanel.applyDefaultFormat();
	}
	
	public void addUpdateReportListener(IObjectChangeListener l) {
		updateListeners_.add(IObjectChangeListener.class, l);
	}

	public void removeUpdateReportListener(IObjectChangeListener l) {
		updateListeners_.remove(IObjectChangeListener.class, l);
	}
	
	/**
	 * EventListenerList keeps (class, listener) pairs; walking from the end calls listeners in
	 * reverse order of adding. applyAction passes true.
	 */
	protected void fireUpdateListener(boolean changed){
		
		Object[] listeners = updateListeners_.getListenerList();
		// listeners array contains pairs (class, instance)
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IObjectChangeListener.class) {
				((IObjectChangeListener) listeners[i + 1]).dataChanged(changed);
			}
		}	
	}
	
	public void setCurrentLevel(String level) {
		configRendererPanel.setCurrentLevel(level);
	}

	/**
	 * Only hides the button; its action stays registered.
	 */
	public void setAllowSaveAsDefault(boolean allow) {
		saveAsDefaultButton.setVisible(allow);
	}
	
	
	protected void applyAction() {
		configRendererPanel.applyCurrentChanges();			
		fireUpdateListener(true);
	}
	
	@Override
	public void dispose() {
		// Runs on every dispose, including when a shared accessor replaces this dialog, so the
		// panel's settings are stored each time.
		super.dispose();
		configRendererPanel.getConfigRendererPanel().storeSettings();
	}
}
