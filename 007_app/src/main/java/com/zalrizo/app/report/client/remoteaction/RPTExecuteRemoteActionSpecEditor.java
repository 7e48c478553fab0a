/*
 * Swing panel for editing a remote action spec, with a text field for the editor class name above
 * a parameters table. setActionSpec fills both from a spec, and checkEditorData validates them.
 * getActionSpec builds a new spec from their current contents. The stored settings are those of
 * the parameters panel only.
 */
package com.zalrizo.app.report.client.remoteaction;

import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of remote action specification.
 */
@Deprecated
public class RPTExecuteRemoteActionSpecEditor extends JPanel implements
        IStorableComponent, IActionSpecEditor {

    private static final long serialVersionUID = 1L;
    
    private JTextField editorClassField = new JTextField();
    
    private VConfiguratorEditorPanel paramsPanel;
    
    public RPTExecuteRemoteActionSpecEditor() {
        setLayout(new GridBagLayout());
        
        // Label and text field share row 0, and only the field grows horizontally; the parameters
        // panel spans both columns of row 2 and takes all extra space.
        add(new JLabel("Remote Action Editor:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(editorClassField, new GridBagConstraints(1, 0, 1, 1, 1, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 5, 3, 0), 0, 0));
       
        paramsPanel = new VConfiguratorEditorPanel();
        // Sets the preferred visible table area to 300 by 100 pixels.
        paramsPanel.getTable().setPreferredScrollableViewportSize(new Dimension(300, 100));
        add(paramsPanel, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }
    
    /**
     * Checks in order: a non-empty class name, then a class that loads and implements
     * IRPTRemoteActionEditor, then valid parameter data. The first failure throws
     * ActionConfigurationException; for invalid parameters it carries no message.
     */
    public void checkEditorData() throws ActionConfigurationException {
        
        String editorClass = editorClassField.getText();
        
        if (editorClass == null || editorClass.length() == 0) {
            throw new ActionConfigurationException("Editor class must be provided.");
        }
        try {
            Class editorCls = Class.forName(editorClass);
            if (!IRPTRemoteActionEditor.class.isAssignableFrom(editorCls)) {
                throw new ActionConfigurationException("Editor must be instance of " + 
                        IRPTRemoteActionEditor.class.getName() + ".");
            }
        } catch (ClassNotFoundException e) {
            throw new ActionConfigurationException("Class \"" + editorClass + "\" not found.");
        }
        
        if (!paramsPanel.isValidData()) {
            throw new ActionConfigurationException();
        }
    }

    /**
     * Builds a new spec from the current field and table on each call, without running
     * checkEditorData first.
     */
    public IActionSpec getActionSpec() {
        return new RPTExecuteRemoteActionSpec(editorClassField.getText(), 
                paramsPanel.getConfigurator());
    }

    public Class getActionSpecClass() {
        return RPTExecuteRemoteActionSpec.class;
    }

    public Component getEditorComponent() {
        return this;
    }

    /**
     * Rejects any other spec type, including null, before filling the field and the parameters
     * table.
     */
    public void setActionSpec(IActionSpec spec) {
        if (!(spec instanceof RPTExecuteRemoteActionSpec)) {
           throw new IllegalArgumentException("Instance of " + 
                   getActionSpecClass().getName() + " expected."); 
        } 
        RPTExecuteRemoteActionSpec exeRmtSpec = (RPTExecuteRemoteActionSpec) spec; 
        editorClassField.setText(exeRmtSpec.getRemoteActionEditorClass());
        paramsPanel.setConfigurator(exeRmtSpec.getActionParams());
    }

    public void restoreSettings(Object storage) {
        paramsPanel.restoreSettings(storage);
    }

    public void saveSettings(Object storage) {
        paramsPanel.saveSettings(storage);
    }

}
