/*
 * A condition editor for entity-expression triggers that adds a matched-entity output template
 * above a subclass-supplied main acceptance panel. It extends each loading, editability,
 * visibility and metadata step of the parent to cover that template and an expression editor that
 * a subclass may create.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.RPTEntityTriggerElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VTextFormatEditor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class RPTVEntityExprTriggerSpecEditorPanel extends RPTVConditionTriggerSpecEditorPanel {
    private static final long serialVersionUID = 1L;
    // template names
    protected static final String MATCHED_TEMPLATE = "Matched entity output template";
    // editors
    protected IRPTMatchedExpressionEditor matchedExprEditor_;
    // template fields
    protected VTextFormatEditor matchedTemplateField_;
    // gui components
    protected IRPTTriggerElementSpecEditor.EditPanel matchedTemplateEditor_;

    public RPTVEntityExprTriggerSpecEditorPanel() {
        super();
    }

    public RPTVEntityExprTriggerSpecEditorPanel(IRPTElementSpec element) {
        // The implicit no-argument super constructor runs first and the spec is then loaded;
        // loading needs matchedTemplateField_ to exist by then.
        setElementSpec(element);
    }

    // sets visibility of matched output template
    public boolean isMatchedTemplateEditorVisible() {
        return matchedTemplateEditor_.isVisible();
    }

    public void setMatchedTemplateEditorVisible(boolean visible) {
        matchedTemplateEditor_.setVisible(visible);
    }

    @Override
    protected void setComponentsEnabled() {
        super.setComponentsEnabled();
        // The matched template editor is hidden along with the firing template editor, so both
        // start hidden.
        setMatchedTemplateEditorVisible(false);
    }

    @Override
    protected JComponent createAcceptancePanel() {
        JPanel topPanel = new JPanel(new BorderLayout());
        // matched entity output template
        matchedTemplateField_ = new VTextFormatEditor();
        // The matched template members are created inside the acceptance panel factory, so they
        // exist only once the condition tab has been built.
        matchedTemplateEditor_ = new IRPTTriggerElementSpecEditor.EditPanel(MATCHED_TEMPLATE, matchedTemplateField_, true);
        topPanel.add(matchedTemplateEditor_, BorderLayout.NORTH);
        topPanel.add(createMainAcceptancePanel(), BorderLayout.CENTER);
        return topPanel;
    }

    /**
     * Creates low level acceptance panel containing accepted actions checkboxes and display label.
     * 
     * @return component.
     */
    protected abstract JComponent createMainAcceptancePanel();

    @Override
    public void setTriggerIdEditorVisible(boolean visible) {
        triggerIdEditor_.setVisible(visible);
    }

    @Override
    public boolean isTriggerIdEditorVisible() {
        return triggerIdEditor_.isVisible();
    }

    @Override
    public void setElementSpec(IRPTElementSpec element) {
        super.setElementSpec(element);
        RPTEntityTriggerElementSpec spec = (RPTEntityTriggerElementSpec)element;
        // By this point super.setElementSpec has already passed the metadata through the
        // overridden setFieldsMetaData below.
        matchedTemplateField_.setText(spec.getMatchedEntityOutputTemplate());
        // if expression editor has been created by subclass
        if (matchedExprEditor_ != null) {
            // The expression editor receives the same metadata identifier that the parent stores
            // from the spec.
            matchedExprEditor_.setMetaDataIdentifier(spec.getMetaDataIdentifier());
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        matchedTemplateField_.setEnabled(editable);
        // if expression editor has been created by subclass
        if (matchedExprEditor_ != null) {
            matchedExprEditor_.getEditorComponent().setEnabled(editable);
        }
    }

    @Override
    protected void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        // The matched template field is updated before the super call, so that when the property
        // change fires, all three template editors already hold the new metadata.
        matchedTemplateField_.setFieldsMetaData(fieldsMetaData);
        super.setFieldsMetaData(fieldsMetaData);
    }
}
