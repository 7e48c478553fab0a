/*
 * Carries one grouping level's sort direction and whether its summary row is hidden, both fixed at
 * construction; hideSummary may be null, and the one-argument constructor leaves it null.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.table.SortingDirection;

public class RPTRowGrouperSummaryLevelInfo implements IRPTRowGrouperLevelInfo
	{
	private SortingDirection sorting;
	private Boolean hideSummary;

	public RPTRowGrouperSummaryLevelInfo(final SortingDirection sorting)
	{
	    this(sorting, null);
	}
	
	public RPTRowGrouperSummaryLevelInfo(final SortingDirection sorting, final Boolean hideSummary)
		{
		this.sorting = sorting;
		this.hideSummary = hideSummary;
		}

	@Override
	public SortingDirection getSorting()
		{
		return sorting;
		}
	
	@Override
	public Boolean getHideSummary()
	    {
	    return hideSummary;
	    }
	
	}
