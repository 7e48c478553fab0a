/*
 * Shows a table sub-view that is limited to grouped summary rows. Any row grouping it receives has
 * its data level turned off, and summaries show totals only, with single-row groups kept as
 * groups. The group-records action and the first two summary menu items are disabled, and
 * record-grouping and clear-selection requests are ignored. While no row grouping is set, a
 * message panel covers the spreadsheet's scroll pane and offers an action that opens the view
 * properties on the Grouping page. The selection survives filtering, data reception and record
 * removal: it is stored as descriptors (group paths or nodes for summary rows, record identifiers
 * for data rows) and restored from them later.
 */
package com.zalrizo.report.mditable.view.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableView;
import com.zalrizo.report.view.util.mditable.RPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableWithSummaryComposition;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

public class RPTGroupedTableSubViewTable extends RPTTableSubViewTable
{
	public RPTGroupedTableSubViewTable( RPTTableSubViewTableSettings settings, IRPTView ownerView )
	{
		super( settings, ownerView );
	}

	/**
	 * Adds a listener on the table's "rowGrouping" property and a resize listener on the scroll
	 * pane, so the message panel follows grouping changes and pane size. It then calls
	 * updateMessagePanel once to match the initial grouping state.
	 */
	protected void prepareListeners()
	{
		super.prepareListeners();

		getTable().addPropertyChangeListener( "rowGrouping", new PropertyChangeListener()
		{
			public void propertyChange( PropertyChangeEvent evt )
			{
				updateMessagePanel();
			}
		} );

		getSpreadsheet().getScrollPane().addComponentListener( new ComponentAdapter()
		{
			public void componentResized( ComponentEvent e )
			{
				resizeMessagePanel();
			}
		} );

		updateMessagePanel();
	}

	/**
	 * Built lazily the first time grouping is missing, then reused. Later grouping changes only
	 * add it to or remove it from the scroll pane.
	 */
	private JPanel messagePanel;

	private void updateMessagePanel()
	{
		if( !getTable().isUsingRowGrouping() )
		{
			if( messagePanel == null )
			{
				// The action fills the "view" parameter with the spreadsheet's name only when no
				// view is given. It always sets "pageName" to a one-element array holding
				// "Grouping", which the creator's nested editor takes as its activation path.
				messagePanel = RPTVUtilityFunctions.createMessagePanel( "No table grouping has been setup.", new RPTViewPropertiesAction( getOwnerView() )
				{
					protected IRPTEditorActivationParameters getActivationParameters( ActionEvent evt )
					{
						RPTEditorActivationParameters parameters = new RPTEditorActivationParameters( super.getActivationParameters( evt ) );
						if( parameters.getParameterValue( "view" ) == null )
							parameters.addParameterValue( "view", RPTGroupedTableSubViewTable.this.getSpreadsheet().getName() );
						parameters.addParameterValue( "pageName", new Object[] { "Grouping" } );
						return parameters;
					}
				} );
			}
			// A null parent means the panel is not currently shown, so repeated calls do not add
			// it twice.
			if( messagePanel.getParent() == null )
			{
				getSpreadsheet().getScrollPane().add( messagePanel );
				resizeMessagePanel();
			}
		}
		else if( messagePanel != null )
			getSpreadsheet().getScrollPane().remove( messagePanel );
	}

	private void resizeMessagePanel()
	{
		if( messagePanel != null )
		{
			// Copies the scroll pane's bounds so the panel covers the whole pane. This runs on
			// every pane resize and right after the panel is added.
			messagePanel.setBounds( getSpreadsheet().getScrollPane().getBounds() );
		}
	}

	public IFieldsMetaData getFieldsMetaData()
	{
		return resolveFieldsMetaData();
	}

	protected Object getMetaDataIdentifier()
	{
		// The identifier is the name of the metadata resolved by resolveFieldsMetaData, not a
		// separately stored key.
		return getFieldsMetaData().getName();
	}

	protected RPTTableWithSummaryComposition createTableWithSummaryPanel()
	{
		return new TableWithSummaryPanel( spreadsheet_, mainPanel_ )
		{
			protected void applyGrouping( IRPTSummaryInfo summaryInfo )
			{
				// Only RPTRowGroupingSummaryInfo is adjusted, before the inherited grouping is
				// applied. A null summary info or any other grouping-info type reaches super
				// unchanged.
				if( summaryInfo != null && summaryInfo.getRowGroupingInfo() instanceof RPTRowGroupingSummaryInfo )
				{
					RPTRowGroupingSummaryInfo groupingInfo = (RPTRowGroupingSummaryInfo) summaryInfo.getRowGroupingInfo();
					groupingInfo.setOptimizeSingleRowGroups( false );
					groupingInfo.setSummaryMode( SummaryMode.TOTAL_ONLY );
				}
				super.applyGrouping( summaryInfo );
			}
		};
	}

	protected RPTVDefaultTableActionSet createActionSet()
	{
		RPTVDefaultTableActionSet actionSet = new RPTVDefaultTableActionSet( getOwnerView(), this, this, RPTCustomTableFieldsProvider.getFieldDefinitions() )
		{
			public IAction getGroupRecordsAction()
			{
				IAction superAction = super.getGroupRecordsAction();
				// The inherited action is returned disabled on every request, so records cannot be
				// grouped from this view's actions.
				superAction.setEnabled( false );
				return superAction;
			}

			protected JMenu createSummaryMenu()
			{
				final JMenu menu = super.createSummaryMenu();
				// The first two items of the inherited summary menu are disabled; the remaining
				// items keep their state.
				menu.getItem( 0 ).setEnabled( false );
				menu.getItem( 1 ).setEnabled( false );
				return menu;
			}
		};
		return actionSet;
	}

	public void setRendererSchema( IRendererSchema rendererSchema )
	{
		// When the settings carry row-grouping info, its renderer schema replaces the argument.
		// The caller's schema is used only when no grouping info exists.
		IRPTRowGroupingSummaryInfo groupingInfo = settings_.getSummaryInfo().getRowGroupingInfo();
		if( groupingInfo != null )
			rendererSchema = groupingInfo.getRendererSchema();
		super.setRendererSchema( rendererSchema );
	}

	public IRPTTableSubViewSettings getSettings()
	{
		RPTTableSubViewTableSettings settings = (RPTTableSubViewTableSettings) super.getSettings();
		// Clears the renderer schema on the returned settings, since setRendererSchema takes the
		// schema from the grouping info whenever that info exists.
		settings.setRendererSchema( null );
		return settings;
	}

	public void setDataConnectionState( RPTDataConnectionState state )
	{
		super.setDataConnectionState( state );
		// Selection is stored when receiving starts and restored when it completes. storeSelection
		// keeps the first stored selection until a restore, so removeAllRecords during reception
		// cannot overwrite it.
		if( state == RPTDataConnectionState.STATE_RECEIVING_STARTED )
			( (RestrictedSpreadsheet.AdaptedTable) getTable() ).storeSelection();
		else if( state == RPTDataConnectionState.STATE_RECEIVING_COMPLETED )
			( (RestrictedSpreadsheet.AdaptedTable) getTable() ).restoreSelection();
	}

	/**
	 * Empty on purpose: requests to clear the selection leave the current selection unchanged.
	 */
	public void clearSelection()
	{
	}

	public void selectByRowFilter( IRowFilter filter, boolean addToSelection, boolean lookup )
	{
		// Acts only when row grouping is in use; without grouping the call changes nothing.
		if( getTable().isUsingRowGrouping() )
			( (RestrictedSpreadsheet.AdaptedTable) getTable() ).selectSummariesByExpression( filter );
	}

	public void setRecordGrouping( IRPTRecordGroupingProvider provider )
	{
		// not supported
	}

	public void setRowFilter( IRowFilter rowFilter )
	{
		( (RestrictedSpreadsheet.AdaptedTable) getTable() ).storeSelection();
		super.setRowFilter( rowFilter );
		( (RestrictedSpreadsheet.AdaptedTable) getTable() ).restoreSelection();
	}

	public void removeAllRecords()
	{
		( (RestrictedSpreadsheet.AdaptedTable) getTable() ).storeSelection();
		super.removeAllRecords();
	}

	protected RPTVSpreadsheet createSpreadsheet()
	{
		// The casts to RestrictedSpreadsheet.AdaptedTable elsewhere in this class depend on this
		// spreadsheet creating an AdaptedTable.
		return new RestrictedSpreadsheet();
	}

	protected RPTConfigurableActionsSpec getConfigurableActionsSpec()
	{
		// The actions spec is taken from an owner that is an RPTBackSummaryTableView; for any
		// other owner it is null.
		return getOwnerView() instanceof RPTBackSummaryTableView ? ( (RPTBackSummaryTableView) getOwnerView() )
				.getConfigurableActionsSpec() : null;
	}

	protected class RestrictedSpreadsheet extends RPTTableSubViewTable.Spreadsheet
	{
		private static final long serialVersionUID = 1L;

		protected RestrictedSpreadsheet()
		{
		}

		protected VSpreadsheetTable createTable()
		{
			return new AdaptedTable();
		}

		class AdaptedTable extends RPTVSpreadsheet.RPTVSpreadsheetTable
		{
			private static final long serialVersionUID = 1L;

			AdaptedTable()
			{
			}

			/**
			 * Null means no stored selection. It is set by storeSelection and cleared by
			 * restoreSelection.
			 */
			Object[] lastSelection_;

			public void storeSelection()
			{
				if( lastSelection_ == null )
					lastSelection_ = getSelectionDescriptors();
			}

			public void setRowGrouping( RowGroupingSpec rowGrouping, GroupState[] rowStates, int context )
			{
				// Both setRowGrouping overloads turn off the data level on a non-null spec before
				// passing it on; a null spec passes through unchanged.
				if( rowGrouping != null )
					rowGrouping.setDataLevelAvailable( false );
				super.setRowGrouping( rowGrouping, rowStates, context );
			}

			public void restoreSelection()
			{
				if( lastSelection_ != null )
				{
					setSelectionDescriptors( lastSelection_ );
					lastSelection_ = null;
				}
			}

			public void setRowGrouping( RowGroupingSpec rowGrouping )
			{
				if( rowGrouping != null )
					rowGrouping.setDataLevelAvailable( false );
				super.setRowGrouping( rowGrouping );
			}

			public void setDefaultRenderer( Class<?> columnClass, TableCellRenderer renderer )
			{
				// Non-null renderers are wrapped in a CellRendererProxy tied to this sub-view;
				// null is passed on as is.
				if( renderer != null )
					renderer = new CellRendererProxy( renderer, RPTGroupedTableSubViewTable.this );
				super.setDefaultRenderer( columnClass, renderer );
			}

			protected Object rowToDescriptor( int rowIndex )
			{
				// Out-of-range screen rows have no descriptor.
				if( rowIndex < 0 || rowIndex >= getRowCount() )
					return null;

				int modelRow = convertScreenRowToModel( rowIndex );
				// With a grouping model, a negative model row marks a group row, which is
				// described by its GroupPath. Otherwise the row is a data row, described by its
				// record's identifier, or by null if there is no record.
				if( getGroupingModel() != null && modelRow < 0 )
					return getGroupingModel().getGroupPath( rowIndex );

				IRPTRecord record = RPTGroupedTableSubViewTable.this.tableModel_.getRecordByRow( modelRow );
				return record != null ? record.getIdentifier() : null;
			}

			protected int descriptorToRow( Object descriptor )
			{
				int modelRow = -1;

				// Inverse of rowToDescriptor. A GroupPath is resolved through the grouping model
				// (-1 without one), a Node gives its target row, and anything else is looked up as
				// a record identifier.
				if( descriptor instanceof GroupPath )
					modelRow = getGroupingModel() != null ? getGroupingModel().getTargetRowByPath(
							(GroupPath) descriptor )
							: -1;
				else if( descriptor instanceof RowGroupingTableModel.Node )
					modelRow = ( (RowGroupingTableModel.Node) descriptor ).getTargetRow();
				else
					modelRow = RPTGroupedTableSubViewTable.this.tableModel_.getRowByRecordId( descriptor );
				// A found model row is converted to a screen row, while a negative result is
				// returned unchanged. For example, an unknown record identifier that yields -1
				// stays -1.
				return modelRow >= 0 ? modelRowToScreen( modelRow ) : modelRow;
			}

			protected void selectSummariesByExpression( final IRowFilter expr )
			{
				final List satisfiedNodes = new ArrayList();
				// Only nodes whose level equals the grouping count are tested. For example, with
				// two grouping levels, only level-2 nodes are checked and their parents are
				// skipped.
				final int levelCount = getGroupingModel().getGroupingCount();

				class NodeMatcher implements ITreeNodeVisitor, IValueFiller
				{
					RowGroupingTableModel.Node node_;

					public Object visitNode( TreeNode node, Object curResult )
					{
						if( levelCount == node.getLevel() )
						{
							// node_ is set only for the duration of the check, so fillValue
							// resolves the filter's symbols against that node's sub-summary
							// values.
							node_ = (RowGroupingTableModel.Node) node;
							if( expr.checkWithErrorReporting( this ) )
								satisfiedNodes.add( node );
							node_ = null;
						}
						return null;
					}

					public boolean fillValue( Object symbol, Value value )
					{
						return fillSubSummaryValue( node_, symbol, value );
					}
				}

				// Matching nodes are collected in post-order. Each one is made visible through the
				// grouping model before all of them are set as the selection.
				TreeBase.postorderTraversal( getGroupingModel().getRoot(), new NodeMatcher(), null );
				for( Iterator iter = satisfiedNodes.iterator(); iter.hasNext(); )
					getGroupingModel().ensureVisible( (RowGroupingTableModel.Node) iter.next() );
				// The descriptors here are Node objects, which descriptorToRow maps to rows
				// through getTargetRow.
				setSelectionDescriptors( satisfiedNodes.toArray( new RowGroupingTableModel.Node[ satisfiedNodes.size() ] ) );
			}
		}
	};
}
