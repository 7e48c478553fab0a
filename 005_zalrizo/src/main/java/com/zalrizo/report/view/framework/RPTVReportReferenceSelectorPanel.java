package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTReportManagerRegistry;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * RPTVReportReferenceSelectorPanel is a view panel used for selecting and editing report references list. 
 */
public class RPTVReportReferenceSelectorPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The references editor panel
     */
    protected RPTVTableStyleReferencesPanel referencesPanel_;

    /**
     * Creates RPTVReportReferenceSelectorPanel instance with default RPTReportManagerRegistry
     */
    public RPTVReportReferenceSelectorPanel() {
        // Uses the shared registry and starts with no available or unavailable references.
        this(RPTReportManagerRegistry.getInstance(), null, null);
    }

    /**
     * Creates RPTVReportReferenceSelectorPanel instance with specified available and unavailable references
     * 
     * @param availableReferences specified available references
     * @param unavailableReferences specified unavailable references
     */
    public RPTVReportReferenceSelectorPanel(IRPTReportReference[] availableReferences,
            IRPTReportReference[] unavailableReferences) {
        this(RPTReportManagerRegistry.getInstance(), availableReferences, unavailableReferences);
    }

    /**
     * Creates RPTVReportReferenceSelectorPanel instance with specified management registry
     * @param registry specified registry instance.
     */
    public RPTVReportReferenceSelectorPanel(RPTReportManagerRegistry registry) {
        this(registry, null, null);
    }

    /**
     * Creates RPTVReportReferenceSelectorPanel instance with specified available and unavailable references
     * 
     * @param registry specified registry instance.
     * @param availableReferences specified available references
     * @param unavailableReferences specified unavailable references
     */
    public RPTVReportReferenceSelectorPanel(RPTReportManagerRegistry registry,
            IRPTReportReference[] availableReferences, IRPTReportReference[] unavailableReferences) {
        // The editor panel must exist before setReportReferences, which delegates to it; prepare
        // then adds it to the layout.
        super();

        // create objects

        referencesPanel_ = createReferencesEditorPanel(registry);

        // init objects
        setReportReferences(availableReferences, unavailableReferences);

        // prepare
        prepare();
    }

    protected void prepare() {
        setLayout(new BorderLayout(5, 5));
        add(referencesPanel_, BorderLayout.CENTER);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(RPTReportManagerRegistry registry) {
        return new RPTVTableStyleReferencesPanel(registry);
    }

    public RPTVStateQueryEditorPanel getQueryEditor() {
        return referencesPanel_.getQueryEditor();
    }

    public IRPTReportReference[] getReportReferences() {
        return referencesPanel_.getReferences();
    }

    public IRPTReportReference[] getUnavailableReportReferences() {
        return referencesPanel_.getUnavailableReferences();
    }

    public void setReportReferences(IRPTReportReference[] availableReferences,
            IRPTReportReference[] unavailableReferences) {
        // The arrays are passed to the editor panel as given, including null.
        referencesPanel_.setReferences(availableReferences, unavailableReferences);
    }

    /**
     * Returns referencesPanel
     */
    public RPTVTableStyleReferencesPanel getTableStyleReferencesPanel() {
        return referencesPanel_;
    }
}
