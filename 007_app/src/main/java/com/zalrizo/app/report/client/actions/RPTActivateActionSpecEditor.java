/*
 * Swing panel for editing an activate-view spec: a label and an editable combo box of open report
 * names. getActionSpec builds a spec from the trimmed combo text, and setActionSpec loads a spec's
 * view name into the combo, rejecting other spec types.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTActivateActionSpecEditor extends JPanel implements IActionSpecEditor {
	private static final long serialVersionUID = 1L;
	
    private VComboBox viewNameComboBox;
    
    /**
     * The combo must exist before preparePanel adds it to the layout.
     */
    public RPTActivateActionSpecEditor() {
    		viewNameComboBox = createViewNameComboBox();
		preparePanel();                  
    }

    public void checkEditorData() throws ActionConfigurationException {
    }

    public IActionSpec getActionSpec() {
        // Trimmed so surrounding spaces typed by the user do not become part of the view name.
        String viewName = viewNameComboBox.getText().trim();
        return new RPTActivateActionSpec(viewName);
    }

    public Class<RPTActivateActionSpec> getActionSpecClass() {
        return RPTActivateActionSpec.class;
    }

    public Component getEditorComponent() {
        return this;
    }

    public void setActionSpec(IActionSpec spec) {
        if (!(spec instanceof RPTActivateActionSpec)) {
            throw new IllegalArgumentException("Instance of " + getActionSpecClass().getName() + " expected.");
        }
        RPTActivateActionSpec specTMP = (RPTActivateActionSpec) spec;
        viewNameComboBox.setText(specTMP.getViewName());
    }   

    //----------------------------------------- PROTECTED

    protected void preparePanel() {

        setLayout(new GridBagLayout());

        add(new JLabel("Report:"), new GridBagConstraints(
                0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));

        add(viewNameComboBox, new GridBagConstraints(
                1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 3, 0), 0, 0));

        // Empty filler panel in row 2, spanning both columns with weight 1 in both directions,
        // takes the spare space and keeps the label and combo at the top.
        add(new JPanel(), new GridBagConstraints(
                0, 2, 2, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Offers the names of the reports open now but stays editable, so a name not currently open
     * can be typed; no item is preselected.
     */
    protected VComboBox createViewNameComboBox() {
        VComboBox combo = new VComboBox(RPTNavigateActionSpecEditor.getAllOpenReportNames());
        combo.setEditable(true);
        combo.setSelectedItem(null);
        return combo;
    }
}
