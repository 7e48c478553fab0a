/*
 * A two-tab editor for a whole alert viewer settings object. The General tab edits table
 * appearance and the Message Templates tab edits the message pattern formats. The constructor
 * builds both tabs through overridable factory methods, so both editor fields are set before any
 * setter or getter runs. setAlertViewerSettings splits a settings object across the two tabs, and
 * getAlertViewerSettings builds a new one from them.
 */
package com.zalrizo.view.alert;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class VAlertViewerPropertiesEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned in createContentComponent during construction. The setters and getters use both
     * panel fields without a null check, so overriding factory methods must return non-null
     * panels.
     */
    protected VAlertGeneralTableInfoEditorPanel generalInfoPanel_;
    protected VAlertPatternFormatsEditorPanel alertPatternFormatsEditorPanel_;

    VAlertViewerPropertiesEditorPanel() {
        prepare();
    }

    public void setAlertViewerSettings(IAlertViewerSettings settings) {
        // A null settings object clears the general tab with null, but the formats tab gets the
        // shared empty formats array rather than null.
        generalInfoPanel_.setGeneralTableInfo(settings != null ? settings.getGeneralTableInfo() : null);
        alertPatternFormatsEditorPanel_.setAlertPatternFormats(settings != null ? settings.getAlertMessagePatternFormats() : AlertViewerSettings.EMPTY_MESSAGE_FORMATS);
    }

    public IAlertViewerSettings getAlertViewerSettings() {
        // Builds a new settings object on each call from whatever both tabs currently hold.
        return new AlertViewerSettings(generalInfoPanel_.getGeneralTableInfo(),
                                       alertPatternFormatsEditorPanel_.getAlertPatternFormats());
    }

    /**
     * Only the formats tab takes part in restore and store; the general tab has no such step here.
     */
    protected void restoreSettings() {
        alertPatternFormatsEditorPanel_.restoreSettings();
    }

    protected void storeSettings() {
        alertPatternFormatsEditorPanel_.storeSettings();
    }

    protected void prepare() {
        setLayout(new BorderLayout());
        add(createContentComponent(), BorderLayout.CENTER);

    }

    protected Component createContentComponent() {
        JTabbedPane tabsPanel  = createTabbedPane();

        generalInfoPanel_ = createGeneralInfoPanel();
        tabsPanel.addTab("General", generalInfoPanel_);

        alertPatternFormatsEditorPanel_ = createAlertPatternFormatsEditor();
        tabsPanel.addTab("Message Templates", alertPatternFormatsEditorPanel_);

        return tabsPanel;
    }

    protected JTabbedPane createTabbedPane() {
        return new JTabbedPane();
    }

    protected VAlertGeneralTableInfoEditorPanel createGeneralInfoPanel() {
        VAlertGeneralTableInfoEditorPanel result = new VAlertGeneralTableInfoEditorPanel();
        // The header text wrapping controls are hidden in this General tab.
        result.setHeaderTextWrappingEditorVisible(false);

        return result;
    }

    protected VAlertPatternFormatsEditorPanel createAlertPatternFormatsEditor() {
        VAlertPatternFormatsEditorPanel result = new VAlertPatternFormatsEditorPanel();

        return result;
    }
}
