/*
 * Tree variant of the delta expression editor panel. Its matched expression editor is a
 * RPTVMatchedTreeExprEditorPanel, created in createMainAcceptancePanel. That editor's selected
 * level decides which field metadata is installed. Metadata comes from fieldsMetaDataProvider for
 * that level when a provider is set. Otherwise it comes from the identifier's metadata, reduced to
 * the level's field identifiers. A "levelId" property listener reapplies metadata and refreshes
 * the delta condition editor whenever the level changes. createElementSpec adds the selected level
 * to the RPTDeltaTreeTriggerElementSpec.
 */
package com.zalrizo.report.trigger.delta.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.tree.IRPTTreeFieldsMetaDataProvider;
import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElementSpec;
import com.zalrizo.report.trigger.delta.edit.view.RPTVDeltaExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerAcceptedActionsEditorPanel;
import com.zalrizo.report.trigger.edit.view.util.RPTVMatchedTreeExprEditorPanel;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Editor panel for Delta trigger
 */
public class RPTVDeltaTreeTriggerSpecEditorPanel extends RPTVDeltaExprTriggerSpecEditorPanel {

    private static final long serialVersionUID = 1L;
    private static final String DELTA_TREE_FILTER_KEY = "DeltaTreeTriggerFilter";

	/** Constructs new empty trigger editor */
    public RPTVDeltaTreeTriggerSpecEditorPanel() {
        super();
    }

    /**
     * Constructs new editor initialized with supplied elementSpec
     * @param spec element spec to operate with
     */
    public RPTVDeltaTreeTriggerSpecEditorPanel(IRPTElementSpec spec) {
        super(spec);
    }

    protected Object[] getAvailableLevelIds() {
        // Works only after createMainAcceptancePanel has stored the tree editor in
        // matchedExprEditor_.
        return getMatchedTreeExprEditor().getAvailableLevelIds();
    }

    protected void setAvailableLevelIds(Object[] availableLevelIds) {
        getMatchedTreeExprEditor().setAvailableLevelIds(availableLevelIds);
    }
    
    /**
     * Null means metadata is derived from the metadata identifier and the tree levels metadata.
     */
    private IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider;
    
    public void setFieldsMetaDataProvider(IRPTTreeFieldsMetaDataProvider fieldsMetaDataProvider) {
        this.fieldsMetaDataProvider = fieldsMetaDataProvider;
        // Refreshes metadata for the level already selected, so the new provider takes effect
        // without a level change.
        updateFieldsMetaData(getMatchedTreeExprEditor().getSelectedLevel());
    }

    protected IRPTElementSpec createElementSpec() {
        // A null expression becomes an empty string in the spec.
        ValueBoolExpr matchExpression = matchedExprEditor_.getExpression();
        return new RPTDeltaTreeTriggerElementSpec(
             			                    getTriggerId(),
                                            (matchExpression != null)? matchExpression.toSQLString() : "",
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
                                            getMatchedTreeExprEditor().getSelectedLevel(),
                                            deltaConditionEditor_.isSimpleModeEnabled());
	}

    protected void setConditions(RPTDeltaExprTriggerElementSpec spec) {
        // The level is selected before super.setConditions, so getSelectedLevel, which
        // setFieldsMetaData reads, matches the spec. The delta condition editor is then refreshed
        // with false, while the level listener passes true.
        getMatchedTreeExprEditor().setSelectedLevel(((RPTDeltaTreeTriggerElementSpec) spec).getLevelIdentifier());
        super.setConditions(spec);
        deltaConditionEditor_.setMetaData(getFieldsMetaData(), false);
    }

    protected JComponent  createMainAcceptancePanel() {
    	actionsAcceptancePanel_ = new RPTVTriggerAcceptedActionsEditorPanel();
    	// The cast in getMatchedTreeExprEditor depends on this assignment.
    	matchedExprEditor_ = new RPTVMatchedTreeExprEditorPanel( getMetaDataIdentifier(), actionsAcceptancePanel_);
    	getMatchedTreeExprEditor().addPropertyChangeListener(
                 "levelId", new PropertyChangeListener() {
    		
    			public void propertyChange(PropertyChangeEvent evt) {
    				// Uses the event's new level value, then pushes the resulting metadata into
    				// the delta condition editor.
    				updateFieldsMetaData(evt.getNewValue());
    				deltaConditionEditor_.setMetaData(getFieldsMetaData(), true);
    			}});
        return getMatchedTreeExprEditor().getEditorComponent();
    }

    private void updateFieldsMetaData(Object selectedLevel) {
        // Without a provider, metadata is reloaded by identifier through the overriding
        // setFieldsMetaData, and nothing happens if the identifier is null. With a provider but a
        // null level, metadata is left unchanged.
        if (fieldsMetaDataProvider == null) {
            if (getMetaDataIdentifier() != null) {
                setFieldsMetaData(RPTTriggerUtilities.getFieldsMetaData(getMetaDataIdentifier()));
            }
        }
        else if (selectedLevel != null) {
            // Calls super directly with the passed level; the override would look up the level
            // read from the editor instead.
            super.setFieldsMetaData(fieldsMetaDataProvider.getFieldsMetaData(selectedLevel));
        }
    }
    
    protected void setFieldsMetaData( IFieldsMetaData fmd) {
        // Example: with no provider and selected level L, only the fields listed for L in the tree
        // levels metadata survive from fmd. With a provider, fmd is ignored and the provider's
        // metadata for L is installed.
        Object selectedLevel = getMatchedTreeExprEditor().getSelectedLevel();
        IFieldsMetaData levelFieldsMetaData;
        if (fieldsMetaDataProvider == null) {
          levelFieldsMetaData = RPTVUtilityFunctions.buildFieldsMetaDataSubset(fmd,
                  RPTTriggerUtilities.getTreeLevelsMetaData(getMetaDataIdentifier()).getFieldIdentifiers(selectedLevel));
        }
        else {
            levelFieldsMetaData = fieldsMetaDataProvider.getFieldsMetaData(selectedLevel);
        }

        super.setFieldsMetaData(levelFieldsMetaData);
    }
    
    private RPTVMatchedTreeExprEditorPanel getMatchedTreeExprEditor() {
        // Valid because createMainAcceptancePanel always creates a RPTVMatchedTreeExprEditorPanel.
        return (RPTVMatchedTreeExprEditorPanel) matchedExprEditor_;
    }

    protected String getExpressionKey() {
    	return DELTA_TREE_FILTER_KEY;
    }
}
