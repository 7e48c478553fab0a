/*
 * Swing panel that edits a RPTChartElementSpec. A dual table moves the numeric fields of a chart
 * metadata into an ordered list of data fields, and a text format editor holds the label template.
 * setElementSpec and setChartMetaDataIdentifier look up field metadata through MetaDataRegistry
 * and call reinitControls, which refills both tables and the label text from a spec.
 * getElementSpec builds the spec back from the panel: one FieldValueCalculator with a fieldId
 * parameter per data field, plus a TemplateLabelCalculator whose templateString is the label text.
 * The fields chartMetaDataIdentifier, fieldsMetaData and labelCalculatorParameters carry state
 * between these calls.
 */
package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.IRPTCoordinateCalculatorParameters;
import com.zalrizo.report.chart.RPTCalculatorParameters;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTextFormatEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chart element specification editor panel.
 */
public class RPTVChartSpecEditorPanel extends JPanel
{
    /** For serialization */
    private static final long serialVersionUID = 1L;

    /** Editor title. */
    public static final String EDITOR_TITLE = "Data";
    
    /** Resize weight of the dual table panel. */
    private static final double RESIZE_WEIGHT = 0.5;
    
    /**
     * Construct a <code>RPTVChartSpecEditorPanel</code>.
     */
    public RPTVChartSpecEditorPanel()
    {
        super();
        
        // Builds the child components and loads the default metadata while the object is being
        // constructed.
        prepare();
    }
    
    /**
     * Prepare the panel.
     */
    protected void prepare()
    {
        setLayout(new BorderLayout(5, 5));
        add(createEventTypePanel(), BorderLayout.NORTH);
        add(createDataPanel(), BorderLayout.CENTER);
        
        // Must come after createDataPanel, because setChartMetaDataIdentifier calls getElementSpec
        // and reinitControls, which use dualTablePanel and labelsEditor. At this point the target
        // table is empty, so getElementSpec yields a spec with zero coordinates, and
        // reinitControls puts every numeric field of the default metadata into the source table.
        setChartMetaDataIdentifier(((IRPTChartMetaData) MetaDataRegistry.getInstance()
                .getDefaultMetaData(IRPTChartMetaData.class)).getIdentifier());
    }
    
    /**
     * Create panel to modify field assignments.
     * 
     * @return field assignment panel
     */
    protected JComponent createDataPanel()
    {
        dualTablePanel = new RPTVDualTablePanel(true);
        
        dualTablePanel.setResizeWeight(RESIZE_WEIGHT);
        // Both tables start empty until field metadata is loaded.
        dualTablePanel.setSourceData(new Object[0]);
        dualTablePanel.setTargetData(new Object[0]);
        dualTablePanel.setMultiRowMovement(true);
        
        dualTablePanel.setSourceColumnNames("Available numeric fields");
        // The target table gets two column titles.
        dualTablePanel.setTargetColumnNames("Data fields", "");

        dualTablePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        JPanel dataPanel = new JPanel(new BorderLayout(5, 5));
        // labelsEditor is assigned here, before prepare calls setChartMetaDataIdentifier, which
        // reads it.
        labelsEditor = createLabelsTemplate();
        
        dataPanel.add(dualTablePanel, BorderLayout.CENTER);
        dataPanel.add(labelsEditor, BorderLayout.SOUTH);

        return dataPanel;
    }

    /**
     * Create editor for data labels.
     * 
     * @return labels editor
     */
    protected VTextFormatEditor createLabelsTemplate()
    {
        VTextFormatEditor result = new VTextFormatEditor();
        result.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Labels"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        return result;
    }
    
    /**
     * Create event type panel.
     * 
     * @return chart event type panel
     */
    protected JComponent createEventTypePanel()
    {
        JPanel result = new JPanel(new BorderLayout(5, 5));
        JLabel eventTypeLabel = new JLabel("Event type:");
        eventTypeLabel.setDisplayedMnemonic('e');
        result.add(eventTypeLabel, BorderLayout.WEST);
        
        // A single fixed choice that is disabled below, so this panel only displays the event
        // type.
        JComboBox eventTypesCombo = new JComboBox(new Object[] { "Record Event" });
        eventTypeLabel.setLabelFor(eventTypesCombo);
        result.add(eventTypesCombo, BorderLayout.CENTER);
        
        eventTypesCombo.setEnabled(false);
        eventTypeLabel.setEnabled(false);

        result.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createCompoundBorder(
                                    BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                    BorderFactory.createEtchedBorder()),
                                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
             
        return result;
    }

	/** {@inheritDoc} */
	public boolean requestDefaultFocus()
	{
		// Focus goes to the source table, and true is returned in every case.
		dualTablePanel.getSourceTable().requestFocus();
		return true;
	}    

	/**
	 * Enable or disable this component, depending on the value of the parameter <CODE>b</CODE>.
	 * 
	 * @param b
	 *            If <CODE>true</CODE>,
	 *            this component is enabled; otherwise
	 *            this component is disabled.
	 */
	public void setEditable(boolean b)
	{
		// Only the labels editor and the dual table follow the flag; the event type controls stay
		// disabled.
		labelsEditor.setEnabled(b);
        dualTablePanel.setEnabled(b);
	}
    
    /**
     * Reinitialize the controls after the external configuration change.
     * 
     * @param elementSpec_ the specification being edited
     */
    protected void reinitControls(RPTChartElementSpec elementSpec_)
    {
        // Cleared so label parameters from a previous spec do not survive; they are rebuilt below
        // only when a spec is given.
        labelCalculatorParameters = null;
        
        // The labels editor receives the same field metadata, or null.
        labelsEditor.setFieldsMetaData(fieldsMetaData);
        
        // With no field metadata, the tables and the label text keep their current contents.
        if(fieldsMetaData != null){

            Object[] ids = fieldsMetaData.getAllFieldIds();
            List numericFieldIds = new ArrayList();

            // Collect the fields that have a numeric representation.
            for (int i = 0; i != ids.length; i++)
            {
                // Only fields whose type can have a numeric representation are offered as data
                // fields.
                if (Value.canHaveNumericRepresentation(
                        fieldsMetaData.getFieldMetaDataById(ids[i]).getType()))
                {
                    numericFieldIds.add(ids[i]);
                }
            }
    
            // Field ids must be Strings here, since toArray into a String[] throws
            // ArrayStoreException otherwise.
            String[] freeFields =
                    (String[]) numericFieldIds.toArray(new String[numericFieldIds.size()]);

            if (elementSpec_ != null)
            {
                // Each coordinate of the spec becomes one row of the target table, in order.
                int calculatorCount = elementSpec_.getCoordinateCount();
                Object[] targetFields = new Object[calculatorCount];
    
                for (int i = 0; i != calculatorCount; i++)
                {
                    Object calculatorId = elementSpec_.getCoordinateCalculatorIdentifierAt(i);
                    // Only FieldValueCalculator is supported; any other id throws before either
                    // table is changed.
                    if ("FieldValueCalculator".equals(calculatorId))
                    {
                        targetFields[i] =
                                elementSpec_.getCoordinateCalculatorParametersAt(i).getParameterValue("fieldId");

                    }
                    else
                    {
                        throw new IllegalArgumentException(
                                "This editor doesn't support calculator with id: " + calculatorId
                                        + " (only " + "FieldValueCalculator" + ")");
                    }
                }
                
                dualTablePanel.setTargetData(targetFields);
    
                // The free numeric fields, with those already chosen as targets excluded, become
                // the source list.
                Object[] sourceFields = UtilityFunctions.excludeFromArray(freeFields, targetFields);
    
                String[] nonSelected = new String[sourceFields.length];
                for (int i = 0; i < nonSelected.length; i++)
                {
                    nonSelected[i] = sourceFields[i].toString();
                }
                
                dualTablePanel.setSourceData(nonSelected);
                // Copies the spec's label parameters into a new editable object, so later
                // setParameter calls change the copy rather than the spec's own parameters; a null
                // source gives an empty set.
                labelCalculatorParameters =
                        new RPTCalculatorParametersEditable(elementSpec_.getLabelCalculatorParameters());

                // A missing templateString parameter leaves the label text null.
                Object templateString =
                        labelCalculatorParameters != null ? labelCalculatorParameters.getParameterValue("templateString")
                                : null;
                setLabelTemplateString(templateString != null ? templateString.toString() : null);
            }
            else
            {
                // Without a spec, every numeric field is available, none is selected and the label
                // text is cleared.
                dualTablePanel.setSourceData(freeFields);
                dualTablePanel.setTargetData(new Object[0]);
                setLabelTemplateString(null);
            }
        }
    }
    
    /**
     * Get label template string from the template editor.
     * 
     * @return label template string
     */
    protected String getLabelTemplateString()
    {
        return labelsEditor.getText();
    }

    /**
     * Set label template string to the template editor.
     * 
     * @param templateString_ label template string
     */
    protected void setLabelTemplateString(String templateString_)
    {
        labelsEditor.setText(templateString_);
    }
    
    /**
     * Initialize the component with data from <code>elementSpec_</code>.
     * 
     * @param elementSpec_
     *            the chart element specification
     */
    public void setElementSpec(IRPTElementSpec elementSpec_)
    {
        // A null spec keeps the current metadata identifier.
        if (elementSpec_ != null)
        {
            // A spec of another type fails this cast; RPTVChartSpecEditor checks the type before
            // calling.
            setChartMetaDataIdentifier(((RPTChartElementSpec)elementSpec_).getChartMetaDataIdentifier());
        }
        // For a non-null spec, reinitControls has already run once inside
        // setChartMetaDataIdentifier with the panel's current state; this second call loads the
        // given spec.
        reinitControls((RPTChartElementSpec) elementSpec_);
    }
    
    /**
     * Set the chart meta data identifier and reload the fields meta data.
     * 
     * @param chartMetaDataIdentifier_ the identifier of the chart meta data
     */
    public void setChartMetaDataIdentifier(Object chartMetaDataIdentifier_)
    {
        if (chartMetaDataIdentifier == null
                || !chartMetaDataIdentifier.equals(chartMetaDataIdentifier_))
        {
            chartMetaDataIdentifier = chartMetaDataIdentifier_;
        }
        // The metadata is looked up again on every call, even when the identifier is unchanged.
        fieldsMetaData =
                ((IRPTChartMetaData) MetaDataRegistry.getInstance().getMetaData(chartMetaDataIdentifier))
                        .getFieldsMetaData();
        
        // Rebuilds the controls from the panel's own current state, so the chosen data fields and
        // the label text carry over to the newly loaded metadata.
        reinitControls((RPTChartElementSpec) getElementSpec());
    }
    
    /**
     * Create a report element specification based on the data.
     * 
     * @return the edited chart element specification
     */
    public IRPTElementSpec getElementSpec()
    {
        // The target table's rows are the chosen data field ids, in display order.
        String[] measurementFieldNames = dualTablePanel.getTargetData();
        IRPTCoordinateCalculatorParameters[] parameters =
                new IRPTCoordinateCalculatorParameters[measurementFieldNames.length];
        Object[] calculatorIdentifiers = new Object[parameters.length];
        
        for (int i = 0; i != parameters.length; i++)
        {
            // Each data field becomes one coordinate calculator with a single fieldId parameter.
            parameters[i] =
                    new RPTCalculatorParameters(new Object[] { "fieldId" },
                            new Object[] { measurementFieldNames[i].toString() });

            calculatorIdentifiers[i] = "FieldValueCalculator";
        }
        
        Object labelCalculatorIdentifier = "TemplateLabelCalculator";
        // Created only when no spec has been loaded since the last reset; templateString is then
        // overwritten with the current editor text on every call.
        if (labelCalculatorParameters == null)
        {
            labelCalculatorParameters = new RPTCalculatorParametersEditable();
        }
        labelCalculatorParameters.setParameter("templateString", getLabelTemplateString());
        
        // The same label parameters object goes into every spec built here until reinitControls
        // replaces it, and the spec takes the current chartMetaDataIdentifier.
        return new RPTChartElementSpec(calculatorIdentifiers, parameters,
                labelCalculatorIdentifier, labelCalculatorParameters, chartMetaDataIdentifier);

    }
    
    /** Component dealing with field and columns assignments. */
    private RPTVDualTablePanel dualTablePanel;
    
    /** Editor of the labels template string. */
    private VTextFormatEditor labelsEditor;
    
    /** Identifier of the chart meta data. */
    private Object chartMetaDataIdentifier;
    
    /** All fields meta data. */
    private IFieldsMetaData fieldsMetaData; 
    
    /** Parameters of the label calculator. */
    private RPTCalculatorParametersEditable labelCalculatorParameters;    
}
