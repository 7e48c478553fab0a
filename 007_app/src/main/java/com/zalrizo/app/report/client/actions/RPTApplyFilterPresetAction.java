/*
 * Resolves a saved preset and a target report view, checks that they match, and hands a row filter
 * (or null) to a subclass, which selects rows, filters them or regroups them. actionPerformed
 * looks the preset up by the spec's key and identifier. It then picks the view by name from the
 * source window, or else takes the currently selected view. For tree views it switches to the
 * spec's level and carries the active sub-view's table or chart selection across that switch. Next
 * it compares the view's field set and level with the preset key, builds a ValueBoolExpr from
 * expression presets, and calls applyFilter; grouping presets and the clear case reach applyFilter
 * with a null filter. Every error goes through showFilterError, which shows a dialog or logs a
 * warning depending on a system property.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.chart.RPTTreeSelectionChartView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelProvider;
import com.zalrizo.report.view.util.basetree.RPTTreeSelectionSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.mditree.RPTVBaseTreePanel;
import com.zalrizo.report.view.util.presets.RPTExpressionFilterPresetValue;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.RPTRowGroupingPresetValue;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.report.view.util.table.RPTRowGroupingInfo;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.framework.action.SequencingActionEvent;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public abstract class RPTApplyFilterPresetAction 
            extends AbstractConfiguredAction<RPTApplyFilterPresetActionSpec> 
            implements IUsedFieldsProvider
{

	public RPTApplyFilterPresetAction(IActionProperties properties)
	{
		super(properties);
	}

	public void actionPerformed(ActionEvent e)
	{       
		VFrame sourceFrame = ActionUtilities.getSourceFrame(e);
		
		RPTApplyFilterPresetActionSpec spec = getSpec();

    	// A null preset with a null identifier is the "clear" case: the action carries on and
    	// applyFilter receives a null filter.
    	RPTPreset preset = RPTPresetManager.getInstance().getPreset(spec.getPresetKey(), spec.getPresetIdentifier());
                
		if (preset == null && spec.getPresetIdentifier() != null)
        {
        	showFilterError(sourceFrame, "Cannot find saved filter '" + spec.getPresetIdentifier() + "'.\n" +
        			"Most likely it was removed.");
			return;
        }
		else if (preset != null
				&& !(preset.getPresetValue() instanceof RPTExpressionFilterPresetValue)
				&& !(preset.getPresetValue() instanceof RPTRowGroupingPresetValue))
        {
			showFilterError(sourceFrame, "Saved filter has incorrect type.");
			return;
        }
        
		IRPTView targetView = null;
        // With a non-empty view name, the name must resolve in the source window. A window that is
        // not an IRPTViewsProvider, or a null window, leaves targetView null and ends in the "not
        // found" error.
        if (spec.getViewName() != null && spec.getViewName().length() > 0)
        {
	        if (sourceFrame instanceof IRPTViewsProvider)
	        {
	        	targetView = ((IRPTViewsProvider) sourceFrame).findViewByName(spec.getViewName(), false, false);
	        }
	        else if (sourceFrame != null)
	        {
		        GlobalSystem.getLogFacility().warning().write(
						"Window " + sourceFrame.getClass().getName() + 
						" doesn't implement " + IRPTViewsProvider.class.getName());
	        }
	        if(targetView == null)
	    	{
	    		showFilterError(sourceFrame, "Report view with name '" + spec.getViewName() + "' is not found.");
	    		return;
	    	}
         }
        else
        {
        	// A null or empty view name falls back to the globally selected view; if that is null,
        	// the else branch below leaves filterableView null and the "No filtrable view" error
        	// is shown.
        	targetView = RPTActionDataProvider.getInstance().getSelectedView();
        }

        // Set only for a tree view whose tree is empty, so that the null filterableView below
        // returns silently instead of reporting an error.
        boolean levelChanged = false;
        IRPTFilterableView filterableView = null;
        
        if (targetView instanceof RPTTreeView) {
			RPTVBaseTreePanel treePanel = ((RPTTreeView) targetView).getTreePanel();
			if (treePanel.getTree().isTreeEmpty()) {
				levelChanged = true;
			} else {
				// Table selection is kept as row positions, while chart selection is kept as
				// record identifiers.
				int[] savedTableSelection = null;
				Set savedChartSelection = new HashSet();
				
				// remember the selection of the active sub-view so it can be restored after the level switch
				IRPTFilterableView subPanel = getActiveFilterableTreeView( targetView );
				RPTTreeSelectionChartView subChartView = null;
				
				if ( subPanel instanceof IRPTGeneralTableView ) {
					savedTableSelection = ((IRPTGeneralTableView) subPanel).getTable().getSelectedRows();
				} else if ( subPanel instanceof RPTTreeSelectionChartView ) {
					subChartView = (RPTTreeSelectionChartView) subPanel;
					IRPTRecord [] records = subChartView.getActiveRecords();
					if ( records != null ) {
						for ( IRPTRecord record : records ) {
							savedChartSelection.add( record.getIdentifier() );
						}
					}
				}
				
				
				// The spec's level is looked up among the panel's level names; an index of -1
				// leaves the current level untouched.
				int levelIndex = UtilityFunctions.indexOfInArray(spec.getLevel(), treePanel.getLevelNames());
				if(levelIndex >= 0) {
					RPTTreeSelectionSettings settings = 
						new RPTTreeSelectionSettings(levelIndex, "", false, false, false);
					treePanel.getTreeLevelSelectionSupport().setTreeSelectionSettings(settings);
				}
				
				// Fetched again after the level change, so the filter goes to whichever sub-view
				// is active now rather than the one captured before the switch.
				filterableView = getActiveFilterableTreeView(targetView);
				// Saved positions are added back as single-row intervals to the new sub-view's
				// table. For example, a selection of {2, 5} becomes addSelectionInterval(2,2) and
				// then (5,5), marking whatever rows now sit at those positions.
				if ( savedTableSelection != null && filterableView instanceof IRPTGeneralTableView ) {
					ListSelectionModel selectionModel = ((IRPTGeneralTableView) filterableView).getTable().getSelectionModel();
					for ( int index : savedTableSelection ) {
						selectionModel.addSelectionInterval( index, index );
					}
				} else if ( subChartView != null ) {
					subChartView.selectRecordsByIds( savedChartSelection);
				}
			}
		}
		else
		{
			if(targetView != null)
			{
				// Non-tree views are adapted through getAccessorOfClass; a view without that
				// accessor leaves filterableView null.
				filterableView = (IRPTFilterableView) targetView.getAccessorOfClass(IRPTFilterableView.class);
			}
		}
        
        if(filterableView == null)
        {
        	if(!levelChanged)
        	{
        		showFilterError(sourceFrame, "No filtrable view is selected.");
        	}
    		return;
        }
        
        String errMessage = null;
         
        // A preset applies only when the view's field-set name equals the key's metadata id. Level
        // providers must also match the key's level id, unless ignoreLevelAll returns true.
        if(!UtilityFunctions.propertiesEqual(
				filterableView.getFieldsMetaData().getName(), 
				spec.getPresetKey().getMetaDataId()
            )
		  )
        {
        	errMessage = "Filter is not applicable due to different field set.";
        }
        else if(filterableView instanceof IRPTTreeLevelProvider
				&&	!UtilityFunctions.propertiesEqual(
							((IRPTTreeLevelProvider) filterableView).getLevelIdentifier(),
							spec.getPresetKey().getLevelId()
                        )
				&& !ignoreLevelAll()
		)
        {
        	errMessage = "Filter is not applicable due to different level.";
        }
    	
       	if(errMessage != null)
        {
    		showFilterError(sourceFrame,  errMessage);
    		return;
        }
        
		if (preset != null && preset.getPresetValue() instanceof RPTExpressionFilterPresetValue)
        {        	            
			RPTExpressionFilterPresetValue presetValue = (RPTExpressionFilterPresetValue)preset.getPresetValue();
            String expressionStr = presetValue.getExpression();
        
			// Parameters can only come from the event wrapped in a SequencingActionEvent; any
			// other event sets e to null, so no substitution happens. When the wrapped event's
			// user data is an IValueProvider, TextFormatter fills the expression from it against
			// the view's field metadata.
			SequencingActionEvent se = e instanceof SequencingActionEvent ? (SequencingActionEvent) e : null;
			e = se != null ? se.getEvent() : null;
			 
			if (e instanceof ParameterizedActionEvent 
					&& ((ParameterizedActionEvent) e).getUserData() instanceof IValueProvider)
			{
				expressionStr = TextFormatter.getInstance().format(expressionStr, 
						(IValueProvider)((ParameterizedActionEvent) e).getUserData(), 
						filterableView.getFieldsMetaData());
			}
			
            ValueBoolExpr expr;
        	try
        	{
        		// System variables are expanded after formatting; on a parse failure the message
        		// shows the formatted but unexpanded text.
        		expr = new ValueBoolExpr(filterableView.getFieldsMetaData(),
        			SecurityUtilities.expandSystemVariables(expressionStr));
        	}
        	catch(ExprException ee)
        	{
        		showFilterError(sourceFrame, "Saved filter's expression is invalid:\n" + expressionStr);
        		return;
        	}
            
        	
        	// Check if all needed fields are present in spreadsheet
        	if(filterableView instanceof IRPTGeneralTableView
        			&& ((IRPTGeneralTableView)filterableView).getSpreadsheet() != null)
        	{
        		// For example, if the expression uses fields A and B but the view has only A and
        		// C, missedFields is [B] and the filter is refused.
        		Object[] usedFields = expr.getFieldNames(); 
            	Object[] existingFields = filterableView.getFieldsMetaData().getAllFieldIds();
            	Object[] missedFields = UtilityFunctions.excludeFromArray(usedFields, existingFields);
        	
            	if(missedFields.length > 0) 
        		{
        			showFilterError(sourceFrame, "Not enough fields to evaluate filter expression:\n" + Arrays.asList(missedFields));
        			return;
            	}
        	}        	
        	        	        
        	applyFilter(filterableView, new BoolExprRowFilter(expr));
        }
        else
        {
        	// Reached for grouping presets and for the clear case, both with a null filter.
        	applyFilter(filterableView, null);
        }
	}
	
    /**
     * Hook for subclasses: returning true skips the level comparison in actionPerformed.
     */
    protected boolean ignoreLevelAll()
	{
		return false;
	}
	
	/**
	 * Casts to RPTBaseTreeView, so only tree views may be passed. Returns null when no sub-view is
	 * active (index below 0) or when the active one is not filterable.
	 */
	private static IRPTFilterableView getActiveFilterableTreeView(IRPTView view) {
		IRPTFilterableView subPanel = null;
		IRPTTreeSelectionViewContainer container = ((RPTBaseTreeView) view).getTreeSelectionViewContainer();
		int activeTreeSelectionViewIndex = container.getActiveTreeSelectionViewIndex();
		if ( activeTreeSelectionViewIndex >= 0 ) {
			if ( container.getTreeSelectionViewAt( activeTreeSelectionViewIndex ) 
					instanceof IRPTFilterableView ) {
				subPanel = (IRPTFilterableView) container.getTreeSelectionViewAt(
						activeTreeSelectionViewIndex ); 
			}
		}
		
		return subPanel;
	}
	
	private void showFilterError(VFrame parentFrame, String message)
	{
		// Boolean.getBoolean is true only when the system property is set to "true", ignoring
		// case. In silent mode, newlines become spaces so the message fits on one log line.
		if(!Boolean.getBoolean("silentApplyFilterAction"))
    	{
			JOptionPane.showMessageDialog(parentFrame,
							message, "Error", 
							JOptionPane.ERROR_MESSAGE
			); 
    	}
		else
		{
			GlobalSystem.getLogFacility().warning().write(
					message.replace('\n', ' '));
		}
	}

	public abstract void applyFilter(IRPTFilterableView filterableView, IRowFilter filter);
	
	/**
	 * Parses the expression without field metadata only to list the field names it uses; global is
	 * not consulted. A missing or grouping preset, or a parse error (which is logged), yields an
	 * empty array.
	 */
	@Override
	public Object[] getUsedFieldIdentifiers(boolean global)
	{
		Object[] usedFields = EmptyArrays.OBJECT_ARRAY;
		RPTApplyFilterPresetActionSpec spec = getSpec();
		RPTPreset preset = RPTPresetManager.getInstance().getPreset(
				spec.getPresetKey(), spec.getPresetIdentifier());
		if (preset != null
				&& preset.getPresetValue() instanceof RPTExpressionFilterPresetValue) {
			RPTExpressionFilterPresetValue presetValue = (RPTExpressionFilterPresetValue)preset.getPresetValue();
        	String expressionStr = presetValue.getExpression();
        	try
        	{
        		BoolExpr expr = new BoolExpr(expressionStr);
        		usedFields =  expr.getFieldNames();
        	} 
        	catch(ExprException ex)
        	{
        		GlobalSystem.getLogFacility().error().write(
        		  "Expression " + "\"" + expressionStr + "\"" + 
        		  " contains error(s): " + ex.getMessage());
        	}
		}		
		return usedFields;
	}

	
	/**
	 * Selects the rows matching the filter, or clears the selection for a null filter, then
	 * optionally groups the active records and scrolls the spreadsheet to the selection.
	 */
	public static class QuickSelectAction extends RPTApplyFilterPresetAction
	{
		public QuickSelectAction(IActionProperties properties)
		{
			super(properties);
		}

		@Override
		public void applyFilter(IRPTFilterableView filterableView,	IRowFilter filter) 
		{
			// A spec of another type leaves spec null, which turns off current-selection-only mode
			// and auto-grouping.
			RPTApplyFilterPresetActionSpec.QuickSelectActionSpec spec = 
				getSpec() instanceof RPTApplyFilterPresetActionSpec.QuickSelectActionSpec ? 
						(RPTApplyFilterPresetActionSpec.QuickSelectActionSpec) getSpec() : null;
			if(filter != null)
			{			
				// A false result is reported as current-selection mode being unsupported by the
				// view; the dialog has no parent window.
				if(!filterableView.selectByRowFilter(filter,
						spec != null && spec.isCurrentSelectionOnlyMode()
									))
				{
	               JOptionPane.showMessageDialog(
                         null, "Operating with current selection is not supported for selected view.",
                         "Error", JOptionPane.ERROR_MESSAGE
                         ); 
				}
			}
			else
			{
				filterableView.clearSelection();
			}
			
			// Auto-grouping builds a grouping from the identifiers of the active records, for
			// example records r1 and r2 giving [r1.id, r2.id]; with no active records, the
			// grouping is reset to null.
			if (spec != null
					&& spec.isAutoGrouping()
					&& filterableView instanceof IRPTRecordTableView
					&& filterableView instanceof IRPTGeneralTableView)
			{
				IRPTRecordTableView table = (IRPTRecordTableView) filterableView;
				IRPTRecord[] records = table.getActiveRecords();
				if (records != null && records.length > 0)
				{
					Object[] recordIds = new Object[records.length];
					for (int i = 0; i < recordIds.length; i++)
						recordIds[i] = records[i].getIdentifier();
					table.setRecordGrouping(new RPTDefaultRecordGroupingProvider(recordIds));
				}
				else
				{
					table.setRecordGrouping(null);
				}
			}
			
			if(filterableView instanceof IRPTGeneralTableView)
			{
				VSpreadsheet spreadsheet = 
						((IRPTGeneralTableView) filterableView).getSpreadsheet();
				if(spreadsheet != null)
				{
					VUtilityFunctions.scrollTableToSelection(spreadsheet.getTable());
				}
			}
		}

		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickSelectActionSpec.class;
		}		
	}
	
	/**
	 * Clears the selection first, then passes the filter to the view as is, including null.
	 */
	public static class QuickFilterAction extends RPTApplyFilterPresetAction
	{
		public QuickFilterAction(IActionProperties properties)
		{
			super(properties);
		}

		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickFilterActionSpec.class;
		}

		@Override
		public void applyFilter(IRPTFilterableView filterableView, IRowFilter filter)
		{
			filterableView.clearSelection();
			filterableView.setRowFilter(filter);
		}		
	}
	
	/**
	 * Applies a row-grouping preset; the level check is skipped through ignoreLevelAll, and the
	 * filter argument is not used.
	 */
	public static class QuickGroupAction extends RPTApplyFilterPresetAction
	{
		public QuickGroupAction(IActionProperties properties)
		{
			super(properties);
		}
		
		@Override
		protected boolean ignoreLevelAll()
		{
			return true;
		}

		public Class getSpecClass()
		{
			return RPTApplyFilterPresetActionSpec.QuickGroupActionSpec.class;
		}

		@Override
		public void applyFilter(IRPTFilterableView filterableView, IRowFilter filter)
		{
			// Assumes the view is an IRPTInternalTableView. With no feature policy, editing is
			// allowed, and the "editableGroupingColumns" feature also defaults to enabled.
			RPTFeaturePolicy policy = ((IRPTInternalTableView) filterableView).getFeaturePolicy();
			boolean canEdit = policy != null ? policy.isEnabled(
					"editableGroupingColumns", true) : true;
			if(!canEdit)
			{
				JOptionPane.showMessageDialog(null, 
						"Change of grouping is not allowed for '" + 
							((IRPTInternalTableView) filterableView).getTable().getName() + "' tab", 
						"Error", JOptionPane.ERROR_MESSAGE); 
				return;
			}
			
			// An exclusive record grouping blocks the change; only a warning is logged and no
			// dialog is shown.
			IRPTRecordGroupingProvider grouping = ((IRPTRecordTableView) filterableView).getRecordGrouping();
			if(grouping != null && grouping.isExclusive())
			{
				GlobalSystem.getLogFacility().warning().write(
						"Grouping settings were not applied because of exclusive grouping");
				return;
			}
			
			IFieldsMetaData dataModelMetaData = filterableView.getFieldsMetaData();

			IRPTGroupersMetaData groupersMetaData = RPTUtilityFunctions.resolveTableMetaDataGroupers(dataModelMetaData.getIdentifier());

        	// Grouper ids are the columns this table can group by; every grouping column in the
        	// preset must be among them.
        	Object[] groupers = RPTVUtilityFunctions.collectGrouperIds(groupersMetaData, dataModelMetaData, false);
            
			RPTApplyFilterPresetActionSpec spec = getSpec();
    		// The preset is read again here because applyFilter receives only a filter. A missing
    		// preset, or one that is not a grouping preset, leaves applyingSpec null, and that
    		// null is passed to setRowGrouping.
    		RPTPreset preset = RPTPresetManager.getInstance().getPreset(
    				spec.getPresetKey(), spec.getPresetIdentifier());
    		
    		RowGroupingSpec applyingSpec = null;
    		if(preset != null && preset.getPresetValue() instanceof RPTRowGroupingPresetValue)
    		{
    			RPTRowGroupingPresetValue presetValue = (RPTRowGroupingPresetValue)preset.getPresetValue();
                
                RPTRowGroupingInfo groupingInfo = new RPTRowGroupingInfo(
                		presetValue.getGroupingColumns(), presetValue.getLevelSettings(),
                		EmptyArrays.STRING_ARRAY
                );
    			
    			applyingSpec = groupingInfo.createRowGroupingSpec();
    			
                if(applyingSpec != null)
				{
					// For example, if the preset groups by [Region, Desk] but the groupers are
					// [Region], then [Desk] is reported and the grouping is left unchanged.
					Object[] notFoundFields = UtilityFunctions.excludeFromArray(
							applyingSpec.getGroupingColumnNames(), groupers);
					if(notFoundFields.length > 0)
					{
						JOptionPane.showMessageDialog(null, 
								"Some fields were not found in " + spec.getViewName() + " view:\n" + 
								Arrays.asList(notFoundFields), 
								"Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
						
				}    			
				
    		}
    	
            ((IRPTInternalTableView)filterableView).setRowGrouping(applyingSpec);	    		
		}		
	}
}
