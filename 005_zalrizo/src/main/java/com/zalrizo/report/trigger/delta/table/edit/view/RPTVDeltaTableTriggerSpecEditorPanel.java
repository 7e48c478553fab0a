/*
 * Table variant of the delta expression editor panel. createElementSpec gathers the inherited
 * editors' values into a RPTDeltaTableTriggerElementSpec. The acceptance panel is labelled
 * "Record:". An alternative fields metadata, once set, overrides any metadata later passed to
 * setFieldsMetaData. Clearing the alternative reloads metadata through RPTTriggerUtilities from
 * the spec's metadata identifier.
 */
package com.zalrizo.report.trigger.delta.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.delta.edit.view.RPTVDeltaExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.IFieldsMetaData;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Editor panel for Delta trigger
 */
public class RPTVDeltaTableTriggerSpecEditorPanel extends RPTVDeltaExprTriggerSpecEditorPanel {

    private static final long serialVersionUID = 1L;
    private static final String DELTA_TABLE_FILTER_KEY = "DeltaTableTriggerFilter";

	/** Constructs new empty trigger editor */
    public RPTVDeltaTableTriggerSpecEditorPanel() {
        super();
    }

    /**
     * Constructs new editor initialized with supplied elementSpec
     * @param spec element spec to operate with
     */
    public RPTVDeltaTableTriggerSpecEditorPanel(IRPTElementSpec spec) {
        super(spec);
    }

    /**
     * When non-null, this metadata wins over every argument given to setFieldsMetaData; null means
     * the argument is used as given.
     */
    private IFieldsMetaData alternativeFieldsMetaData;

    protected IRPTElementSpec createElementSpec() {

		// A null matchedExprEditor_ gives an empty match expression string. The arguments are
		// positional, so their order must follow the RPTDeltaTableTriggerElementSpec constructor.
		return new RPTDeltaTableTriggerElementSpec( getTriggerId(),
                                                    (matchedExprEditor_ != null)? matchedExprEditor_.getExpression().toSQLString() : "",
                                                    getFilterExpression(),
                                                    getTriggerDescriptionField().getText(),
                                                    matchedTemplateField_.getText(),
                                                    getFiringTemplateField().getText(),
                                                    deltaConditionEditor_.getFieldName(),
                                                    deltaConditionEditor_.getOperation(),
                                                    deltaConditionEditor_.getValue(),
                                                    deltaConditionEditor_.isDeltaAbsolute(),
                                                    getDeltaCalculationMode(),
                                                    getMetaDataIdentifier(),
                                                    outputDataEditorPanel_.getTargetData(),
                                                    actionsAcceptancePanel_.getAcceptedActions(),
                                                    deltaConditionEditor_.isSimpleModeEnabled()
                                                 );
}

    protected JComponent  createMainAcceptancePanel() {

      // Assigned to the inherited field because createElementSpec reads the accepted actions from
      // actionsAcceptancePanel_.
      actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel( "Record:" );
      actionsAcceptancePanel_.setBorder( BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );

          return actionsAcceptancePanel_;
    }


    /**
     * Sets fields metadata for this trigger spec editor panel. If called with null
     * argument sets field metadata bound to specification meta data identifier.
     * @param fmd IFieldsMetaData to be set
     */
    public void setAlternativeFieldsMetaData(IFieldsMetaData fmd) {
        alternativeFieldsMetaData = fmd;
        // With null, metadata is rebuilt from the metadata identifier. It goes through the
        // override below, which passes it on unchanged because the alternative is now null.
        if (alternativeFieldsMetaData == null) {
            setFieldsMetaData(RPTTriggerUtilities.getFieldsMetaData(getMetaDataIdentifier()));
        }
        else {
            // Calls super directly, since the override would pick the same alternative anyway.
            super.setFieldsMetaData(alternativeFieldsMetaData);
        }
    }

    public void setFieldsMetaData(IFieldsMetaData fmd) {
        // Example: after setAlternativeFieldsMetaData(a), a call of setFieldsMetaData(b) installs
        // a; after setAlternativeFieldsMetaData(null), the same call installs b.
        super.setFieldsMetaData(alternativeFieldsMetaData != null ? alternativeFieldsMetaData : fmd);
    }

    protected String getExpressionKey() {
    	// Differs from the tree panel's key, DeltaTreeTriggerFilter.
    	return DELTA_TABLE_FILTER_KEY;
    }
}
