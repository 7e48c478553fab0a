/*
 * An abstract Swing editor for condition-based trigger specs that builds a tabbed pane with a
 * "Condition" tab and an "Output Data" tab. The "Condition" tab stacks a subclass-supplied
 * acceptance panel above a subclass-supplied condition panel, and the "Output Data" tab holds a
 * dual table of field ids. setElementSpec loads a spec into the description and firing templates,
 * the field metadata, the output field tables and the optional accepted-actions panel.
 * getElementSpec asks the subclass for a fresh spec through createElementSpec and then attaches
 * the panel's current field metadata. The firing template members and the output page stay null
 * until createSpecEditorPane has run, so the methods that use them depend on that call.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTextFormatEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class RPTVConditionTriggerSpecEditorPanel extends RPTVBaseTriggerSpecEditorPanel {
    private static final long serialVersionUID = 1L;
    // properties
    public static final String PROPERTY_FIELDS_METADATA = "fieldsMetaData";
    // tabs names
    protected static final String TAB_CONDITIONS_NAME = "Condition";
    protected static final String TAB_OUTPUT_DATA_NAME = "Output Data";
    // templates names
    protected static final String FIRING_TEMPLATE = "Firing info output template";
    // template fields
    protected VTextFormatEditor firingTemplateField_;
    // gui components
    protected RPTVFieldsDualTablePanel outputDataEditorPanel_;
    protected IRPTTriggerElementSpecEditor.EditPanel firingTemplateEditor_;
    protected JComponent acceptancePanel_;
    protected JComponent conditionPanel_;
    protected RPTVTriggerAcceptedActionsEditorPanel actionsAcceptancePanel_;
    private Object metaDataIdentifier;
    private IFieldsMetaData fieldsMetaData;

    public RPTVConditionTriggerSpecEditorPanel() {
        super();
    }

    public RPTVConditionTriggerSpecEditorPanel(IRPTElementSpec element) {
        super(element);
    }

    // sets visibility of firing info template editor
    public boolean isFiringTemplateEditorVisible() {
        // Despite the comment above, this only reads visibility; it dereferences the panel built
        // in createFiringTemplateControls, so it fails with NullPointerException before that runs.
        return firingTemplateEditor_.isVisible();
    }

    public void setFiringTemplateEditorVisible(boolean visible) {
        firingTemplateEditor_.setVisible(visible);
    }

    @Override
    protected void setComponentsEnabled() {
        super.setComponentsEnabled();
        // The firing template editor is hidden by default after the base enabling step, so callers
        // must reveal it explicitly with setFiringTemplateEditorVisible(true).
        setFiringTemplateEditorVisible(false);
    }

    /**
     * Creates panel for editing output data.
     * 
     * @return panel.
     */
    protected RPTVFieldsDualTablePanel createOutputDataPage() {
        return new RPTVFieldsDualTablePanel();
    }

    @Override
    public IRPTElementSpec getElementSpec() {
        // The cast requires createElementSpec to return a RPTConditionTriggerElementSpec; whatever
        // metadata that spec carried is replaced with the panel's current metadata.
        RPTConditionTriggerElementSpec spec = (RPTConditionTriggerElementSpec)createElementSpec();
        spec.setFieldsMetaData(getFieldsMetaData());
        return spec;
    }

    @Override
    public void setElementSpec(IRPTElementSpec element) {
        super.setElementSpec(element);
        // The element must be a RPTConditionTriggerElementSpec, otherwise a ClassCastException
        // follows after the base class has already loaded its part.
        RPTConditionTriggerElementSpec spec = (RPTConditionTriggerElementSpec)element;
        ((VTextFormatEditor)triggerDescriptionField_).setText(spec.getTriggerOutputTemplate());
        firingTemplateField_.setText(spec.getFiringInfoOutputTemplate());
        metaDataIdentifier = spec.getMetaDataIdentifier();
        // Metadata is pushed into the template editors before the field lists are filled; the
        // spec's metadata must not be null, because the next line reads all field ids from it.
        setFieldsMetaData(spec.getFieldsMetaData());
        Object[] fieldIds = spec.getFieldsMetaData().getAllFieldIds();
        Object[] outputFields = spec.getOutputFieldIds();
        if (outputDataEditorPanel_ != null) {
            // The source table gets every field id not already chosen, so no id sits in both
            // tables: for example, fields {a,b,c} with output {b} give source {a,c} and target
            // {b}.
            outputDataEditorPanel_.setSourceData(UtilityFunctions.excludeFromArray(fieldIds, outputFields));
            outputDataEditorPanel_.setTargetData(outputFields);
        }
        // Each load returns the view to the first tab, the "Condition" tab.
        if (specEditorPane_ instanceof JTabbedPane) {
            ((JTabbedPane)specEditorPane_).setSelectedIndex(0);
        }
        // the accepted actions panel is optional
        if (actionsAcceptancePanel_ != null) {
            actionsAcceptancePanel_.setAcceptedActions(spec.getAcceptedSourceActions());
        }
    }

    public JComponent getConditionPanel() {
        return conditionPanel_;
    }

    protected Object[] getOutputFieldIds() {
        // The target side of the dual table holds the fields chosen for output; this requires the
        // output page to exist.
        return outputDataEditorPanel_.getTargetData();
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        firingTemplateField_.setEnabled(editable);
        // Unlike setElementSpec, this has no null check, so it assumes createSpecEditorPane has
        // already built the output page.
        outputDataEditorPanel_.setEnabled(editable);
        // the accepted actions panel is optional
        if (actionsAcceptancePanel_ != null) {
            actionsAcceptancePanel_.setEditable(editable);
        }
    }

    protected VTextFormatEditor getTriggerDescriptionField() {
        return (VTextFormatEditor)triggerDescriptionField_;
    }

    protected VTextFormatEditor getFiringTemplateField() {
        return firingTemplateField_;
    }

    @Override
    protected JComponent createSpecEditorPane() {
        // The firing template controls are created here but are not placed in this pane.
        createFiringTemplateControls();
        // create condition tabs with additional accepted actions panel on the top
        // they are united in a tab pane
        conditionPanel_ = new JPanel(new GridBagLayout());
        // Row 0 has weighty 0, so it keeps its preferred height and stretches only horizontally;
        // row 1 has weighty 1 and takes all remaining vertical space.
        conditionPanel_.add(createAcceptancePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        conditionPanel_.add(createConditionPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The output page comes from an overridable factory, so subclasses can supply their own
        // dual table panel.
        outputDataEditorPanel_ = createOutputDataPage();
        outputDataEditorPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.addTab(TAB_CONDITIONS_NAME, conditionPanel_);
        tabPane.addTab(TAB_OUTPUT_DATA_NAME, outputDataEditorPanel_);
        return tabPane;
    }

    protected void createFiringTemplateControls() {
        firingTemplateField_ = new VTextFormatEditor();
        firingTemplateEditor_ = new IRPTTriggerElementSpecEditor.EditPanel(FIRING_TEMPLATE, firingTemplateField_, true);
    }

    @Override
    protected JComponent createTriggerDescriptionField() {
        // The description field is always a VTextFormatEditor, which is what the casts in
        // setElementSpec and getTriggerDescriptionField rely on.
        return new VTextFormatEditor();
    }

    protected void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        // The old value is kept so that listeners receive both the old and new metadata;
        // firePropertyChange sends nothing when the two are equal and non-null.
        IFieldsMetaData old = this.fieldsMetaData;
        this.fieldsMetaData = fieldsMetaData;
        // Both template editors must already exist, because the metadata drives what each text
        // format editor offers.
        getTriggerDescriptionField().setFieldsMetaData(fieldsMetaData);
        getFiringTemplateField().setFieldsMetaData(fieldsMetaData);
        firePropertyChange(PROPERTY_FIELDS_METADATA, old, this.fieldsMetaData);
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    protected Object getMetaDataIdentifier() {
        return metaDataIdentifier;
    }

    /*
     * Creates element spec from coping this particular editor panel state at the time of call.
     */
    protected abstract IRPTElementSpec createElementSpec();

    /**
     * Creates component containing accepted actions checkboxes and display label depending on trigger type.
     * 
     * @return component.
     */
    protected abstract JComponent createAcceptancePanel();

    /*
     * Creates tab containing trigger condition depending on trigger type.
     * 
     * @return component.
     */
    protected abstract JComponent createConditionPanel();
}
