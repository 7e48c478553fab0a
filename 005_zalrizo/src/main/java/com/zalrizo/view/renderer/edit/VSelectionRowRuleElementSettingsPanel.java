/*
 * A selection variant of the row-rule settings panel that covers only background and foreground,
 * building a SelectionRowRuleElementSettings from the inherited controls.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.SelectionRowRuleElementSettings;

class VSelectionRowRuleElementSettingsPanel extends VAbstractRowRuleElementSettingsPanel<SelectionRowRuleElementSettings> {
    
    private static final long serialVersionUID = 1L;

    /*package*/ VSelectionRowRuleElementSettingsPanel() {
    }
    
    public void setRowRuleElementImpl(SelectionRowRuleElementSettings selectionRowRuleElementSettings) {
    }

    public SelectionRowRuleElementSettings getRowRuleElement() {
        SelectionRowRuleElementSettings result = null;
        // Returns null unless the background or foreground apply box is ticked. Each color is
        // passed only when both its apply and custom boxes are ticked, and null otherwise.
        if (this.applyBackgroundCheckBox_.isSelected() || this.applyForegroundCheckBox_.isSelected()) {
            result = new SelectionRowRuleElementSettings(
                    this.applyBackgroundCheckBox_.isSelected(), 
                    this.applyBackgroundCheckBox_.isSelected() && this.customBackgroundCheckBox_.isSelected() ? this.backgroundSelector_.getColor() : null,
                    this.backgroundTransparentCheckBox_.isSelected(),
                    this.applyForegroundCheckBox_.isSelected(), 
                    this.applyForegroundCheckBox_.isSelected() && this.customForegroundCheckBox_.isSelected() ? this.foregroundSelector_.getColor() : null, 
                    getPriority());            
        }        
        return result;
    }
}
