/*
 * Converts a tree report view spec into an MDI tree view spec with the same view name, menu config
 * provider and source report references. convert wraps the tree spec in a client tree info and
 * passes its tree spec to convertPanelSettings. That method copies the panel-wide display settings
 * and calls convertLevelSettings once per grouper id. Each level becomes a table view, plus a
 * chart view when chart data is present. Alerts are not carried over: the result always gets an
 * empty alert array.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.mditree.view.IRPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.basetree.IRPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.mditree.chart.RPTTreeSelectionChartViewSettings;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.chart.model.FieldSortingCondition;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

import java.awt.Point;

public class RPTTreeToMDITreeViewSpecConverter {
	
	/**
	 * The client tree info is built with a null second argument, and the panel conversion reads
	 * the tree spec back from it rather than from the incoming spec.
	 */
	public static RPTTreeViewSpec convert( com.zalrizo.report.tree.view.RPTTreeViewSpec spec )
	{
		IRPTClientTreeInfo treeInfo = new RPTClientTreeInfo( spec.getTreeSpec(), null );
		return new RPTTreeViewSpec( spec.getViewName(), treeInfo, 
			convertPanelSettings( spec.getPanelSettings(), treeInfo.getTreeSpec() ),
			new RPTAlertSpec[0], spec.getMenuConfigProvider(), spec.getSourceReportReferences() );
	}

	/**
	 * Builds column, sort, summary and filter info from this level's table settings, taking
	 * renderer and summary metadata from the panel settings. The result lists the table view
	 * first, then the chart view if one was built.
	 */
	protected static IRPTLevelSettings convertLevelSettings( Object levelId, IRPTLevelTableSettings levelSettings, com.zalrizo.report.view.util.tree.IRPTTreePanelSettings panelSettings,
																							RPTTreeElementSpec treeSpec ) 
	{
		IRPTColumnInfo columnInfo = new RPTColumnInfo( levelSettings.getColumnOrder(), levelSettings.getColumnSizes(), levelSettings.isLevelColumnShown() );
		IRPTColumnSortingOrderInfo sortInfo = new RPTColumnSortingOrderInfo( levelSettings.getSortColumns(), levelSettings.getSortDirections() );
		IRPTSummaryInfo summaryInfo = new RPTRegularSummaryInfo( levelSettings.getSummaryLocation(), levelSettings.getSummaryMode(),
			levelSettings.getSummaryColumns(), panelSettings.getSummaryRendererSchema(), 
			panelSettings.getSummaryFieldsMetaDataIdentifier(), panelSettings.getSummaryFieldsMetaDataTable() );
		BoolExpr primaryExpr = levelSettings.getRowFilterExpression();
		BoolExpr quickExpr = levelSettings.getQuickFilterExpression();
		// A null row or quick filter expression becomes an empty string; otherwise its SQL text is
		// used. The same filter info object is shared by the table and chart views.
		IRPTCompositeFilterInfo filterInfo = new RPTCompositeFilterInfo( treeSpec.getFieldsMetaData( levelId ),
			( primaryExpr != null ? primaryExpr.toSQLString() : "" ), ( quickExpr != null ? quickExpr.toSQLString() : "" ) );
		// The scroll position is packed into a Point whose x is the horizontal value and whose y
		// is the vertical value.
		RPTTreeSelectionTableViewSettings tableSettings = new RPTTreeSelectionTableViewSettings( "Table", 
			levelSettings.getGeneralTableInfo(), levelSettings.getTableFreezingInfo(),	columnInfo, sortInfo, summaryInfo,
			new Point( levelSettings.getHorizontalScrollValue(), levelSettings.getVerticalScrollValue() ), 
			filterInfo, panelSettings.getRendererSchema(), treeSpec.getTreeMetaDataIdentifier(), new RPTTabSettings() );
		RPTTreeSelectionChartViewSettings chartSettings = null;
		IRPTChartDataInfo dataInfo = ( levelSettings.getChartInfo() != null ? levelSettings.getChartInfo().getChartDataInfo() : null );
		
		IFieldSortingCondition condition = ( levelSettings.getChartInfo() != null ? levelSettings.getChartInfo().getChartSortingCondition() : null );
		// When the chart has no sorting condition of its own, the table's sort columns are used
		// instead, but only if at least one sort column exists.
		if ( condition == null && levelSettings.getSortColumns().length > 0 )
		{
			boolean[] directions = levelSettings.getSortDirections();
			int[] intDirections = new int[ directions.length ];
			for (int i=0; i < intDirections.length; i++ )
			{
				// A true (presumably ascending) direction maps to 0 and false maps to 1. For
				// example, {true, false} becomes {0, 1}, and the condition pairs this array with
				// the sort columns.
				intDirections[i] = ( directions[i] ? 0 : 1 );
				condition = new FieldSortingCondition( levelSettings.getSortColumns(), intDirections );			
			}
		}
		
		// A chart view is added only when the chart data has at least one coordinate. Otherwise
		// chartSettings stays null and the computed condition goes unused.
		if ( dataInfo != null && dataInfo.getCoordinateCount() > 0 )
			chartSettings = new RPTTreeSelectionChartViewSettings( "Chart", dataInfo,
				levelSettings.getChartInfo().getChartProperties(), levelSettings.getChartInfo().getChartFormatSpec(), condition, 
				filterInfo, new RPTTabSettings() );		
		
		return new RPTLevelSettings( chartSettings != null ? new IRPTTreeSelectionViewSettings[] { tableSettings, chartSettings } :
																													new IRPTTreeSelectionViewSettings[] { tableSettings } );
	}
	
	/**
	 * The grouper ids drive both the sorting-order array and the level settings, and the two stay
	 * index-aligned.
	 */
	protected static IRPTTreePanelSettings convertPanelSettings( com.zalrizo.report.view.util.tree.IRPTTreePanelSettings panelSettings, RPTTreeElementSpec treeSpec )
	{
		Object[] levelIds = treeSpec.getGrouperIds();
		RPTTreePanelSettings mdiSettings = new RPTTreePanelSettings();
		mdiSettings.setDividerLocation( panelSettings.getDividerLocation() );
		IRPTTreeSortingOrderInfo sortingInfo = panelSettings.getTreeSettings().getSortingOrderProvider();
		int[] sortingOrders = new int[ levelIds.length ];
		// sortingOrders[i] holds the order that the source provider reports for levelIds[i]. For
		// example, two groupers give a two-element array in grouper order.
		for (int i=0; i != sortingOrders.length; i++)
			sortingOrders[i] = sortingInfo.getSortingOrder( levelIds[i]);
		mdiSettings.setTreeSettings( new RPTTreeSettings( new RPTTreeSortingOrderInfo( levelIds, sortingOrders ),
			panelSettings.getTreeSettings().getFont(), panelSettings.getTreeSettings().getScale(), panelSettings.getTreeSettings().getForegroundColor(),
			panelSettings.getTreeSettings().getBackgroundColor() ) );
		mdiSettings.setRecentSelectionTemplate( panelSettings.getRecentSelectionTemplate() );
		// Each grouper id is stored under the same id. Its level table settings must be non-null,
		// because convertLevelSettings dereferences them directly.
		for (int i=0; i != levelIds.length; i++)
			mdiSettings.setLevelSettings( levelIds[i], convertLevelSettings( levelIds[i], panelSettings.getLevelTableSettings( levelIds[i] ),
																		panelSettings, treeSpec ) );
		
		return mdiSettings;
	}
	
	
	/**
	 * The private constructor blocks instantiation, since the class exposes only static conversion
	 * methods.
	 */
	private RPTTreeToMDITreeViewSpecConverter() {}
}
