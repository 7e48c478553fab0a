/*
 * Holds the changeable settings of one table view in a tree-selection report view: columns, column
 * order and visibility, freezing, summary, row filter, cell renderers, grouping level, scroll
 * position, tab, synchronization and info panel. One constructor builds defaults from a list of
 * field IDs, and another takes every part as given. The copy constructor passes along the parts
 * the getters return and clones only the renderer schema. getUsedFieldIdentifiers collects the
 * field identifiers that the parts reference into one reused set, under a lock on that set, and
 * returns them as an array.
 */
package com.zalrizo.report.view.util.mditree.table;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

public class RPTTreeSelectionTableViewSettings implements
		IRPTTreeSelectionViewSettings,
		IRPTSynchronousViewSettings
{
	/**
	 * Identifier of this type of view settings
	 */
	public static final String IDENTIFIER = "Table";

	// ======================================================================================================

	/**
	 * View item name. Optional
	 */
	protected String name_;

	/**
	 * Appearance on the tab. Optional
	 */
	protected IRPTTabSettings tabSettings_;

	/**
	 * Synchronization parameters. The field-list constructor starts this with a new
	 * RPTBaseSynchronizationParameters, while the full constructor stores whatever it receives,
	 * null included.
	 */
	protected ISynchronizationParameters synchronization_;

	/**
	 * Contains general table info such as name position and style. Optional.
	 * Null object is considered same as no {@link IRPTGeneralTableInfo} is set.
	 */
	protected IRPTGeneralTableInfo generalTableInfo_;
	/**
	 * Contains info about frozen columns. Optional. Null object is same as no freezing
	 */
	protected IRPTTableFreezingInfo freezingInfo_;
	/**
	 * Defines the table's columns.
	 * Null object is considered same as no {@link IRPTColumnInfo} is set.
	 */
	protected IRPTColumnInfo columnInfo_;

	/**
	 * Defines the order of columns and if columns are visible. Optional. Null object is same as default sorting
	 * (default order and all columns visible).
	 */
	protected IRPTColumnSortingOrderInfo sortingInfo_;

	/**
	 * Contains summary info. Optional. Null object is same as no summary
	 */
	protected IRPTSummaryInfo summaryInfo_;

	/**
	 * Grouping-level identifier, stored as given. This class reads it only through its getter,
	 * which the copy constructor uses.
	 */
	protected Object groupingLevel_;

	/**
	 * Scroll position. Might be null.
	 */
	protected Point scrollPoint_;

	/**
	 * Contains row filter info. Optional.
	 * Null object is considered same as no {@link IRPTCompositeFilterInfo} is set.
	 */
	protected IRPTCompositeFilterInfo filterInfo_;

	/**
	 * Contains conditional renders for cells. Optional. Null object is considered same as no {@link IRendererSchema} is
	 * set.
	 */
	protected IRendererSchema rendererSchema_;

	/**
	 * Identifier of metadata info of the model this view is based on.
	 */
	protected Object metaDataId_;

	/**
	 * Info-panel settings. When this is non-null, its field identifiers are included in
	 * getUsedFieldIdentifiers.
	 */
	protected IRPTInfoPanelSettings infoPanelSettings_;

	/**
	 * Is initialized just by {@link #getUsedFieldIdentifiers(boolean)} method
	 */
	private final Set<Object> usedFieldIdentifiers = new HashSet<Object>();

	// ======================================================================================================

	public RPTTreeSelectionTableViewSettings(Object[] fieldIDs, Object mdIdentifier)
	{
		// The name becomes IDENTIFIER ("Table"), and the columns come from fieldIDs converted to
		// strings. Sorting, tab and synchronization get fresh defaults, and general info,
		// freezing, grouping, summary, scroll point, filter, renderer and info panel all start
		// null.
		this(IDENTIFIER, new RPTBaseSynchronizationParameters(), null, null, new RPTColumnInfo(UtilityFunctions
				.toStringArray(fieldIDs), true), new RPTColumnSortingOrderInfo(), null, null, null, null, null,
				mdIdentifier, new RPTTabSettings(), null);
	}

	/**
	 * Each argument is stored as passed, with no null checks and no copying. The renderer
	 * parameter is typed as the concrete RendererSchema, while the field holds the interface.
	 */
	public RPTTreeSelectionTableViewSettings(String name, ISynchronizationParameters synchronization,
			IRPTGeneralTableInfo generalTableInfo, IRPTTableFreezingInfo freezingInfo, IRPTColumnInfo columnInfo,
			IRPTColumnSortingOrderInfo sortingInfo, Object groupingLevelID, IRPTSummaryInfo summaryInfo,
			Point scrollPoint, IRPTCompositeFilterInfo filterInfo, RendererSchema rendererSchema,
			Object metaDataId, IRPTTabSettings tabSettings, IRPTInfoPanelSettings infoPanelSettings)
	{
		this.name_ = name;
		this.tabSettings_ = tabSettings;
		this.synchronization_ = synchronization;
		this.generalTableInfo_ = generalTableInfo;
		this.freezingInfo_ = freezingInfo;
		this.columnInfo_ = columnInfo;
		this.sortingInfo_ = sortingInfo;
		this.groupingLevel_ = groupingLevelID;
		this.summaryInfo_ = summaryInfo;
		this.scrollPoint_ = scrollPoint;
		this.filterInfo_ = filterInfo;
		this.rendererSchema_ = rendererSchema;
		this.metaDataId_ = metaDataId;
		this.infoPanelSettings_ = infoPanelSettings;
	}

	/**
	 * Copy constructor
	 */
	public RPTTreeSelectionTableViewSettings(RPTTreeSelectionTableViewSettings that)
	{
		// A null renderer schema stays null, and a non-null one is cloned. Every other part is
		// passed on as the getter returns it, so both settings objects refer to the same column,
		// filter, summary and other objects. The copy gets its own empty usedFieldIdentifiers set.
		this(that.getName(), that.getSynchronizationParameters(), that.getGeneralTableInfo(),
				that.getTableFreezingInfo(), that.getColumnInfo(), that.getColumnSortingInfo(),
				that.getGroupingLevel(), that.getSummaryInfo(), that.getScrollPoint(), that.getRowFilter(),
				that.getRendererSchema() == null ? null : that.getRendererSchema().clone(),
				that.getMetaDataIdentifier(), that.getTabSettings(), that.getInfoPanelSettings());
	}

	@Override
	public void setName(String name)
	{
		this.name_ = name;
	}

	@Override
	public void setTabSettings(IRPTTabSettings tabSettings)
	{
		this.tabSettings_ = tabSettings;
	}

	public void setTableFreezingInfo(IRPTTableFreezingInfo freezingInfo)
	{
		this.freezingInfo_ = freezingInfo;
	}

	public void setGeneralTableInfo(IRPTGeneralTableInfo generalTableInfo)
	{
		this.generalTableInfo_ = generalTableInfo;
	}

	public void setColumnSortingInfo(IRPTColumnSortingOrderInfo sortingInfo)
	{
		this.sortingInfo_ = sortingInfo;
	}

	public void setColumnInfo(IRPTColumnInfo columnInfo)
	{
		this.columnInfo_ = columnInfo;
	}

	public void setGroupingLevel(Object levelID)
	{
		this.groupingLevel_ = levelID;
	}

	public void setScrollPoint(Point scrollPoint)
	{
		this.scrollPoint_ = scrollPoint;
	}

	public void setRendererSchema(IRendererSchema rendererSchema)
	{
		this.rendererSchema_ = rendererSchema;
	}

	/**
	 * This only has an effect when the current summary is an RPTSummaryInfo. With a null or other
	 * summary the call does nothing, so setSummaryInfo has to come first.
	 */
	public void setSummaryRendererSchema(IRendererSchema rendererSchema)
	{
		if (summaryInfo_ instanceof RPTSummaryInfo)
		{
			((RPTSummaryInfo) summaryInfo_).setRendererSchema(rendererSchema);
		}
	}

	public void setRowFilter(IRPTCompositeFilterInfo filterInfo)
	{
		this.filterInfo_ = filterInfo;
	}

	public void setSummaryInfo(IRPTSummaryInfo summaryInfo)
	{
		this.summaryInfo_ = summaryInfo;
	}

	// ------------------------------------------------------------------------------------------------------

	/**
	 * Identifier is the same for all table views
	 */
	@Override
	public Object getIdentifier()
	{
		// The same constant is returned whatever name_ holds.
		return IDENTIFIER;
	}

	@Override
	public String getName()
	{
		return name_;
	}

	@Override
	public IRPTTabSettings getTabSettings()
	{
		return this.tabSettings_;
	}

	public IRPTGeneralTableInfo getGeneralTableInfo()
	{
		return generalTableInfo_;
	}

	public IRPTTableFreezingInfo getTableFreezingInfo()
	{
		return freezingInfo_;
	}

	public IRPTColumnInfo getColumnInfo()
	{
		return columnInfo_;
	}

	public IRPTColumnSortingOrderInfo getColumnSortingInfo()
	{
		return sortingInfo_;
	}

	public Object getGroupingLevel()
	{
		return groupingLevel_;
	}

	public IRPTSummaryInfo getSummaryInfo()
	{
		return summaryInfo_;
	}

	public IRPTInfoPanelSettings getInfoPanelSettings() {
		return infoPanelSettings_;
	}

	public void setInfoPanelSettings(IRPTInfoPanelSettings infoPanelSettings) {
		this.infoPanelSettings_ = infoPanelSettings;
	}

	public Point getScrollPoint()
	{
		return scrollPoint_;
	}

	public IRPTCompositeFilterInfo getRowFilter()
	{
		return filterInfo_;
	}

	@Override
	public IRendererSchema getRendererSchema()
	{
		return rendererSchema_;
	}

	public Object getMetaDataIdentifier()
	{
		return metaDataId_;
	}

	// ------------------------------------------------------------------------------------------------------

	@Override
	public Object clone()
	{
		// Delegates to the copy constructor, so only the renderer schema is cloned.
		return new RPTTreeSelectionTableViewSettings(this);
	}

	/**
	 * Performs no checks and never throws, so any fields metadata is accepted.
	 */
	@Override
	public void checkStructure(IFieldsMetaData fieldsInfo) throws RPTViewStructureException
	{
	}

	// ------------------------------------------------------------------------------------------------------

	@Override
	public ISynchronizationParameters getSynchronizationParameters()
	{
		return synchronization_;
	}

	@Override
	public void setSynchronizationParameters(ISynchronizationParameters synch)
	{
		this.synchronization_ = synch;
	}

	@Override
	public Object[] getUsedFieldIdentifiers(boolean deep)
	{
		// The set is one instance field reused by every call, so the lock keeps concurrent calls
		// from clearing or filling it while another call builds its array. Clearing first drops
		// the results of the previous call.
		synchronized (usedFieldIdentifiers)
		{
			usedFieldIdentifiers.clear();

			// Columns, sorting, filter and info panel always report their own identifiers in
			// shallow mode (false), whatever deep is.
			if (columnInfo_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, columnInfo_.getUsedFieldIdentifiers(false));
			}
			if (sortingInfo_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, sortingInfo_.getUsedFieldIdentifiers(false));
			}
			if (filterInfo_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, filterInfo_.getUsedFieldIdentifiers(false));
			}

			// Only the summary receives the caller's deep flag. Its extra dependencies need the
			// column order, so they are skipped when no column info is set.
			if (summaryInfo_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, summaryInfo_.getUsedFieldIdentifiers(deep));
				if (columnInfo_ != null)
				{
					UtilityFunctions.addAll(usedFieldIdentifiers, getExtraSummaryDependencies(columnInfo_
							.getColumnOrder(), deep));
				}
			}

			// Renderer dependencies are added only in shallow mode and only when both a renderer
			// schema and column info exist.
			if (!deep && rendererSchema_ != null && columnInfo_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, RPTTableInfo.getExtraRendererDependencies(
						rendererSchema_, columnInfo_.getColumnOrder()));
			}
			if (infoPanelSettings_ != null)
			{
				UtilityFunctions.addAll(usedFieldIdentifiers, infoPanelSettings_.getUsedFieldIdentifiers(false));
			}
			// Because the HashSet drops duplicates, columns A and B plus a filter on B give an
			// array holding A and B once each, in no defined order. The array is made inside the
			// lock, so later calls do not change it.
			return usedFieldIdentifiers.toArray();
		}
	}

	// ------------------------------------------------------------------------------------------------------

	@Override
	public Object getTargetLevelId()
	{
		// Always null for this view type.
		return null;
	}

	@Override
	public IRPTCompositeFilterInfo getFilterInfo()
	{
		// Returns the same field as getRowFilter.
		return filterInfo_;
	}

	/**
	 * Public so callers can ask for summary dependencies against any column order, not just the
	 * stored one.
	 */
	public String[] getExtraSummaryDependencies(String[] columnOrder, boolean deep)
	{
		// Only a regular summary can report extra dependencies. A null or other summary gives the
		// shared empty string array.
		if (summaryInfo_ instanceof RPTRegularSummaryInfo)
		{
			return ((RPTRegularSummaryInfo) summaryInfo_).getExtraSummaryDependencies(columnOrder, deep);
		} else
		{
			return EmptyArrays.STRING_ARRAY;
		}
	}

	@Override
	public String getType()
	{
		// A fixed type text, independent of both the name and IDENTIFIER.
		return "Table View Settings";
	}

}
