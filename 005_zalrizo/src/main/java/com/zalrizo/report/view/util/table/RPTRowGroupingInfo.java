/*
 * Describes how an RPT table groups its rows: an ordered list of grouping columns with one sort
 * and summary setting per level, the locked groupers, and display and behaviour flags. It is built
 * either from parallel arrays or by parsing a RowGroupingSpec, keeping only its column-based
 * groupers. createRowGroupingSpec turns the columns back into a spec and caches it until the next
 * parse. createWithPreservedLockedGroupers merges a new column choice into an existing spec so
 * locked columns keep their earlier order and settings ahead of the new ones.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.Pair;
import com.zalrizo.view.record.tablesummary.grouping.IColumnBasedRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class RPTRowGroupingInfo implements IRPTRowGroupingInfo
	{
	/**
	 * Parallel with levelSettings: entry i of each describes grouping level i.
	 */
	private String[] groupingColumns;
	private String[] lockedGroupers;
	private IRPTRowGrouperLevelInfo[] levelSettings;
	private boolean showGroupingLinks;
	private boolean useThickerSeparators;
	private boolean useThinSeparatorForSingleRow;
	private boolean synchronizing;
	private CellMergingMode cellMergingMode;
	private boolean selectWholeGroups;
	private boolean moveColumnsToFront;
	private boolean applyAutoFiltering;
	/**
	 * Cache for createRowGroupingSpec; null means the next call builds a fresh spec.
	 */
	private RowGroupingSpec rowGroupingSpec;
    private String customKeyColumn;
    private boolean customKeyForGroupSelectedActionEnabled;
    private boolean showGroupSize;

	/**
	 * Uses the same default flags as the spec-based short constructor: grouping links shown,
	 * separators not thicker, thin separator for single rows, synchronizing, merge-all cells, no
	 * whole-group selection, columns moved to front, auto-filtering on, no custom key and no group
	 * size.
	 */
	public RPTRowGroupingInfo(
	    final String[] groupingColumns,
	    final IRPTRowGrouperLevelInfo[] levelSettings,
	    final String[] lockedGroupers)
		{
		this(
	        groupingColumns,
	        levelSettings,
	        true,
	        false,
	        true,
	        true,
	        CellMergingMode.MERGE_ALL,
	        false,
	        true,
	        true,
	        lockedGroupers,
	        false,
	        null,
	        false);
		}

    public RPTRowGroupingInfo(
        final String[] groupingColumns,
        final IRPTRowGrouperLevelInfo[] levelSettings,
        final boolean showGroupingLinks,
        final boolean useThickerSeparators,
        final boolean useThinSeparatorForSingleRow,
        final boolean synchronizing,
        final CellMergingMode cellMergingMode,
        final boolean selectWholeGroups,
        final boolean moveColumnsToFront,
        final boolean applyAutoFiltering,
        final String[] lockedGroupers,
        final boolean customKeyForGroupSelectedActionEnabled,
        final String customKeyColumn,
        final boolean showGroupSize)
        {
        // Arrays are stored as given and returned by the getters. createRowGroupingSpec expects
        // levelSettings to be at least as long as groupingColumns.
        this.groupingColumns = groupingColumns;
        this.levelSettings = levelSettings;
        this.showGroupingLinks = showGroupingLinks;
        this.useThickerSeparators = useThickerSeparators;
        this.useThinSeparatorForSingleRow = useThinSeparatorForSingleRow;
        this.synchronizing = synchronizing;
        this.cellMergingMode = cellMergingMode;
        this.selectWholeGroups = selectWholeGroups;
        this.moveColumnsToFront = moveColumnsToFront;
        this.applyAutoFiltering = applyAutoFiltering;
        this.lockedGroupers = lockedGroupers;
        this.customKeyForGroupSelectedActionEnabled = customKeyForGroupSelectedActionEnabled;
        this.customKeyColumn = customKeyColumn;
        this.showGroupSize = showGroupSize;
        }

	public RPTRowGroupingInfo(final RowGroupingSpec spec, final String[] lockedGroupers)
		{
        this(
	        spec,
	        true,
	        false,
	        true,
	        true,
	        CellMergingMode.MERGE_ALL,
	        false,
	        true,
	        true,
	        lockedGroupers,
	        false,
	        null,
	        false);
		}

    public RPTRowGroupingInfo(
        final RowGroupingSpec spec,
        final boolean showGroupingLinks,
        final boolean useThickerSeparators,
        final boolean useThinSeparatorForSingleRow,
        final boolean synchronizing,
        final CellMergingMode cellMergingMode,
        final boolean selectWholeGroups,
        final boolean moveColumnsToFront,
        final boolean applyAutoFiltering,
        final String[] lockedGroupers,
        final boolean customKeyForGroupSelectedActionEnabled,
        final String customKeyColumn,
        final boolean showGroupSize)
        {
        // Fills groupingColumns and levelSettings from the spec; a null spec leaves levelSettings
        // null here.
        parseGroupingSpec(spec);
        this.showGroupingLinks = showGroupingLinks;
        this.useThickerSeparators = useThickerSeparators;
        this.useThinSeparatorForSingleRow = useThinSeparatorForSingleRow;
        this.synchronizing = synchronizing;
        this.cellMergingMode = cellMergingMode;
        this.selectWholeGroups = selectWholeGroups;
        this.moveColumnsToFront = moveColumnsToFront;
        this.applyAutoFiltering = applyAutoFiltering;
        this.lockedGroupers = lockedGroupers;
        this.customKeyForGroupSelectedActionEnabled = customKeyForGroupSelectedActionEnabled;
        this.customKeyColumn = customKeyColumn;
        this.showGroupSize = showGroupSize;
        }

	/**
	 * Only IColumnBasedRowGrouper levels are kept; sort and visibility are read at the spec's own
	 * index i, so skipped levels do not shift them. Example: groupers [column Region, other,
	 * column Desk] yield columns [Region, Desk] with settings from indexes 0 and 2. hideSummary is
	 * always set, as the inverse of group-row visibility.
	 */
	public static Pair<List<String>, List<IRPTRowGrouperLevelInfo>> getColumnsAndSettings(final RowGroupingSpec spec)
		{
		final List<String> groupingColumnList = new ArrayList<String>();
		final List<IRPTRowGrouperLevelInfo> levelSettingList = new ArrayList<IRPTRowGrouperLevelInfo>();

		final int numGroupers = spec.getGrouperCount();
		for (int i = 0; i < numGroupers; i++)
			{
			final IRowGrouper grouperAt = spec.getGrouperAt(i);
			if (grouperAt instanceof IColumnBasedRowGrouper)
				{
				groupingColumnList.add(((IColumnBasedRowGrouper) grouperAt).getColumnName());
				levelSettingList.add(new RPTRowGrouperSummaryLevelInfo(
				    RowGroupingSpec.getComparatorSorting(spec.getSortingComparatorAt(i)),
				    !spec.isGroupRowVisibleFor(i)));
				}
			}

		return new Pair<List<String>, List<IRPTRowGrouperLevelInfo>>(groupingColumnList, levelSettingList);
		}

	/**
	 * Replaces columns and settings; with a null spec the columns become empty and levelSettings
	 * keep their previous value. The cache is cleared either way, so the next
	 * createRowGroupingSpec reflects the change.
	 */
	protected void parseGroupingSpec(final RowGroupingSpec spec)
		{
		if (spec != null)
			{
			final Pair<List<String>, List<IRPTRowGrouperLevelInfo>> columnsAndSettings = getColumnsAndSettings(spec);
			groupingColumns = columnsAndSettings.getFirst().toArray(new String[columnsAndSettings.getFirst().size()]);

			levelSettings = columnsAndSettings.getSecond().toArray(new IRPTRowGrouperLevelInfo[columnsAndSettings.getSecond().size()]);
			}
		else
			{
			groupingColumns = EmptyArrays.STRING_ARRAY;
			}

		rowGroupingSpec = null;
		}

	/**
	 * Returns null while there are no grouping columns. Positions in the built spec count only
	 * column groupers, so they may differ from those in the spec that was parsed.
	 */
	@Override
	public RowGroupingSpec createRowGroupingSpec()
		{
		if (rowGroupingSpec == null && groupingColumns.length > 0)
			{
			rowGroupingSpec = new RowGroupingSpec();
			for (int i = 0; i < groupingColumns.length; i++)
				{
				rowGroupingSpec.addGrouper(groupingColumns[i], levelSettings[i].getSorting());
	            final Boolean hideSummary = levelSettings[i].getHideSummary();
	            // A null hideSummary leaves the new spec's default group-row visibility.
	            if (hideSummary != null)
				    {
				    rowGroupingSpec.setGroupRowVisibleFor(i, !hideSummary);
				    }
				}
			}
		return rowGroupingSpec;
		}

	@Override
	public String[] getGroupingColumns()
		{
		return groupingColumns;
		}

	@Override
	public IRPTRowGrouperLevelInfo[] getLevelSettings()
		{
		return levelSettings;
		}

	@Override
	public boolean getShowGroupingLinks()
		{
		return showGroupingLinks;
		}

	@Override
	public boolean getUseThickerSeparators()
		{
		return useThickerSeparators;
		}

	@Override
	public boolean getUseThinSeparatorForSingleRow()
		{
		return useThinSeparatorForSingleRow;
		}

	@Override
	public boolean isSynchronizing()
		{
		return synchronizing;
		}

	@Override
	public boolean getMoveColumnsToFront()
		{
		return moveColumnsToFront;
		}

	@Override
	public boolean getApplyAutoFiltering()
		{
		return applyAutoFiltering;
		}

	@Override
	public CellMergingMode getCellMergingMode()
		{
		return cellMergingMode;
		}

	@Override
	public boolean getSelectWholeGroups()
		{
		return selectWholeGroups;
		}

	/**
	 * Parses rather than stores the spec; the cached spec is cleared, not set to this one.
	 */
	public void setRowGroupingSpec(final RowGroupingSpec rowGroupingSpec)
		{
		parseGroupingSpec(rowGroupingSpec);
		}

    /**
     * Falls back to an empty array when no columns were set.
     */
    public Object[] getUsedFieldIdentifiers()
        {
        return groupingColumns != null ? groupingColumns : EmptyArrays.OBJECT_ARRAY;
        }

    @Override
    public String[] getLockedGroupers()
        {
        return lockedGroupers;
        }

    /**
     * Create <code>RPTRowGroupingInfo</code> object and preserve locked groupers. First create locked groupers in proper order and
     * amend them by new groupers.
     */
    public static RPTRowGroupingInfo createWithPreservedLockedGroupers(
        final String[] groupingColumns,
        final IRPTRowGrouperLevelInfo[] levelInfos,
        final String[] lockedGroupers,
        final RowGroupingSpec spec)
        {
        final Pair<List<String>, List<IRPTRowGrouperLevelInfo>> oldGroupingAndLevelsColumnsPair = getColumnsAndSettings(spec);
        final LinkedHashSet<String> newGroupingColumns = new LinkedHashSet<String>();
        final ArrayList<IRPTRowGrouperLevelInfo> newLevelSettings = new ArrayList<IRPTRowGrouperLevelInfo>();

        //add locked groupers in correct order
        newGroupingColumns.addAll(oldGroupingAndLevelsColumnsPair.getFirst());
        newGroupingColumns.retainAll(Arrays.asList(lockedGroupers));
        for (final String lockedColumn : newGroupingColumns)
            {
            // indexOf returns the first position, so for a column repeated in the old spec the
            // first level's settings are used.
            final int settingsIndex = oldGroupingAndLevelsColumnsPair.getFirst().indexOf(lockedColumn);
            if (settingsIndex >= 0)
                {
                final IRPTRowGrouperLevelInfo settings = oldGroupingAndLevelsColumnsPair.getSecond().get(settingsIndex);
                newLevelSettings.add(settings);
                }
            }

        //amend locked groupers with new groupers
        for (int i = 0; i < groupingColumns.length; i++)
            {
            if (!newGroupingColumns.contains(groupingColumns[i]))
                {
                newGroupingColumns.add(groupingColumns[i]);
                newLevelSettings.add(levelInfos[i]);
                }
            }
        final String[] newGroupingColumnsArray = newGroupingColumns.toArray(new String[newGroupingColumns.size()]);
        final IRPTRowGrouperLevelInfo[] newLevelSettingsArray = newLevelSettings.toArray(new IRPTRowGrouperLevelInfo[newLevelSettings.size()]);
        return new RPTRowGroupingInfo(newGroupingColumnsArray, newLevelSettingsArray, lockedGroupers);
        }

    @Override
    public String getCustomKeyColumn()
        {
        return customKeyColumn;
        }

    @Override
    public boolean isCustomKeyForGroupSelectedActionEnabled()
        {
        return customKeyForGroupSelectedActionEnabled;
        }

    @Override
    public boolean getShowGroupSize()
        {
        return this.showGroupSize;
        }
	}
