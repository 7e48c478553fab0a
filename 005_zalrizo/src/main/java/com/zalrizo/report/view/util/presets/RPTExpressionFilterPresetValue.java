/*
 * Preset value made of a non-null expression string and a flag for showing it in the context menu;
 * equality and toString use only the expression.
 */
package com.zalrizo.report.view.util.presets;

public class RPTExpressionFilterPresetValue implements IRPTPresetValue
{
	private String expression;
	private boolean showInContextMenu;
	
	public RPTExpressionFilterPresetValue(String expression, boolean showInContextMenu)
	{
		// Rejected here because equals and toString use the expression without a null check.
		if (expression == null)
		{
			throw new IllegalArgumentException("Sql string cannot be null");
		}
		this.expression = expression;
		this.showInContextMenu = showInContextMenu; 
	}
	
	public String getExpression()
	{
		return expression;
	}

	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof RPTExpressionFilterPresetValue))
		{
			return false;
		}
		// Two values with the same expression but different context-menu flags are equal.
		return expression.equals(((RPTExpressionFilterPresetValue) o).getExpression());
	}
	
	public String toString()
	{
		return expression;
	}

	public boolean shouldShowInContextMenu()
	{
		return showInContextMenu;
	}


	
}
