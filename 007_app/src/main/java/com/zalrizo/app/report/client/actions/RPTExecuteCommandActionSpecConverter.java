/*
 * Converts RPTExecuteCommandActionSpec to and from an XML attribute string, one attribute per spec
 * field. specToString writes all ten values, selectionMode included, so a round trip keeps them.
 * stringToSpec fills absent string attributes with empty strings and absent flags with per-flag
 * defaults.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTExecuteCommandActionSpecConverter implements IActionSpecConverter<RPTExecuteCommandActionSpec> {
	private static final String PROCESS_TYPE_ATTR = "processType";
	/**
	 * Stores the per-record pattern, commandPerField, not the whole command.
	 */
	private static final String COMMAND_ATTR = "command";
	private static final String COMMAND_PREFIX_ATTR = "commandPrefix";
	private static final String COMMAND_SUFFIX_ATTR = "commandSuffix";
	private static final String COMMAND_SEPARATOR_ATTR = "commandSeparator";
	private static final String SEPARATE_COMMAND_ATTR = "separateCommand";
	private static final String WAIT_FOR_COMPLETION_ATTR = "waitForCompletition";
	private static final String OUTPUT_SUPPRESSED_ATTR = "outputSuppressed";
	private static final String MULTIPLE_SELECTION_ATTR = "multipleSelection";
	private static final String SELECTION_MODE_ATTR = "selectionMode";

	public Class<RPTExecuteCommandActionSpec> getSpecClass() {
		return RPTExecuteCommandActionSpec.class;
	}

	/**
	 * stringToSpec reads the same attribute constants, so renaming one stops previously saved
	 * specs from loading that value.
	 */
	public String specToString(RPTExecuteCommandActionSpec actionSpec) {
		XMLData xmlData = new XMLData();
		xmlData.setAttributeValue(PROCESS_TYPE_ATTR, actionSpec.getProcessType());
		xmlData.setAttributeValue(COMMAND_ATTR, actionSpec.getCommandPerField());
		xmlData.setAttributeValue(COMMAND_SEPARATOR_ATTR, actionSpec.getCommandSeparator());
		xmlData.setAttributeValue(COMMAND_PREFIX_ATTR, actionSpec.getCommandPrefix());
		xmlData.setAttributeValue(COMMAND_SUFFIX_ATTR, actionSpec.getCommandSuffix());
		xmlData.setAttributeValue(WAIT_FOR_COMPLETION_ATTR, actionSpec.isWaitForCompletition());
		xmlData.setAttributeValue(SEPARATE_COMMAND_ATTR, actionSpec.isSeparateCommand());
		xmlData.setAttributeValue(OUTPUT_SUPPRESSED_ATTR, actionSpec.isOutputSuppressed());
		xmlData.setAttributeValue(MULTIPLE_SELECTION_ATTR, actionSpec.isMultipleSelection());
		xmlData.setAttributeValue(SELECTION_MODE_ATTR, actionSpec.isSelectionMode());
		return xmlData.stringValue();
	}

	public RPTExecuteCommandActionSpec stringToSpec(String specString) {
		XMLData xmlData = XMLData.valueOf(specString);
		String processType = xmlData.getAttributeStringValue(PROCESS_TYPE_ATTR, "");
		String command = xmlData.getAttributeStringValue(COMMAND_ATTR, "");
		String commandPrefix = xmlData.getAttributeStringValue(COMMAND_PREFIX_ATTR, "");
		String commandSeparator = xmlData.getAttributeStringValue(COMMAND_SEPARATOR_ATTR, "");
		String commandSuffix = xmlData.getAttributeStringValue(COMMAND_SUFFIX_ATTR, "");
		// Defaults when absent: separateCommand false, outputSuppressed false, multipleSelection
		// true.
		boolean separateCommand = xmlData.getAttributeBooleanValue(SEPARATE_COMMAND_ATTR, Boolean.FALSE);
		boolean waitForCompletition = xmlData.getAttributeBooleanValue(WAIT_FOR_COMPLETION_ATTR);
		boolean outputSuppressed = xmlData.getAttributeBooleanValue(OUTPUT_SUPPRESSED_ATTR, Boolean.FALSE);
		boolean multipleSelection = xmlData.getAttributeBooleanValue(MULTIPLE_SELECTION_ATTR, Boolean.TRUE);
		boolean selectionMode;
		// Example: a string with a non-empty command and no selectionMode gives selectionMode
		// true; one with neither gives false, so the action runs only the bare prefix.
		if(xmlData.isAttributeDefined(SELECTION_MODE_ATTR))
			selectionMode = xmlData.getAttributeBooleanValue(SELECTION_MODE_ATTR);
		else // no selection mode attribute: derived from whether a per-record command is set
			selectionMode = !command.isEmpty();

		// Arguments follow the constructor's order, with the separator before the suffix, not the
		// order specToString writes them.
		return new RPTExecuteCommandActionSpec(processType, commandPrefix, command, commandSeparator, commandSuffix, waitForCompletition, outputSuppressed, separateCommand, multipleSelection, selectionMode);
	}
}
