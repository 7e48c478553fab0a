/*
 * Two-tab panel that pairs a field-selection dual table ("Fields") with a renderer format panel
 * ("Format"). Whenever the dual table fires an action, the format panel is reinitialized with its
 * own settings key and schema but with the dual table's current target data, so the format tab
 * follows the chosen fields. Only the fields panel's settings are saved and restored, nested under
 * a single container key.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VEditTablePropertiesPanel extends JPanel {

    private static final long serialVersionUID = -922910929458091993L;
    
    private static final String FIELDS_PANEL_KEY = "Fields Panel";
    
    private VDualTablePanel fieldsOrderPanel;
    private VSelectionConfigRendererPanel formatPanel;
    
    public VEditTablePropertiesPanel() {
        super();    
        setLayout(new BorderLayout());
               
        JTabbedPane tabbedPane = new JTabbedPane();
        
        fieldsOrderPanel = createFieldsOrderPanel();
        fieldsOrderPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5)); // top left bottom right
        tabbedPane.addTab("Fields", fieldsOrderPanel);
        // The listener reads the formatPanel field when the event fires, so it uses the panel that
        // is created and assigned a few lines below.
        fieldsOrderPanel.addDualTableListener(new VDualTablePanel.DualTableListener() {

            public void actionPerformed(VDualTablePanel.DualTableActionEvent e) {
                formatPanel.initialization(
                    formatPanel.getRendererSettingsKey(),
                    fieldsOrderPanel.getTargetData(),
                    formatPanel.getRendererSchema());
            }
        });
        
        formatPanel = createFormatPanel();
        formatPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5)); // top left bottom right
        tabbedPane.addTab("Format", formatPanel);
        
        add(tabbedPane);
    }
    
    protected VDualTablePanel createFieldsOrderPanel() {
        // The two-level panel gets a target table with two columns: the selected field name and a
        // check column.
        VDualTablePanel dualTablePanel = new FieldsOrderPanel(this, true);
        dualTablePanel.setSourceColumnNames("Available fields");
        dualTablePanel.setTargetColumnNames("Selected fields", "Check");
        return dualTablePanel;
    }
    
    protected VSelectionConfigRendererPanel createFormatPanel() {
        return new VSelectionConfigRendererPanel(true) {
            private static final long serialVersionUID = -3396450177014499122L;

            @Override
            protected boolean isSupersetMode() {
                return true;
            }        
        };
    }
    
    public void saveSettings(ISettingsSaver saver) {
        // The fields panel writes into a fresh saver, whose root is then attached under
        // FIELDS_PANEL_KEY so its entries stay separate from the caller's.
        ISettingsSaver fieldsPanelSaver = new SettingsSaver();
        fieldsOrderPanel.saveSettings(fieldsPanelSaver);
        saver.addContainer(FIELDS_PANEL_KEY, fieldsPanelSaver.getRoot());
    }
    
    public void restoreSettings(ISettingsSaver settingsSaver) {
        // A null saver is passed on as null, which leaves the no-settings case to the fields
        // panel.
        fieldsOrderPanel.restoreSettings(
            settingsSaver != null
            ? settingsSaver.getChildSaver(FIELDS_PANEL_KEY)
            : null);
    }
    
    public VDualTablePanel getFieldsOrderPanel() {
        return fieldsOrderPanel;
    }
    
    public VSelectionConfigRendererPanel getSelectionConfigRendererPanel() {
        return formatPanel;
    }
}
