/*
 * Adds "Apply font" and "Apply alignment" check boxes to the inherited settings grid, placed above
 * the priority panel. getRowRuleElement combines them with the inherited background and foreground
 * controls into a RowRuleElementSettings, and returns null when no apply box is ticked.
 * setRowRuleElementImpl loads the two boxes from the given settings. Both boxes report changes to
 * the inherited rule-change handler and re-run the inherited enabling logic.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.RowRuleElementSettings;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Default implementation of VAbstractRowRuleElementSettingsPanel.
 * 
 */
class VRowRuleElementSettingsPanel extends VAbstractRowRuleElementSettingsPanel<RowRuleElementSettings> {
    
    private static final long serialVersionUID = 1L;

    /**
     * Font check-box.
     */
    protected JCheckBox applyFontCheckBox_ = new JCheckBox();
    
    /**
     * Alignment check-box.
     */
    protected JCheckBox applyAlignmentCheckBox_ = new JCheckBox();

    /** 
     * Creates a new VRowRuleElementSettingsPanel.
     */
    VRowRuleElementSettingsPanel() {
        // The two check-box fields are set before this runs, because field initializers run after
        // the superclass constructor and before this body.
        buildComponents();
    }

    /** 
     * Gets the built row rule element.  The object containing all the data 
     * to change for the filter rule.
     * @return the built row-rule, or null when nothing is applied.
     */
    public RowRuleElementSettings getRowRuleElement() {
        RowRuleElementSettings res = null;
        // The result stays null unless at least one of the four apply boxes is ticked.
        if (applyBackgroundCheckBox_.isSelected() ||
            applyForegroundCheckBox_.isSelected() ||
            applyFontCheckBox_.isSelected() ||
            applyAlignmentCheckBox_.isSelected()) {
            res = new RowRuleElementSettings(
                    applyBackgroundCheckBox_.isSelected(), 
                    applyBackgroundCheckBox_.isSelected() && customBackgroundCheckBox_.isSelected() ? backgroundSelector_.getColor() : null,
                    backgroundTransparentCheckBox_.isSelected(),
                    applyForegroundCheckBox_.isSelected(), 
                    applyForegroundCheckBox_.isSelected() && customForegroundCheckBox_.isSelected() ? foregroundSelector_.getColor() : null, 
                    applyFontCheckBox_.isSelected(),                     
                    applyAlignmentCheckBox_.isSelected(), 
                    getPriority());            
        }        
        return res;
    }
    
    /** 
     * Sets initial values to the panel.
     * @param rowRuleElement - contains the data for the panel to show.
     */
    public void setRowRuleElementImpl(RowRuleElementSettings rowRuleElement) {
        // A null argument clears both boxes.
        if (rowRuleElement != null) {
            applyFontCheckBox_.setSelected(rowRuleElement.isApplyFont());
            applyAlignmentCheckBox_.setSelected(rowRuleElement.isApplyAlignment());
        } else {
            applyFontCheckBox_.setSelected(false);
            applyAlignmentCheckBox_.setSelected(false);
        }
    }    
    
    /**
     * Builds the components of this panel.
     */
    private void buildComponents() {
        // define the listeners
        ActionListener ruleChangeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rowRuleChanged(e);
            }
        };
        ActionListener enablingListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateControlsEnabling();
            }
        };
            
        // set titles and action-listeners
        applyFontCheckBox_.setText("Apply font");
        applyAlignmentCheckBox_.setText("Apply alignment");
        // Each box gets two listeners: one reports the rule change and the other refreshes which
        // controls are enabled.
        applyFontCheckBox_.addActionListener(ruleChangeListener);
        applyAlignmentCheckBox_.addActionListener(ruleChangeListener);
        applyFontCheckBox_.addActionListener(enablingListener);
        applyAlignmentCheckBox_.addActionListener(enablingListener);
        
        // add these check-boxes above the priority panel
        settingsPanel_.remove(priorityPanel_);
        settingsPanel_.add(applyFontCheckBox_, 
                new GridBagConstraints(0, 4, 3, 1, 0.0, 1.0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE, 
                        new Insets(0, 0, 0, 0), 1, 1));
        settingsPanel_.add(applyAlignmentCheckBox_, 
                new GridBagConstraints(0, 5, 3, 1, 0.0, 1.0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE, 
                        new Insets(0, 0, 2, 0), 1, 1));
        settingsPanel_.add(priorityPanel_, 
                new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0, 
                        GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                        new Insets(0, 5, 0, 0), 1, 1));
        
        // enable/disable controls
        updateControlsEnabling();
    }  
}
