/*
 * Swing panel for editing the R-parameter action spec: a checkbox and three text fields in a grid,
 * plus a button that opens a layout editor. setActionSpec copies a spec into the widgets, and
 * getActionSpec builds a new spec from their current contents. checkEditorData validates those
 * contents by throwing ActionConfigurationException. The button builds field metadata from the
 * typed metadata resource through RPTPassParametersToRScriptAction.createFieldsMetaData and hands
 * it, with the typed layout resource, to an EditCustomLayoutAction.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.util.designer.palette.EditCustomLayoutAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RPTPassParametersToRScriptActionSpecEditor extends JPanel implements IActionSpecEditor<RPTPassParametersToRScriptActionSpec>
{
    private static final long serialVersionUID = -2840029365165486644L;
    private static final String editLayoutActionName = "EditLayoutOfRScriptParameters"; //$NON-NLS-1$
    
    public RPTPassParametersToRScriptActionSpecEditor()
    {
        super(new BorderLayout());
        // Reads the text fields at click time, so it uses whatever is typed even if getActionSpec
        // has not been called. The checks run in order: metadata resource given, metadata built,
        // layout resource given. Each failure shows an error dialog over the clicked button and
        // returns without opening the layout editor.
        this.editLayoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String metadataResource = metadataResourceField.getText();
                if (UtilityFunctions.isEmpty(metadataResource)) {
                    JOptionPane.showMessageDialog((Component) e.getSource(), "Metadata resource is not specified", "Error", JOptionPane.ERROR_MESSAGE); 
                    return;
                }
                // A null result means no metadata could be built from the resource. It is reported
                // here rather than passed on to the layout editor.
                IFieldsMetaData fieldsMetaData = RPTPassParametersToRScriptAction.createFieldsMetaData(metadataResource);
                if (fieldsMetaData == null) {
                    JOptionPane.showMessageDialog((Component) e.getSource(), "Could not create metadata", "Error", JOptionPane.ERROR_MESSAGE); 
                    return;
                }
                String layoutResource = layoutResourceField.getText();
                if (UtilityFunctions.isEmpty(layoutResource)) {
                    JOptionPane.showMessageDialog((Component) e.getSource(), "Layout resource is not specified", "Error", JOptionPane.ERROR_MESSAGE); 
                    return;
                }
                // A new action is made per click and given the same event, so its source is still
                // the button.
                EditCustomLayoutAction<?> action = new EditCustomLayoutAction<>(editLayoutActionName, layoutResource, fieldsMetaData);
                action.actionPerformed(e);
            }
        });
        // In the NORTH slot of the BorderLayout the grid keeps its preferred height and stays at
        // the top instead of stretching to fill the panel.
        JPanel editorPanel = new JPanel(new GridBagLayout());
        this.add(editorPanel, BorderLayout.NORTH);
        
        // Row 0 holds the checkbox across both columns. In rows 1 to 3 each label sits in column 0
        // with weight 0, and its field sits in column 1 with weightx 1.0 and horizontal fill, so
        // the fields take all extra width. Labels get a top inset of 8 against 5 for the fields,
        // so each label sits 3 pixels lower than its field.
        editorPanel.add(this.dialogRequiredCheckBox, 
            new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        editorPanel.add(new JLabel("R function name:"), 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0, 0));

        editorPanel.add(this.functionNameField, 
            new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        editorPanel.add(new JLabel("Metadata resource:"), 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0, 0));

        editorPanel.add(this.metadataResourceField, 
            new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        editorPanel.add(new JLabel("Layout resource:"), 
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0, 0));

        editorPanel.add(this.layoutResourceField, 
            new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        // The button in row 4 spans both columns, but fill NONE keeps it at its preferred width,
        // anchored at the left.
        editorPanel.add(this.editLayoutButton, 
            new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }
    
    public Class<RPTPassParametersToRScriptActionSpec> getActionSpecClass()
    {
        return RPTPassParametersToRScriptActionSpec.class;
    }

    public Component getEditorComponent()
    {
        return this;
    }

    /**
     * spec must not be null. All four widgets are overwritten, replacing any text typed earlier.
     */
    public void setActionSpec(RPTPassParametersToRScriptActionSpec spec)
    {
        this.dialogRequiredCheckBox.setSelected(spec.isDialogRequired());
        this.layoutResourceField.setText(spec.getLayoutResource());
        this.metadataResourceField.setText(spec.getMetadataResource());
        this.functionNameField.setText(spec.getFunctionName());
    }

    /**
     * Each call returns a new spec, so later edits in the panel do not change a spec already
     * returned.
     */
    public RPTPassParametersToRScriptActionSpec getActionSpec()
    {
        RPTPassParametersToRScriptActionSpec spec = new RPTPassParametersToRScriptActionSpec();
        spec.setDialogRequired(this.dialogRequiredCheckBox.isSelected());
        spec.setLayoutResource(this.layoutResourceField.getText());
        spec.setMetadataResource(this.metadataResourceField.getText());
        spec.setFunctionName(this.functionNameField.getText());
        return spec;
    }

    /**
     * Validates in order the layout resource, the metadata resource and the function name,
     * throwing at the first failure; the checkbox is not checked. Each resource needs non-empty
     * text and must be reported as existing by ResourceLoader. A ResourceLoaderException during
     * that check is rethrown as ActionConfigurationException, with its message on a new line.
     */
    public void checkEditorData() throws ActionConfigurationException
    {
        String layoutResource = this.layoutResourceField.getText();
        if (UtilityFunctions.isEmpty(layoutResource)) {
            throw new ActionConfigurationException("Layout resource is not specified");
        }
        try {
            if (!ResourceLoader.doesResourceExist(layoutResource)) {
                throw new ActionConfigurationException("Layout resource does not exist: " + layoutResource);
            }
        }
        catch (ResourceLoaderException e) {
            throw new ActionConfigurationException("Cannot check if layout resource exists: " + layoutResource + "\n" + e.getMessage()); //$NON-NLS-2$
        }
        
        String metadataResource = this.metadataResourceField.getText();
        if (UtilityFunctions.isEmpty(metadataResource)) {
            throw new ActionConfigurationException("Metadata resource is not specified");
        }
        try {
            if (!ResourceLoader.doesResourceExist(metadataResource)) {
                throw new ActionConfigurationException("Metadata resource does not exist: " + metadataResource);
            }
        }
        catch (ResourceLoaderException e) {
            throw new ActionConfigurationException("Cannot check if metadata resource exists: " + metadataResource + "\n" + e.getMessage()); //$NON-NLS-2$
        }
        
        if (UtilityFunctions.isEmpty(this.functionNameField.getText())) {
            throw new ActionConfigurationException("R function name is not specified");
        }
    }

    /**
     * Field initializers run right after the JPanel super constructor and before the constructor
     * body, so these widgets exist when the body adds the listener and lays them out.
     */
    private JCheckBox dialogRequiredCheckBox = new JCheckBox("Edit fields before execution"); 
    private JTextField layoutResourceField = new JTextField();
    private JTextField metadataResourceField = new JTextField();
    private JTextField functionNameField = new JTextField();
    private JButton editLayoutButton = new JButton("Edit Layout..."); 
}
