package com.zalrizo.report.trigger.falsetotrue.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.edit.view.util.RPTVMatchedTreeExprEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.edit.view.RPTVFalseToTrueExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class RPTVFalseToTrueTreeTriggerSpecEditorPanel extends
		RPTVFalseToTrueExprTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The key handed to the condition combo box through getExpressionKey.
	 */
	private static final String expressionKey = "FalseToTrueTreeTrigger";

	private IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider;

	/**
	 * Default constructor.
	 */
	public RPTVFalseToTrueTreeTriggerSpecEditorPanel() {
		super();
	}

	/**
	 * Constructor taking the element spec.
	 * 
	 * @param elementSpec
	 *            the element spec.
	 */
	public RPTVFalseToTrueTreeTriggerSpecEditorPanel(IRPTElementSpec elementSpec) {
		super(elementSpec);
	}

	/**
	 * Create the element spec.
	 * 
	 * @return the element spec.
	 */
	protected IRPTElementSpec createElementSpec() {
		// matchedExprEditor_ is assigned in createMainAcceptancePanel and is used here without a
		// null check. A null expression is stored as an empty string.
		BoolExpr expr = matchedExprEditor_.getExpression();
		// The level selected in the tree editor is saved with the spec, so reopening the spec
		// restores that level.
		return new RPTFalseToTrueTreeTriggerElementSpec(getTriggerId(),
				expr != null ? expr.toSQLString() : "", getFiringExpression(),
				getTriggerDescriptionField().getText(), matchedTemplateField_
						.getText(), getFiringTemplateField().getText(),
				getMetaDataIdentifier(), getOutputFieldIds(),
				actionsAcceptancePanel_.getAcceptedActions(),
				getTreeExprEditor().getSelectedLevel());
	}

	/**
	 * Sets the entity spec for the editor.
	 * 
	 * @param elementSpec
	 *            the entity spec.
	 */
	public void setElementSpec(IRPTElementSpec elementSpec) {
		((RPTVMatchedTreeExprEditorPanel) matchedExprEditor_)
				.setSelectedLevel(((RPTFalseToTrueTreeTriggerElementSpec) elementSpec)
						.getLevelIdentifier());
		// The spec's level is put into the tree editor before the base class applies the spec. The
		// overridden setFieldsMetaData reads the selected level, so this order matters.
		super.setElementSpec(elementSpec);
	}

	/**
	 * Get the available levels for editing the trigger.
	 * 
	 * @return the levels.
	 */
	public Object[] getAvailableLevelIds() {
		return getTreeExprEditor().getAvailableLevelIds();
	}

	/**
	 * Set the available levels for editing the trigger.
	 * 
	 * @param availableLevelIds
	 *            the available levels.
	 */
	public void setAvailableLevelIds(Object[] availableLevelIds) {
		getTreeExprEditor().setAvailableLevelIds(availableLevelIds);
	}

	/**
	 * Set the fields meta data provider associated with this editor.
	 * 
	 * @param fieldsMetaDataProvider
	 *            the fields meta data provider.
	 */
	public void setFieldsMetaDataProvider(
			IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider) {
		this.fieldsMetaDataProvider = fieldsMetaDataProvider;
		// store the firing expression
		String firingExpr = getFiringExpression();
		// Metadata is reloaded for the level currently selected, not for any level the provider
		// might default to.
		refreshFieldsMetaData(getTreeExprEditor().getSelectedLevel());
		// set the firing expression again such that the procedures affecting
		// the
		// firing expression panel do not render the content to be lost
		setFiringExpression(firingExpr);
	}

	/**
	 * Refresh the fields meta data provided the selected level id.
	 * 
	 * @param levelId
	 *            the level id.
	 */
	private void refreshFieldsMetaData(Object levelId) {
		// Without a provider, metadata comes from the metadata identifier and goes through the
		// overridden setFieldsMetaData, which trims it to the level's fields. Nothing happens when
		// the identifier is null.
		if (fieldsMetaDataProvider == null) {
			if (getMetaDataIdentifier() != null) {
				setFieldsMetaData(RPTTriggerUtilities
						.getFieldsMetaData(getMetaDataIdentifier()));
			}
		} else {
			// With a provider, a null level leaves the current metadata untouched. super is called
			// directly because the provider already returns per-level metadata.
			if (levelId != null) {
				super.setFieldsMetaData(fieldsMetaDataProvider
						.getFieldsMetaData(levelId));
			}
		}
	}

	/**
	 * Create the actions acceptance panel.
	 * 
	 * @return the actions acceptance panel.
	 */
	protected JComponent createMainAcceptancePanel() {
		actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel();
		matchedExprEditor_ = new RPTVMatchedTreeExprEditorPanel(
				getMetaDataIdentifier(), actionsAcceptancePanel_);
		// Changing the level reloads metadata for the new level and clears the firing expression,
		// since its fields may not exist at that level.
		getTreeExprEditor().addPropertyChangeListener("levelId",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						refreshFieldsMetaData(evt.getNewValue());
						setFiringExpression("");
					}
				});
		// The tree editor's component wraps the acceptance panel, so that component is returned
		// rather than the acceptance panel itself.
		return matchedExprEditor_.getEditorComponent();
	}

	/**
	 * Set the fields meta data for the panel.
	 * 
	 * @param fieldsMetaData
	 *            the fields meta data.
	 */
	protected void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		// Without a provider, the given metadata is cut down to the fields of the selected level.
		// With a provider, the argument is ignored and the provider's metadata for that level is
		// used.
		Object levelId = getTreeExprEditor().getSelectedLevel();
		IFieldsMetaData levelFieldsMetaData;
		if (fieldsMetaDataProvider == null) {
			levelFieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(
					fieldsMetaData, RPTTriggerUtilities
							.getTreeLevelsMetaData(getMetaDataIdentifier())
							.getFieldIdentifiers(levelId));
		} else {
			levelFieldsMetaData = fieldsMetaDataProvider
					.getFieldsMetaData(levelId);
		}
		super.setFieldsMetaData(levelFieldsMetaData);
	}

	/**
	 * Returns the tree matched expression editor.
	 * 
	 * @return treeExprEditor the tree matched expression editor.
	 */
	private RPTVMatchedTreeExprEditorPanel getTreeExprEditor() {
		// matchedExprEditor_ is always created as a RPTVMatchedTreeExprEditorPanel in
		// createMainAcceptancePanel, which makes this cast hold.
		return (RPTVMatchedTreeExprEditorPanel) matchedExprEditor_;
	}

	/**
	 * Get the key for editing the conditions.
	 * 
	 * @return the key.
	 */
	protected String getExpressionKey() {
		return expressionKey;
	}
}
