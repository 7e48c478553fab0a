/*
 * Panel holding two row-rule enabling check boxes above a zebra settings sub-panel. All zebra
 * getters and setters pass straight through to that sub-panel. Settings and schema must be given
 * to the constructor, because prepare uses them at once to build the zebra panel and to decide
 * whether each check box can be used. When the settings do not allow a rule kind, its box is
 * disabled and the setter never ticks it.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.ZebraRuleSettings;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class VAdvancedSettingsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    protected IFieldsMetaDataRendererSettings settings_;

    private IRendererSchema rendererSchema;
    
    protected JCheckBox rowRuleEnablingCheckBox_;
    
    protected JCheckBox selectionRowRuleEnablingCheckBox_;
    
    protected VZebraSettingsPanel zebraSettingsPanel_;
    
    
    public VAdvancedSettingsPanel(final IFieldsMetaDataRendererSettings settings, final IRendererSchema rendererSchema) {
        this.settings_ = settings;
        this.rendererSchema = rendererSchema;
        prepare();
    }
    
    
    /**
     * A box is ticked only when the settings allow that rule kind. For example, enabled true with
     * isRowRuleAllowed false leaves it unticked.
     */
    public void setRowRuleEnabled(boolean enabled) {
        rowRuleEnablingCheckBox_.setSelected(enabled && settings_.isRowRuleAllowed());
    }
    
    
    public void setSelectionRowRuleEnabled(boolean enabled) {
        selectionRowRuleEnablingCheckBox_.setSelected(enabled && settings_.isSelectionRowRuleAllowed());
    }
    
    
    /**
     * Reports the box as it stands, so for a disallowed rule kind this returns false unless the
     * box was ticked by other means.
     */
    public boolean isRowRuleEnabled() {
        return rowRuleEnablingCheckBox_.isSelected();
    }
    
    
    public boolean isSelectionRowRuleEnabled() {
        return selectionRowRuleEnablingCheckBox_.isSelected();
    }
    
    
    public void setZebraEnabled(boolean enabled) {
        zebraSettingsPanel_.setZebraEnabled(enabled);
    }
    
    
    public boolean isZebraEnabled() {
        return zebraSettingsPanel_.isZebraEnabled();
    }
    
    
    public ZebraRuleSettings getZebraSettings() {
        return zebraSettingsPanel_.getZebraSettings();
    }
    
    
    public void setZebraSettings(ZebraRuleSettings settings) {
        zebraSettingsPanel_.setZebraSettings(settings);
    }
    

    /**
     * Called from the constructor after both fields are assigned. It reads settings_ and
     * rendererSchema, so both must be set by then.
     */
    protected void prepare() {
        this.setLayout(new BorderLayout());
        
        rowRuleEnablingCheckBox_ = new JCheckBox("Enable row rules");
        selectionRowRuleEnablingCheckBox_ = new JCheckBox("Enable selection row rules");
        JPanel rowEnabilingPanel = new JPanel();
        rowEnabilingPanel.setLayout(new BoxLayout(rowEnabilingPanel, BoxLayout.Y_AXIS));
        rowEnabilingPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Row Rules "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)
        ));
        rowEnabilingPanel.add(rowRuleEnablingCheckBox_);
        rowEnabilingPanel.add(selectionRowRuleEnablingCheckBox_);

        // The zebra panel gets the same settings and schema that this panel received.
        zebraSettingsPanel_ = new VZebraSettingsPanel(settings_, this.rendererSchema);
        zebraSettingsPanel_.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" \"Zebra\" Settings "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)
        ));
        
        
        // The enabled state is fixed here from the settings and is not re-evaluated later.
        rowRuleEnablingCheckBox_.setEnabled(settings_.isRowRuleAllowed());
        selectionRowRuleEnablingCheckBox_.setEnabled(settings_.isSelectionRowRuleAllowed());

        this.add(rowEnabilingPanel, BorderLayout.NORTH);
        this.add(zebraSettingsPanel_, BorderLayout.CENTER);
    }    
}
