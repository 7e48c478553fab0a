package com.zalrizo.report.trigger.falsetotrue.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.edit.view.RPTVFalseToTrueExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.IFieldsMetaData;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class RPTVFalseToTrueTableTriggerSpecEditorPanel extends
		RPTVFalseToTrueExprTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The key handed to the condition combo box through getExpressionKey.
	 */
	private static final String expressionKey = "FalseToTrueTableTrigger";

	private IFieldsMetaData alternativeFieldsMetaData;

	/**
	 * Default constructor.
	 */
	public RPTVFalseToTrueTableTriggerSpecEditorPanel() {
		super();
	}

	/**
	 * Constructor taking the element spec.
	 * 
	 * @param elementSpec
	 *            the element spec.
	 */
	public RPTVFalseToTrueTableTriggerSpecEditorPanel(IRPTElementSpec elementSpec) {
		super(elementSpec);
	}

	/**
	 * Create the element spec.
	 * 
	 * @return the element spec.
	 */
	protected IRPTElementSpec createElementSpec() {
		// With no matched expression editor, the matching condition is stored as an empty string.
		return new RPTFalseToTrueTableTriggerElementSpec(triggerIdField_
				.getText(), matchedExprEditor_ != null
				&& matchedExprEditor_.getExpression() != null ? matchedExprEditor_
				.getExpression().toSQLString() : "", getFiringExpression(),
				getTriggerDescriptionField().getText(),
				matchedTemplateField_.getText(), getFiringTemplateField()
						.getText(), getMetaDataIdentifier(),
				outputDataEditorPanel_.getTargetData(),
				actionsAcceptancePanel_.getAcceptedActions());
	}

	/**
	 * Create the actions acceptance panel.
	 * 
	 * @return the actions acceptance panel.
	 */
	protected JComponent createMainAcceptancePanel() {
		actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel(
				"Record:");
		actionsAcceptancePanel_.setBorder(BorderFactory.createEmptyBorder(0, 5,
				5, 5));
		return actionsAcceptancePanel_;
	}

	/**
	 * Get the key for editing the conditions.
	 * 
	 * @return the key.
	 */
	protected String getExpressionKey() {
		return expressionKey;
	}

	public void setAlternativeFieldsMetaData(
			IFieldsMetaData alternativeFieldsMetaData) {
		// Non-null alternative metadata takes precedence. Null falls back to the metadata looked
		// up by the metadata identifier.
		this.alternativeFieldsMetaData = alternativeFieldsMetaData;
		// store the firing expression
		String firingExpr = getFiringExpression();
		// The firing text is read before the metadata switch and applied again afterwards, because
		// setFiringExpression rebuilds the combo box's expression against the new metadata.
		if (this.alternativeFieldsMetaData == null) {
			super.setFieldsMetaData(RPTTriggerUtilities
					.getFieldsMetaData(getMetaDataIdentifier()));
		} else {
			super.setFieldsMetaData(this.alternativeFieldsMetaData);
		}
		// set the firing expression again such that the procedures affecting
		// the
		// firing expression panel do not render the content to be lost
		setFiringExpression(firingExpr);
	}

	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		// While alternative metadata is set, it wins over whatever is passed in here.
		super.setFieldsMetaData(this.alternativeFieldsMetaData != null ? this.alternativeFieldsMetaData
				: fieldsMetaData);
	}
}
