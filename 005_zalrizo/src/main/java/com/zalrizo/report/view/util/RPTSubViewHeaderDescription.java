package com.zalrizo.report.view.util;

import com.zalrizo.util.TreeNode;

/**
 * Header description built from the header description of a sub view
 */
public class RPTSubViewHeaderDescription extends RPTHeaderDescription {
	
	public RPTSubViewHeaderDescription(IRPTSubView view)
	{
		this(view, null);
	}
	
	public RPTSubViewHeaderDescription(IRPTSubView view, TreeNode[] treeNodes)
	{
		super(buildHeaderText(view, null), buildHeaderToolTip(view));
	}
	
	/**
	 * @return header text which will be set to tab
	 */
	private static String buildHeaderText(IRPTSubView view, String displayState)
	{
		String res = null;
		// A null view, or a view without a header description, gives empty text here and a null
		// tool tip.
		IRPTHeaderDescription headerDescription = view != null ? view.getHeaderDescriptions(): null;
		res = displayState == null? "" : displayState;
		if (headerDescription != null)
		{
			String subTitle = headerDescription.getText();
			// The result has a leading space even when displayState is null. For example, sub
			// title "X" gives " X".
			res += subTitle != null? " " + subTitle: "";
		}
		return res;
	}
	
	/**
	 * @return tool tip which will be set to tab
	 */
	private static String buildHeaderToolTip(IRPTSubView view)
	{
		String res = null;
		IRPTHeaderDescription headerDescription = view != null? view.getHeaderDescriptions(): null;
		if (headerDescription != null)
		{
			res = headerDescription.getToolTip();
		}
		return res;
	}
}
