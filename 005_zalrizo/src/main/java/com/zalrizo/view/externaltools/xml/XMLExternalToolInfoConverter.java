package com.zalrizo.view.externaltools.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ExternalToolInfo;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.externaltools.IExternalToolInfoConverter;

/**
 * Maps each ExternalToolInfo to a one-element XML string; an empty title marks a separator.
 */
public class XMLExternalToolInfoConverter implements IExternalToolInfoConverter {

	/** Element that represents the external tool */
	protected static final String EXTERNAL_TOOL_ELEMENT = "ExternalTool";
	
	/** Element that represents the separator */
	protected static final String SEPARATOR_ELEMENT = "Separator";

	/** Attribute that represents the name of the external tool */
	protected static final String NAME_ATTRIBUTE = "name";

	/** Attribute that represents the action command of the external tool */
	protected static final String ACTION_COMMAND_ATTRIBUTE = "ActionCommandKey";

	/** Attribute that represents the command line of the external tool */
	protected static final String COMMAND_LINE_ATTRIBUTE = "commandLine";
	
	/** Attribute that represents the enabled state of the external tool */
	protected static final String ENABLED_ATTRIBUTE = "enabled";


	/**
	 * Converts the specified <code>ExternalToolInfo</code> to a string representation.
	 */
	public String convert(ExternalToolInfo externalToolInfo) {
		XMLData xml = new XMLData();
		// An empty title is written as a bare Separator element with no attributes; getTitle must
		// not return null.
		if (externalToolInfo.getTitle().equals("")) 
			xml.setDocumentRoot(xml.createNewElement(SEPARATOR_ELEMENT));
		else {
			xml.setDocumentRoot(xml.createNewElement(EXTERNAL_TOOL_ELEMENT));
			xml.setAttributeValue(NAME_ATTRIBUTE, externalToolInfo.getTitle());
			// The action command is left out when null, so reading it back yields null again.
			if (externalToolInfo.getActionCommand() != null)
				xml.setAttributeValue(ACTION_COMMAND_ATTRIBUTE, externalToolInfo.getActionCommand());
			xml.setAttributeValue(COMMAND_LINE_ATTRIBUTE, externalToolInfo.getCommandLine());
			xml.setAttributeValue(ENABLED_ATTRIBUTE, externalToolInfo.isEnabled());
		}
		
		return xml.stringValue();
	}
	
	
	/**
	 * Converts a string representation of an ExternalToolInfo to an ExternalToolInfo object.  If
	 * the specified string format is not valid, a BadResourceException is thrown.
	 * 
	 * @throws BadResourceException if the specified String does not represent a valid ExternalToolInfo
	 */
	public ExternalToolInfo convert(String externalToolInfo) throws BadResourceException {
		XMLData xml = XMLData.valueOf(externalToolInfo);
		// The element name is not checked: any element without a non-empty name attribute,
		// Separator included, reads back as an empty ExternalToolInfo.
		String name = xml.getAttributeStringValue(NAME_ATTRIBUTE, "");
		ExternalToolInfo eti;
		if (!name.equals("")) {
			String actionCommand = xml.getAttributeStringValue(ACTION_COMMAND_ATTRIBUTE, null);
			String commandLine = xml.getAttributeStringValue(COMMAND_LINE_ATTRIBUTE, "");
			// A missing enabled attribute defaults to true.
			boolean enabled = xml.getAttributeBooleanValue(ENABLED_ATTRIBUTE, true);
			eti = new ExternalToolInfo(name, actionCommand, commandLine, enabled);
		} else
			eti = new ExternalToolInfo();

		return eti;
	}

}
