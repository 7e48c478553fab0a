/*
 * Holds the settings of one execute-command action: the target process type, the command pieces
 * (prefix, per-record pattern, separator, suffix) and the flags that choose selection, joining,
 * waiting and output handling. RPTExecuteCommandAction reads it through getSpec, and
 * RPTExecuteCommandActionSpecConverter stores it as XML attributes.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class RPTExecuteCommandActionSpec extends AbstractActionSpec {
	private String processType;
	private String commandPrefix;
    /**
     * Pattern the action formats once per record; it is used only when selectionMode is true.
     */
    private String commandPerField;
	private String commandSuffix;
	/**
	 * Placed between formatted records only when they are joined into one command, that is, when
	 * separateCommand is false.
	 */
	private String commandSeparator;
	private boolean separateCommand;
	private boolean multipleSelection;
	private boolean waitForCompletition;
	private boolean outputSuppressed;
	/**
	 * When false, the action runs just the prefix and ignores records, pattern, separator and
	 * suffix.
	 */
	private boolean selectionMode;

	/**
	 * Argument order differs from field order: the separator comes before the suffix, and the
	 * flags run wait, suppressed, separate, multiple, selection.
	 */
	public RPTExecuteCommandActionSpec(String processType, String commandPrefix, String commandPerField, String commandSeparator, String commandSuffix, boolean waitForCompletition, 
									   boolean outputSuppressed, boolean separateCommand, boolean multipleSelection, boolean selectionMode) {
		this.processType = processType;
		this.commandPerField = commandPerField;
		this.waitForCompletition = waitForCompletition;
		this.outputSuppressed = outputSuppressed;
		this.commandPrefix = commandPrefix;
		this.commandSuffix = commandSuffix;
		this.commandSeparator = commandSeparator;
		this.separateCommand = separateCommand;
		this.multipleSelection = multipleSelection;
		this.selectionMode = selectionMode;
	}

	public String getProcessType() {
		return processType;
	}
	
	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getCommandPerField() {
		return commandPerField;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public boolean isWaitForCompletition() {
		return waitForCompletition;
	}
	
	public void setWaitForCompletition(boolean waitForCompletition) {
		this.waitForCompletition = waitForCompletition;
	}

	public boolean isOutputSuppressed() {
		return outputSuppressed;
	}

	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	public boolean isSeparateCommand() {
		return separateCommand;
	}

	public String getCommandPrefix() {
		return commandPrefix;
	}

	public String getCommandSuffix() {
		return commandSuffix;
	}

	public String getCommandSeparator() {
		return commandSeparator;
	}

	/**
	 * Once the superclass check passes, the other spec is cast to this type and all ten fields
	 * must match; string fields are compared by calling equals on this spec's values.
	 */
	public boolean equalsTo(IActionSpec actionSpec) {
		if(!super.equalsTo(actionSpec))
			return false;
		RPTExecuteCommandActionSpec actionSpecificSpec = (RPTExecuteCommandActionSpec)actionSpec;
		return processType.equals(actionSpecificSpec.processType)
			&& commandPerField.equals(actionSpecificSpec.commandPerField)
			&& commandPrefix.equals(actionSpecificSpec.commandPrefix)
			&& commandSuffix.equals(actionSpecificSpec.commandSuffix)
			&& commandSeparator.equals(actionSpecificSpec.commandSeparator)
			&& waitForCompletition == actionSpecificSpec.waitForCompletition
			&& multipleSelection == actionSpecificSpec.multipleSelection
			&& separateCommand == actionSpecificSpec.separateCommand
			&& outputSuppressed == actionSpecificSpec.outputSuppressed
			&& selectionMode == actionSpecificSpec.selectionMode
			;
	}
}
