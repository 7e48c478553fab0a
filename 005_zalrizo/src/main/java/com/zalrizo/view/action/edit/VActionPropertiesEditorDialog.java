/*
 * Wraps an action properties editor panel in an OK/Cancel dialog. OK is enabled only while the
 * name editor holds text, tracked through its accessible-text property changes, and the dialog is
 * held at least 410 pixels wide and at least its preferred height. When the registry is an
 * ICustomizedActionPropertiesRegistry, a Reset button reloads the registry's default properties
 * for the edited identifier. An optional extra settings editor sits below the properties panel; if
 * it is validateable, it must pass before the base validation runs, and getActionProperties checks
 * structure before returning.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.action.ActionPropertiesStructureException;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Action properties editor dialog allows to edit action properties kept in an
 * {@link IActionPropertiesRegistry}.
 * <p>
 * Registry supporting {@link ICustomizedActionPropertiesRegistry} enables
 * <code>Reset<code> button to
 * enable user to roll back changes made to properties to the default ones.
 * Reset button is enabled only if the registry has default properties for the
 * edited identifier.
 * <p>
 * User can supply an extra settings editor.
 * 
 */
public class VActionPropertiesEditorDialog extends VAbstractOKCancelContainerDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * editorPanel and contentPanel3 are assigned in createContentComponent, so methods using them
	 * need it to have run.
	 */
	private VActionPropertiesEditorPanel editorPanel;
	/**
	 * Stays null unless the registry implements ICustomizedActionPropertiesRegistry.
	 */
	private JButton resetButton;
    private IActionPropertiesRegistry registry;
    private PropertyChangeListener nameListener;
    private JComponent extraSettingsEditor;
    private JPanel contentPanel3;
        
    public VActionPropertiesEditorDialog(Window owner, String title, boolean modal, IActionPropertiesRegistry registry) {
        super(owner, title, modal);
        // Assigned before prepareResetButton, which decides from the registry's type whether to
        // add Reset.
        this.registry = registry; 
        prepareResetButton();
    }

    public void setActionProperties(IActionProperties actionProperties) {
        setActionProperties(actionProperties, null);
    }

    public void setActionProperties(IActionProperties actionProperties, Class actionClass) {
    	// A null argument leaves the editor unchanged; only the action class, if given, is
    	// applied.
    	if (actionProperties != null) {
    		editorPanel.setActionProperties(actionProperties);
            if(resetButton != null) { 
            	// The cast holds because resetButton exists only for a customized registry; Reset
            	// is enabled only when that registry has defaults for this identifier.
            	resetButton.setEnabled(((ICustomizedActionPropertiesRegistry) registry).getDefaultActionProperties(
            			actionProperties.getIdentifier()) != null);
            }
    	} 
        if (actionClass != null) {
        	editorPanel.setActionClass(actionClass);
        }        
    }

    public IActionProperties getActionProperties() {
        IActionProperties actionProps = editorPanel.getActionProperties();
        
        try {
            // A structure failure becomes an unchecked IllegalStateException, so callers get
            // properties only after the structure check passes.
            actionProps.checkStructure();
        } catch (ActionPropertiesStructureException e) {
            throw new IllegalStateException("Action name cannot be empty");
        }

        return actionProps;
    }
        
    public void prepareNewActionProperties() {
        // New properties get an editable, generated identifier, unlike the read-only identifier
        // set in createPropertiesPanel.
        editorPanel.setIdentifierEditable(true);
        editorPanel.generateActionIdentifier();
    }

    protected boolean isValidData() {
    	boolean flag = true;
    	
    	// A failing extra editor vetoes the data without consulting super; otherwise super
    	// decides. Editors that are not IVValidateable are never checked.
    	if(extraSettingsEditor instanceof IVValidateable && !((IVValidateable)extraSettingsEditor).isValidData()){
    		flag = false;
    	} else {
    		flag = super.isValidData();
    	}
    	
        return flag;
    }

    protected Component createContentComponent() {
    	contentPanel3 = new JPanel(new BorderLayout());
        
        editorPanel = createPropertiesPanel();
        editorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Properties"), BorderFactory
                .createEmptyBorder(0, 5, 5, 5)));
        
        // Properties go NORTH, leaving CENTER for setExtraSettingsEditor.
        contentPanel3.add(editorPanel, BorderLayout.NORTH);
        
        prepareListeners();
        
        return contentPanel3;
    }

    /**
     * @param extraSettingsEditor the extraSettingsEditor to set
     */
    public void setExtraSettingsEditor(JComponent extraSettingsEditor, String title) {
        // Requires createContentComponent to have run, since contentPanel3 is created there; the
        // titled border replaces any border the component had.
        this.extraSettingsEditor = extraSettingsEditor;
        this.extraSettingsEditor.setBorder(BorderFactory.createTitledBorder(title));
        
        contentPanel3.add(this.extraSettingsEditor, BorderLayout.CENTER);
    }
    
    protected void prepareResetButton() {
        if (registry instanceof ICustomizedActionPropertiesRegistry) {
            resetButton = new JButton("Reset");
            resetButton.setToolTipText("Reset action properties to default");
            resetButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reloads the defaults for the current identifier; if the registry returns
                    // null, setActionProperties leaves the editor as it is.
                    setActionProperties(((ICustomizedActionPropertiesRegistry) registry)
                            .getDefaultActionProperties(editorPanel.getActionId()));
                }
            });
        }
        if (resetButton != null) {
            // Index 0 puts Reset before the buttons already in the panel.
            buttonsPanel_.addButton(resetButton, 0);
        }        
    }
        
    protected void prepareListeners() {
        nameListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Reacts only to the accessible-text property, re-evaluating OK as the name
                // editor's text changes.
                if ("AccessibleText".equals(evt.getPropertyName())) {
                    enableOkButton();
                }
            }
        };
        editorPanel.getNameEditor().getAccessibleContext().addPropertyChangeListener(nameListener);
        // Sets OK's initial state before any edit.
        enableOkButton();
        
                
        // keeps the dialog from shrinking below its minimum width and preferred height
        addComponentListener(new ComponentAdapter() {
        	public void componentResized(ComponentEvent e){
        		Component comp = e.getComponent();
        		int width = comp.getWidth();
        		int height = comp.getHeight();
        		int minHeight = getPreferredSize().height;
        		// E.g. a resize to 300 pixels wide and below the preferred height is snapped to
        		// 410 wide and the preferred height. A size already within both limits is not
        		// reset, so no further resize is triggered.
        		int minWidth = 400 + 10;
        		
        		boolean changed = false;
        		
        		if(width < minWidth){
        			changed = true;
        			width = minWidth;
        		}
        		
        		if(height < minHeight){
        			changed = true;
        			height = minHeight;
        		}
        		
        		if(changed){
        			comp.setSize(width, height);
        		}
        		
        	}
        });

    }

    protected VActionPropertiesEditorPanel createPropertiesPanel() {
        VActionPropertiesEditorPanel editorPanel_ = new VActionPropertiesEditorPanel(registry);
        editorPanel_.setIdentifierEditable(false);
        editorPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        return editorPanel_;
    }
    
    protected void enableOkButton() {
        // An empty name disables OK; clearing the name field greys it out.
        okButton_.setEnabled(editorPanel.getActionName().length() > 0);
    }

}
