/*
 * Bean holding the action ids a view runs on double click, on selection change and on selection
 * clear, with options for multi-selection and a delay counted from the last selection change;
 * nothing here runs the actions.
 */
package com.zalrizo.report.view;

public class RPTConfigurableActionsSpec
{
	/**
	 * Event names for the selection-changed and double-click triggers.
	 */
	public static final String EVENT_SELECTION_CHANGED = "Selection changed";
	public static final String EVENT_SELECTION_DOUBLE_CLICK = "Double Click";
	
	/**
	 * Starts at 0; this class fixes no unit.
	 */
	private int delaySinceLastSelectionChange = 0;
	private String onDoubleClickActionId;
	private String onSelectionChangedActionId;
	private String onSelectionClearedActionId;
	private boolean ignoreMultiSelection;
	private boolean performOnSelectionClearedInsteadOfOnSelectionChanged;
	
	public String getOnDoubleClickActionId()
	{
		return onDoubleClickActionId;
	}
	
	public void setOnDoubleClickActionId(String onDoubleClickActionId)
	{
		this.onDoubleClickActionId = onDoubleClickActionId;
	}
	public String getOnSelectionChangedActionId()
	{
		return onSelectionChangedActionId;
	}
	public void setOnSelectionChangedActionId(String onSelectionChangedActionId)
	{
		this.onSelectionChangedActionId = onSelectionChangedActionId;
	}
	public String getOnSelectionClearedActionId()
	{
		return onSelectionClearedActionId;
	}
	public void setOnSelectionClearedActionId(String onSelectionClearedActionId)
	{
		this.onSelectionClearedActionId = onSelectionClearedActionId;
	}
	public boolean isIgnoreMultiSelection()
	{
		return ignoreMultiSelection;
	}
	public void setIgnoreMultiSelection(boolean ignoreMultiSelection)
	{
		this.ignoreMultiSelection = ignoreMultiSelection;
	}
	public boolean isPerformOnSelectionClearedInsteadOfOnSelectionChanged()
	{
		return performOnSelectionClearedInsteadOfOnSelectionChanged;
	}
	/**
	 * Writes the same flag that isPerformOnSelectionClearedInsteadOfOnSelectionChanged reads,
	 * though the setter's name differs.
	 */
	public void setPerformOnSelectionClearedOnMultipleSelection(
			boolean performOnSelectionClearedInsteadOfOnSelectionChanged)
	{
		this.performOnSelectionClearedInsteadOfOnSelectionChanged = performOnSelectionClearedInsteadOfOnSelectionChanged;
	}

	public int getDelaySinceLastSelectionChange()
	{
		return delaySinceLastSelectionChange;
	}

	public void setDelaySinceLastSelectionChange(int delaySinceLastSelectionChanged)
	{
		this.delaySinceLastSelectionChange = delaySinceLastSelectionChanged;
	}
}
