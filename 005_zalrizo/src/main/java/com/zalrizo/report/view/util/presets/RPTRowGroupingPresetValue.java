/*
 * Preset value holding row grouping as two arrays of grouping columns and level settings, compared
 * element by element.
 */
package com.zalrizo.report.view.util.presets;

import com.zalrizo.report.view.util.table.IRPTRowGrouperLevelInfo;

import java.util.Arrays;

/**
 * Preset value holding the row grouping of a table: the grouping columns and the
 * settings of each grouping level.
 */
public class RPTRowGroupingPresetValue implements IRPTPresetValue
{
	private String[] groupingColumns;
	private IRPTRowGrouperLevelInfo[] levelSettings;

	public RPTRowGroupingPresetValue(String[] groupingColumns, IRPTRowGrouperLevelInfo[] levelSettings)
	{
		// Both arrays are stored as given, and the getters return the same instances.
		this.groupingColumns = groupingColumns;
		this.levelSettings = levelSettings;
	}

	public String[] getGroupingColumns()
	{
		return groupingColumns;
	}

	public IRPTRowGrouperLevelInfo[] getLevelSettings()
	{
		return levelSettings;
	}

	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		// instanceof rather than a class comparison, so a subclass instance can equal this class.
		if (!(o instanceof RPTRowGroupingPresetValue))
		{
			return false;
		}
		RPTRowGroupingPresetValue other = (RPTRowGroupingPresetValue) o;
		// Arrays.equals compares element by element and treats two null arrays as equal.
		return Arrays.equals(groupingColumns, other.groupingColumns)
				&& Arrays.equals(levelSettings, other.levelSettings);
	}

	public int hashCode()
	{
		// Hashes only the columns. This stays consistent with equals, because equal values always
		// have equal column arrays.
		return Arrays.hashCode(groupingColumns);
	}

	public String toString()
	{
		return Arrays.toString(groupingColumns);
	}

	public boolean shouldShowInContextMenu()
	{
		return true;
	}
}
