/*
 * Concrete condition panel for tree triggers. Its acceptance area is an
 * RPTVMatchedTreeExprEditorPanel that wraps the accepted-actions panel and selects a tree level.
 * The condition's fields metadata depends on the selected level: it comes from a provider if one
 * is set, otherwise from the tree levels metadata narrowed to that level's field ids. Choosing a
 * new level clears the firing expression, while replacing the provider keeps its text.
 */
package com.zalrizo.report.trigger.stateless.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.edit.view.util.RPTVMatchedTreeExprEditorPanel;
import com.zalrizo.report.trigger.stateless.edit.view.RPTVStatelessExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class RPTVStatelessTreeTriggerSpecEditorPanel extends
		RPTVStatelessExprTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String expressionKey = "StatelessTreeTrigger";

	private IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider;
	
	public RPTVStatelessTreeTriggerSpecEditorPanel() {
	}
	
	public RPTVStatelessTreeTriggerSpecEditorPanel(
			IRPTElementSpec triggerElementSpec) {
		super(triggerElementSpec);
	}

    /**
     * The level is selected before super runs. If that selection fires the "levelId" listener,
     * which clears the condition, super.setFiringExpression then restores the spec's expression.
     * The matched condition is loaded afterwards.
     */
    @Override
    public void setElementSpec(IRPTElementSpec triggerElementSpec) {
		getMatchedTreeExprEditor().setSelectedLevel(
				((RPTStatelessTreeTriggerElementSpec)triggerElementSpec).getLevelIdentifier());
		super.setElementSpec(triggerElementSpec);
		if (matchedExprEditor_ != null) {
			matchedExprEditor_.setExpression((ValueBoolExpr) ((RPTStatelessTreeTriggerElementSpec)
					triggerElementSpec).getMatchedCondition().
					getExpression());
		}
	}

	/**
	 * The matched condition is stored as its SQL string, or "" when the editor holds no
	 * expression; the level comes from the same editor.
	 */
	protected IRPTElementSpec createElementSpec() {
		ValueBoolExpr valueBoolExpr =  matchedExprEditor_.getExpression(); 
		return new RPTStatelessTreeTriggerElementSpec(triggerIdField_
				.getText(), getFiringExpression(),
				getTriggerDescriptionField().getText(),
				getFiringTemplateField().getText(),
				getMetaDataIdentifier(),
				getOutputFieldIds(),
				actionsAcceptancePanel_.getAcceptedActions(),
				valueBoolExpr != null ? valueBoolExpr.toSQLString() : "",
				getMatchedTreeExprEditor().getSelectedLevel());
	}
	
	/**
	 * Assigns both matchedExprEditor_ and actionsAcceptancePanel_, so getMatchedTreeExprEditor is
	 * usable only after this runs. On a level change, the metadata for the new level is applied
	 * and the condition is cleared, since it was written against the previous level's fields.
	 */
	protected JComponent createAcceptancePanel() {
		actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel();
		matchedExprEditor_ = new RPTVMatchedTreeExprEditorPanel(
				getMetaDataIdentifier(), actionsAcceptancePanel_);
		getMatchedTreeExprEditor().addPropertyChangeListener(
				"levelId",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pce) {
						applyLevelFieldsMetaData(pce.getNewValue());
						setFiringExpression("");
					}
				});
		return matchedExprEditor_.getEditorComponent();
	}

	protected Object[] getAvailableLevelIds() {
		return getMatchedTreeExprEditor().getAvailableLevelIds();
	}

	protected void setAvailableLevelIds(Object[] levelIds) {
		getMatchedTreeExprEditor().setAvailableLevelIds(levelIds);
	}

	protected String getExpressionKey() {
		return expressionKey;
	}
	
	/**
	 * Saves and restores the condition text around the metadata change, so the text survives but
	 * is rebound to the provider's fields.
	 */
	public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider provider) {
		fieldsMetaDataProvider = provider;
		String currentExpr = getFiringExpression();
		applyLevelFieldsMetaData(getMatchedTreeExprEditor().getSelectedLevel());
		setFiringExpression(currentExpr);
	}

	/**
	 * Without a provider, this goes through the overriding setFieldsMetaData, which narrows the
	 * metadata to the level. With a provider and a non-null level, super is called directly with
	 * that level's metadata. With a provider but a null level, nothing changes.
	 */
	private void applyLevelFieldsMetaData(Object levelId) {
		if (fieldsMetaDataProvider == null) {
			setFieldsMetaData(RPTTriggerUtilities
					.getFieldsMetaData(getMetaDataIdentifier()));
		}
		else if (levelId != null) {
			super.setFieldsMetaData(fieldsMetaDataProvider.getFieldsMetaData(levelId));
		}
	}

	/**
	 * Without a provider, data is reduced to the field ids of the selected level from the tree
	 * levels metadata. With a provider, data is ignored and the provider's metadata for the
	 * selected level is used.
	 */
	protected void setFieldsMetaData(IFieldsMetaData data) {
		Object selectedLevel = getMatchedTreeExprEditor().getSelectedLevel();
		IFieldsMetaData currentFieldsMetaData;
		if (fieldsMetaDataProvider == null) {
			currentFieldsMetaData = RPTVUtilityFunctions
					.buildFieldsMetaDataSubset(data, RPTTriggerUtilities
							.getTreeLevelsMetaData(getMetaDataIdentifier())
							.getFieldIdentifiers(selectedLevel));
		}
		else {
			currentFieldsMetaData = fieldsMetaDataProvider
					.getFieldsMetaData(selectedLevel);
		}
		super.setFieldsMetaData(currentFieldsMetaData);
	}

	/**
	 * The cast holds because createAcceptancePanel assigns an RPTVMatchedTreeExprEditorPanel.
	 */
	private RPTVMatchedTreeExprEditorPanel getMatchedTreeExprEditor() {
		return (RPTVMatchedTreeExprEditorPanel) matchedExprEditor_;
	}

}
