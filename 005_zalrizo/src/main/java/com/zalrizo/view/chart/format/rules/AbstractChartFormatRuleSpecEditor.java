package com.zalrizo.view.chart.format.rules;

import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;

import java.awt.Component;

/**
 * abstract base class for all chart format rule spec editors
 */
public abstract class AbstractChartFormatRuleSpecEditor implements IChartFormatRuleSpecEditor {
    /**
     * flag shows that editors functionality is enabled
     */
    private static final boolean enabled = true;
    /**
     * flag indicates on-deman editor creation
     */
    private static boolean createEditorOnDemand = true;

    /**
     * editor component instance
     */
    protected Component editorComponent_;

    /**
     * constructor
     */
    public AbstractChartFormatRuleSpecEditor() {
        // prepare_() runs from this constructor, so an eager createEditorComponent() executes
        // before subclass fields are initialized.
        prepare_();
    }

    protected void prepare_() {
        // creates editor component instance
        if (!isCreateEditorOnDemand())
            editorComponent_ = createEditorComponent();
    }

    /**
     * helper method to create editor component
     *
     * @return created editor component
     */
    protected abstract Component createEditorComponent();

    // @see IChartFormatRuleSpecEditor.getEditorComponent(IChartPointMetaData, IChartFormatRuleSpec)
    public Component getEditorComponent(IChartPointMetaData metaData, IChartFormatRuleSpec spec) {
        // may be null if on-demand feature enabled
        if (editorComponent_ == null)
            editorComponent_ = createEditorComponent();
        // initialize editor component
        initialize(metaData);
        // set specification
        setFormatRuleSpec(spec);
        // The order matters: create the component if needed, bind the meta data, then set the
        // spec, so the spec is shown against the current meta data.
        return editorComponent_;
    }

    // @see IChartFormatRuleSpecEditor.getEditorComponent(IChartPointMetaData, Object)
    public Component getEditorComponent(IChartPointMetaData metaData, Object fieldId) {
        // Without an override the default spec is null, and setFormatRuleSpec receives null.
        return getEditorComponent(metaData, createDefaultChartFormatRuleSpec(fieldId));
    }

    /**
     * default method to create specification used as default entity
     *
     * @param fieldId   field identifier
     * @return created spec
     */
    protected IChartFormatRuleSpec createDefaultChartFormatRuleSpec(Object fieldId) {
        return null;
    }

    /**
     * check if createEditorOnDemand() feature used
     * @return <code>true</code> if so, <code>false</code> otherwise
     */
    public boolean isCreateEditorOnDemand() {
        // The flag is static and shared by all editors. Changing it affects only editors
        // constructed afterwards, because eager creation happens in the constructor.
        return createEditorOnDemand;
    }

    /**
     * sets createEditorOnDemand property flag value
     * @param flag   new flag value
     */
    public static final void setCreateEditorOnDemand(boolean flag) {
        createEditorOnDemand = flag;
    }

    /**
     * initialize editor component
     * @param metaData  chart point meta data instance
     */
    protected abstract void initialize(IChartPointMetaData metaData);

    /**
     * sets editing specification
     * @param rules   spec instance
     */
    public abstract void setFormatRuleSpec(IChartFormatRuleSpec rules);
}
