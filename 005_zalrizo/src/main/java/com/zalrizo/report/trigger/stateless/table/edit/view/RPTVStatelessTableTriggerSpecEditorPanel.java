/*
 * Concrete condition panel for table triggers. Its acceptance area is an accepted-actions panel
 * labelled "Record:", and it builds an RPTStatelessTableTriggerElementSpec from the widget values.
 * An alternative fields metadata, when set, takes precedence over any metadata passed to
 * setFieldsMetaData.
 */
package com.zalrizo.report.trigger.stateless.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.stateless.edit.view.RPTVStatelessExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.IFieldsMetaData;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class RPTVStatelessTableTriggerSpecEditorPanel extends
		RPTVStatelessExprTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String expressionKey = "StatelessTableTrigger";
	/**
	 * When non-null, overrides every value passed to setFieldsMetaData.
	 */
	private IFieldsMetaData alternativeFieldsMetaData;
	
	public RPTVStatelessTableTriggerSpecEditorPanel() {
		
	}
	
	public RPTVStatelessTableTriggerSpecEditorPanel(
			IRPTElementSpec triggerElementSpec) {
		super(triggerElementSpec);
	}

	protected JComponent createAcceptancePanel() {
		actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel("Record:");
		actionsAcceptancePanel_.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		return actionsAcceptancePanel_;
	}

	/**
	 * actionsAcceptancePanel_ is assigned in createAcceptancePanel, which must have run before
	 * this.
	 */
	protected IRPTElementSpec createElementSpec() {
		return new RPTStatelessTableTriggerElementSpec(getTriggerId(),
				getFiringExpression(),
				getTriggerDescriptionField().getText(),
				getFiringTemplateField().getText(),
				getMetaDataIdentifier(),
				getOutputFieldIds(),
				actionsAcceptancePanel_.getAcceptedActions());
	}
	
	protected String getExpressionKey() {
		return expressionKey;
	}

	/**
	 * The current text is saved first and restored last, so the condition keeps its text but is
	 * rebound to the new metadata. For null, metadata is looked up from getMetaDataIdentifier()
	 * through the overriding setFieldsMetaData, which passes it on because the field is now null.
	 * For non-null, super is called directly with the alternative.
	 */
	public void setAlternativeFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		alternativeFieldsMetaData = fieldsMetaData;
		String currentExpr = getFiringExpression();
		if (alternativeFieldsMetaData == null) {
			setFieldsMetaData(RPTTriggerUtilities
					.getFieldsMetaData(getMetaDataIdentifier()));
		}
		else {
			super.setFieldsMetaData(alternativeFieldsMetaData);
		}
		setFiringExpression(currentExpr);
	}
	
	/**
	 * While an alternative is set, the data argument is ignored.
	 */
	public void setFieldsMetaData(IFieldsMetaData data) {
		super.setFieldsMetaData(alternativeFieldsMetaData != null ? 
				alternativeFieldsMetaData : data);
	}

}
