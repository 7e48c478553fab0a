/*
 * Edits the properties of one action, such as its name, identifier, description, icons, mnemonic,
 * accelerator and appearance, inside a dialog panel laid out as a label column beside editor
 * columns. setActionProperties copies a property bundle into the editors and into fields kept for
 * round-tripping, and getActionProperties builds a new bundle from the same sources. The name
 * field drives two things on focus loss: the mnemonic combo is rebuilt from its characters and a
 * blank identifier is generated from it. The updating flag stops identifier generation while a
 * bundle is being loaded, and appearance edits go through a modal dialog that reuses one shared
 * settings panel.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.ProportionalGridLayout;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFontSettingsPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IconEditor;
import com.zalrizo.view.framework.VKeystrokeEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Action property editor dialog component.
 */

public class VActionPropertiesEditorPanel extends VBaseActionEditorDialog.VBaseActionPropertiesEditorPanel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the shared appearance panel to warn that menu items keep their own look.
	 */
	public static final String APPEARANCE_WARNING = "Warning: appearance of corresponding menu item is not affected!";

	static final int MIN_WIDTH = 400;

    /**
     * Used by the accelerator listener to look up shortcut conflicts with other registered
     * actions, and handed out by getPropertiesRegistry.
     */
    private IActionPropertiesRegistry registry;
    
    private JTextField nameEditor = new JTextField();
    private JTextField descriptionEditor = new JTextField();
    
    // small and large icon editors
    private IconEditor smallIconEditor, largeIconEditor;

    // mnemonic editor
    private MnemonicKeyEditor mnemonicEditor = new MnemonicKeyEditor(nameEditor);

    // keystroke editor (used to define accelerators)
    private VKeystrokeEditorPanel acceleratorEditor = new VKeystrokeEditorPanel();
    
    /**
     * One instance is reused by every appearance dialog opened from the button, so listeners added
     * to it must be removed after each dialog.
     */
    private VActionAppearanceSettingsPanel appearancePanel = 
    	new VActionAppearanceSettingsPanel(APPEARANCE_WARNING);
    
    /**
     * Stays null until a bundle is loaded and is replaced only when the appearance dialog ends
     * with OK.
     */
    private StyleSettings appearanceSettings;

    // performer class name (readonly)
    private Object performerClassName = null;

    // long description (readonly)
    private Object longDescription = null;    
    
    /**
     * True only while setActionProperties fills the editors, so generateActionIdentifier does
     * nothing then; reset in a finally block so a failed cast cannot leave generation blocked.
     */
    private boolean updating = false;
    
    /**
     * The three aliases have no editors here; they are copied from the loaded bundle and written
     * back unchanged.
     */
    private String mainMenuAlias;
    private String contextMenuAlias;
    private String toolbarAlias;
    
    
	/**
	 * Constructs property editor panel for action property dialog.
	 * @param registry action properties registry.
	 */
    public VActionPropertiesEditorPanel(IActionPropertiesRegistry registry) {
    	this.registry = registry;
    	
    	prepare();
    }
    
    
    public IActionPropertiesRegistry getPropertiesRegistry() {
    	return registry;
    }
    
    public JTextField getNameEditor() {
    	return nameEditor;
    }

    @Override
	public void setActionProperties(IActionProperties bundle) {
    	// Set first so that any identifier generation triggered while the editors are being filled
    	// is skipped.
    	updating = true;

        try {
            nameEditor.setText((String)bundle.getProperty("Name"));
            
            mainMenuAlias = (String)bundle.getProperty("MainMenuAlias");
            contextMenuAlias = (String)bundle.getProperty("ContextMenuAlias");
            toolbarAlias = (String)bundle.getProperty("ToolbarAlias");

            // An existing identifier is overwritten only when the field is editable or blank, so a
            // disabled, filled identifier survives reloads.
            if (getIdEditor().isEnabled() || getIdEditor().getText().trim().length() == 0) {
            	Object command = bundle.getProperty("ActionCommandKey");
            	String ids = command == null ? "" : command.toString();
            	getIdEditor().setText(ids);
            }

            descriptionEditor.setText((String)bundle.getProperty("ShortDescription"));
            smallIconEditor.setIconPath((String)bundle.getProperty("SmallIcon"));
            largeIconEditor.setIconPath((String)bundle.getProperty("LargeIcon"));
            
            // The combo list must be rebuilt from the new name before the mnemonic is selected,
            // because a non-editable JComboBox accepts only an item already in its list.
            mnemonicEditor.setSourceText(nameEditor.getText());
            
            String mnemonic = (String)bundle.getProperty("MnemonicKey");
            
            // Upper-cased to match the list entries built by setSourceText; for example "t"
            // becomes "T", while a digit such as "1" is unchanged.
            mnemonicEditor.setMnemonic(mnemonic != null ? mnemonic.toUpperCase() : mnemonic);
            acceleratorEditor.setAccelerator((String)bundle.getProperty("AcceleratorKey"));
            // Kept only for round-tripping; no editor shows these two values.
            performerClassName = bundle.getProperty("PerformerClassName");
            longDescription = bundle.getProperty("LongDescription");
            appearanceSettings = new StyleSettings(
                (String)bundle.getProperty("AppearanceSettings"));
        } finally {
            updating = false;
        }
    }


    @Override
	public IActionProperties getActionProperties() {
        // Builds a fresh bundle each call, so callers never share state with the panel.
        ActionProperties bundle = new ActionProperties();

        bundle.setProperty("Name", nameEditor.getText());
        
        bundle.setProperty("MainMenuAlias", mainMenuAlias);
        bundle.setProperty("ContextMenuAlias", contextMenuAlias);
        bundle.setProperty("ToolbarAlias", toolbarAlias);
        
        // Blank descriptions become null through getShortDescription rather than an empty string.
        bundle.setProperty("ActionCommandKey", getActionId());
		bundle.setProperty("ShortDescription", getShortDescription());
        
        bundle.setProperty("SmallIcon", smallIconEditor.getIconPath());
        bundle.setProperty("LargeIcon", largeIconEditor.getIconPath());
        // May store an empty string when the blank first entry of the combo is selected.
        bundle.setProperty("MnemonicKey", mnemonicEditor.getMnemonic());
        bundle.setProperty("AcceleratorKey", acceleratorEditor.getAccelerator());
        bundle.setProperty("PerformerClassName", performerClassName);
        bundle.setProperty("LongDescription", longDescription);
        
        // A missing or default style is stored as null, so only real customizations are saved as
        // text.
        bundle.setProperty("AppearanceSettings", (appearanceSettings == null ||  
			appearanceSettings.isDefault()) ? null : appearanceSettings.toString());
        
        return bundle;
    }

	
	@Override
	public void setActionClass(Class actionClass) {
    	super.setActionClass(actionClass);
    	// The accelerator can only be edited for actions that ActionUtilities does not treat as
    	// empty.
    	acceleratorEditor.setEnabled(!ActionUtilities.isEmptyAction(actionClass));
    	if (ActionUtilities.isFolderAction(actionClass)) {
    		// Folder actions are given their default icon path, overwriting whatever small icon
    		// was loaded.
    		smallIconEditor.setIconPath(ActionUtilities.getDefaultIconPath(actionClass));
    	}
	}
	
	/**
	 * Prepares component.
	 */
	protected void prepare() {
        this.setLayout(new GridBagLayout());

        // prepare small and large icons editors 
        smallIconEditor = new IconEditor(this);
        // The large editor gets a 128 argument the small one does not pass.
        largeIconEditor = new IconEditor(this, 128);

        // One row by two columns with weights 0.4 and 0.6; only the name panel is added to it.
        JPanel displayPanel = new JPanel(new ProportionalGridLayout(1, 2, null,
                new double[] { 0.4d, 0.6d }));
        
        JPanel namePanel = new JPanel(new BorderLayout());
        
        namePanel.add(nameEditor, BorderLayout.CENTER);
        namePanel.setBorder(BorderFactory.createEmptyBorder());
        
        displayPanel.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
        		GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        JLabel label = new JLabel("Name:");
        
        // Column 0 holds the labels; columns 1 to 3 hold the editors, with row 3 split between the
        // accelerator and the mnemonic.
        this.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        this.add(displayPanel, new GridBagConstraints(1, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

        // Row 1 is left to addIdentifierControls so subclasses can place identifier editors there.
        addIdentifierControls(1);
        
        label = new JLabel("Description:");

        this.add(label, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        this.add(descriptionEditor, new GridBagConstraints(1, 2, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        
        label = new JLabel("Accelerator key:");
        this.add(label, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        this.add(acceleratorEditor, new GridBagConstraints(1, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        label = new JLabel("Mnemonic key:");

        this.add(label, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        this.add(mnemonicEditor, new GridBagConstraints(3, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 0, 0), 0, 0));

        label = new JLabel("Small icon:");

        this.add(label, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        this.add(smallIconEditor, new GridBagConstraints(1, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        label = new JLabel("Large icon:");
        
        this.add(label, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
        		GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        this.add(largeIconEditor, new GridBagConstraints(1, 5, 1, 1, 0, 0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        addAppearanceButton(new GridBagConstraints(2, 5, 2, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        
        // An empty filler with vertical weight 1 in the row after the last one takes up spare
        // height, keeping all rows at the top.
        this.add(new JPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 1,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // set focus lister on name editor
        nameEditor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (getIdEditor().getText().trim().length() == 0) {
					generateActionIdentifier();
				}
			}
        });
        
        acceleratorEditor.addKeystrokeListener(new IObjectChangeListener() {
			@Override
			public void dataChanged(boolean isModified) {
				// A blank accelerator skips the check, so any conflict state set earlier stays as
				// it was.
				String ks = acceleratorEditor.getAccelerator();
				
				if (ks != null && ks.trim().length() > 0) {
					// The conflict is computed for the parsed keystroke against the registry,
					// passing this action's identifier.
					acceleratorEditor.setConflict(ActionUtilities.getShortcutConflict(
						KeyStroke.getKeyStroke(ks), getActionId(), registry));
				}
			}
        });
        
        // Aliases start as null and are only filled from a loaded bundle.
        mainMenuAlias = null;
        contextMenuAlias = null;
        toolbarAlias = null;
    }
	
	 
	/**
	 * Adds appearance configuration control to property panel.
	 * This implementation adds push button with caption "Appearance...".
	 * When this button is clicked a modal dialog editor is displayed which
	 * allows the user to edit the appearance settings of the action.
	 * @param constraints constraints.
	 */
	@SuppressWarnings("serial")
	protected void addAppearanceButton(Object constraints) {
        AbstractButton button = new JButton("Appearance...");
        
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				// A new modal dialog is built on each click, parented to the window holding this
				// panel.
				final VDialog dialog = new VAbstractOKCancelContainerDialog(
					VUtilityFunctions.getParentWindow(VActionPropertiesEditorPanel.this), 
						"Appearance Settings", true) {
					
					@Override
					protected void prepare() {
						super.prepare();
		                AbstractButton b = new JButton("Reset");
		                
		                b.addActionListener(new ActionListener() {
		                    @Override
							public void actionPerformed(ActionEvent ae) {
								// Reset clears the shared panel's settings; they reach this editor
								// only if the dialog then ends with OK.
								appearancePanel.setAppearanceSettings(null);
		                    }
		                });
		                // Index 0 places Reset first in the dialog's button panel.
		                buttonsPanel_.addButton(b, 0);
		            }
		                
					
					@Override
					protected Component createContentComponent() {
						// Loads the last accepted settings each time, so edits cancelled earlier
						// do not show.
						appearancePanel.setAppearanceSettings(appearanceSettings);
						return appearancePanel;
					}
				};
				
				VFontSettingsPanel.FontValueListener fontListener = new VFontSettingsPanel.FontValueListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// Deferred to a later event so the dialog's preferred size reflects the
						// layout after the font change; the minimum size is then raised to it so
						// the dialog cannot shrink below the new content.
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								dialog.setMinimumSize(dialog.getPreferredSize());
							}
						});
					}
				};
				
				appearancePanel.getFontPanel().addFontValueListener(fontListener);
				// Only OK copies the edited settings back; Cancel leaves appearanceSettings
				// unchanged.
				if (dialog.showModal() == JOptionPane.OK_OPTION) {
					appearanceSettings = appearancePanel.getAppearanceSettings();
				}
				dialog.dispose();
				// Removed because appearancePanel is shared; otherwise each click would add
				// another listener resizing a disposed dialog.
				appearancePanel.getFontPanel().removeFontValueListener(fontListener);
			}
		});
		add(button, constraints);
	}
    

    /**
     * Adds controls which are used to set identifies of actions to the panel.
     * @param row row index.
     */
	protected void addIdentifierControls(int row) {
        // The identifier editor spans columns 1 to 3 with no horizontal weight, unlike the other
        // full-width editors.
        int y = row;
        
		JLabel label = new JLabel("Identifier:");

		this.add(label, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		this.add(getIdEditor(), new GridBagConstraints(1, y, 3, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}

	
    public void generateActionIdentifier() {
        // Skipped while a bundle is loading, and a blank name leaves the identifier untouched.
        if (!updating) {
			String name = nameEditor.getText();

			if (name.trim().length() > 0) {
				// The identifier is generated from the panel's identifier prefix and the untrimmed
				// name text.
				getIdEditor().setText(
						UniqueActionIdentifierProvider.getInstance()
								.generateActionIdentifier(getIdentifierPrefix(), name).toString());
			}
        }
    }
	
	
	String getActionName() {
		return nameEditor.getText().trim();
	}	
	
	
	private Object getShortDescription() {
		String description = descriptionEditor.getText();
		
		// Returns the untrimmed text when it has any non-blank character, otherwise null; "  "
		// gives null while " a " stays " a ".
		return description.trim().length() > 0 ? description : null;
	}

	
    
    // *****************************************************************************
    //                          Internal classes
    // *****************************************************************************
    
    /**
     * Mnemonic key editor. Shows only a combo box which list
     * contains alphanumeric characters contained in the source 
     * text for mnemonic.
     */
    private static class MnemonicKeyEditor extends JPanel  
    {
    	private static final long serialVersionUID = 1L;

		private static final String EMPTY_TEXT = "";
    	
		/**
		 * Wide enough for one character; the combo's own preferred height is kept.
		 */
		private static final int COMBO_WIDTH = 36;
	    
		// source text field
        JTextField source_;

        // combo box. contains mnemonic characters
        VComboBox comboBox_;
    
    
        /**
         * Constructs mnemonic key editor panel.
         * @param source source text.
         */
        public MnemonicKeyEditor(JTextField source) {
        	this.setLayout(new GridBagLayout());
            comboBox_ = new VComboBox();
            
            comboBox_.setEditable(false);
            
            // set preffered width of combo box
            comboBox_.setPreferredSize(new Dimension(COMBO_WIDTH, 
            	comboBox_.getPreferredSize().height));
            source_ = source;
            // Rebuilds the key list whenever the name field loses focus, so the choices follow the
            // typed name.
            source_.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evt) {					
					setSourceText(source_.getText());
				}
            });
            
            this.add(comboBox_, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        
        
        /**
         * Sets source text for mnemonic.
         * @param text source text.
         */
        public void setSourceText(String text) {
        	// The list always starts with the blank entry, followed by each distinct letter or
        	// digit upper-cased in order of first appearance; "Test Action" gives "", T, E, S, A,
        	// C, I, O, N.
        	ArrayList<String> keys = new ArrayList<String>();
        	
        	keys.add(EMPTY_TEXT);
        	
        	for (int i = 0; i < text.length(); i++) {
        		char ch = text.charAt(i);
        		
        		if (Character.isLetterOrDigit(ch)) {
        			String ks = String.valueOf(ch).toUpperCase();
        		
        			if (!keys.contains(ks)) {
        				keys.add(ks);
        			}
        		}
        	}
            
            String[] items = keys.toArray(new String[keys.size()]);
            Object currentSelectedItem = comboBox_.getSelectedItem();

            // The previous selection is saved, the old selection cleared, the model swapped, then
            // the saved key reselected; a key absent from the new list is refused by the
            // non-editable combo and the new model's own selection stays.
            comboBox_.setSelectedItem(null);
            comboBox_.setModel(new DefaultComboBoxModel(items));
            comboBox_.setSelectedItem(currentSelectedItem);
        }

        
        /**
         * Returns current selected mnemonic.
         * @return mnemonic character.
         */
        public Object getMnemonic() {
        	// Returns the selected list entry, which may be the blank first entry or null.
        	return comboBox_.getSelectedItem();
        }
        
        
        /**
         * Sets mnemonic.
         * @param mnemonic mnemonic key. 
         */
        public void setMnemonic(String mnemonic) {
        	// Compares references with the shared constant, so any other string, including a null,
        	// is passed straight to the combo.
        	comboBox_.setSelectedItem(mnemonic != EMPTY_TEXT ? mnemonic : null);
        }
    }


	public void setNameEditorEditable(boolean isEditable) {
		nameEditor.setEditable(isEditable);
	}
	
	
    /**
     * Stand-alone demo that registers one sample action and opens the editor dialog on it.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        
        ActionPropertiesRegistry registry = new ActionPropertiesRegistry();
        ActionProperties sample = new ActionProperties();

        sample.setProperty("Name", "Test Action");
        
        sample.setProperty("MainMenuAlias", "no alias");
        sample.setProperty("ContextMenuAlias", "no alias");
        sample.setProperty("ToolbarAlias", "no alias");
        
        sample.setProperty("ActionCommandKey", "testAction");
        sample.setProperty("ShortDescription", "test action description");
        sample.setProperty("SmallIcon", null);
        sample.setProperty("LargeIcon", null);
        // The sample mnemonic "1" is not a character of "Test Action", so the combo will not offer
        // it.
        sample.setProperty("MnemonicKey", "1");
        sample.setProperty("AcceleratorKey", null);
        sample.setProperty("PerformerClassName", null);
        sample.setProperty("LongDescription", "test action long description");
        registry.registerActionProperties(sample);

        VActionPropertiesEditorDialog dialog = new VActionPropertiesEditorDialog((Frame)null, "test", true, registry);
        
        dialog.setActionProperties(sample);
        dialog.pack();
        dialog.centering();
        dialog.showModal();
    }
}
