/*
 * Header text plus an optional HTML tooltip. The tooltip is either given directly or built from a
 * composite filter info, which lists the primary and quick filters as bold labels followed by
 * their escaped tooltips.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.filter.IRowFilter;

public class RPTHeaderDescription
		implements IRPTHeaderDescription
{
	private static final String NBSP	= "&nbsp;";

	private String				text;
	private String				toolTip;

	public
	RPTHeaderDescription(
		String				text
	)
	{
		this(text, (String)null);
	}

	public
	RPTHeaderDescription(
		String				text,
		String				toolTip
	)
	{
		this.text		= text;
		this.toolTip	= toolTip;
	}

	public
	RPTHeaderDescription(
		String					text,
		IRPTCompositeFilterInfo	filterInfo
	)
	{
		this(text, (String)null);

		// Replaces the null tooltip set by the delegated constructor with the filter description.
		setFilterInfo(filterInfo);
	}

	protected void
	setFilterInfo(
		IRPTCompositeFilterInfo		filterInfo
	)
	{
		toolTip	= wrapFilterForToolTip(filterInfo);
	}

	public String
	getText(
	)
	{
		return text;
	}

	public String
	getToolTip(
	)
	{
		return toolTip;
	}

	protected void
	setText(
		String				text
	)
	{
		this.text	= text;
	}

	public static String
	wrapFilterForToolTip(
		IRPTCompositeFilterInfo		filterInfo
	)
	{
		// A null filter info yields a null tooltip.
		return filterInfo != null ? wrapFiltersForToolTip(
				filterInfo.getPrimaryFilter(), filterInfo.getQuickFilter()) : null;
	}

	public static String
	wrapFiltersForToolTip(
		IRowFilter		filter1,
		IRowFilter		filter2
	)
	{
		StringBuilder	result	= null;

		if(filter1 != null && !filter1.isEmpty())
		{
			result	= new StringBuilder();

			result.append(describeFilter(filter1, "Primary filter:"));
		}
		
		// Null and empty filters are skipped. With both filters present the parts are joined by
		// <br>; with only the quick filter, the result is just its labelled description.
		if(filter2 != null && !filter2.isEmpty())
		{
			if(result == null)
				result	= new StringBuilder();

			if(result.length() > 0)
				result.append("<br>");

			result.append(describeFilter(filter2, "Quick filter:"));
		}

		// Returns null rather than an empty tooltip when neither filter contributes anything.
		return 	result != null && result.length() > 0 ? RPTVUtilityFunctions.wrapStringForToolTip(result.toString()) :
					(String)null;
	}

    private static String
    describeFilter(
    	IRowFilter	filter,
    	String		name
    )
    {
        // A bold label, then the escaped and trimmed filter tooltip padded with &nbsp;. The
        // filter's tooltip must be non-null.
        StringBuffer nameBUFF = new StringBuffer("<b>" + name + "</b>");
        nameBUFF.append(NBSP)
				.append(RPTVUtilityFunctions.stringToHtmlString(filter.getToolTip().trim()))
				.append(NBSP);
        
        return nameBUFF.toString();
    }

}
