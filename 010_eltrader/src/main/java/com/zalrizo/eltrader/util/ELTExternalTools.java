/*
 * Keeps an ordered list of ExternalToolInfo entries in one shared instance and stores it as an XML
 * resource under a directory path. Entries with an empty title are written as separators, and all
 * other entries are written as tools with a name, action command, command line and enabled flag.
 * Loading clears the list and rebuilds it from the XML in document order, so a save followed by a
 * load keeps the sequence. Lookups by action command and removal by equality both scan the list in
 * order.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.ExternalToolInfo;
import com.zalrizo.util.xml.XMLData;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class ELTExternalTools implements Serializable 
{
	/** contains the name of resource in the directory */ 
	private static final String DIRECTORY_RESOURCE_NAME = "/ExternalTools.xml";
	
	/**
	 * Element and attribute names of the stored XML; renaming any of them stops resources saved
	 * earlier from loading as before.
	 */
	private static final String ROOT_NODE						= "ExternalToolsList";
	private static final String TOOL_NODE						= "Tool";
	private static final String SEPARATOR_NODE					= "Separator";
	private static final String TOOL_NODE_NAME_ATTR				= "name";
	private static final String TOOL_NODE_ACTION_COMMAND_ATTR	= "ActionCommandKey";
	private static final String TOOL_NODE_COMMAND_LINE_ATTR		= "commandLine";
	private static final String TOOL_NODE_ENABLED_ATTR			= "enabled";
	
	// XML files specifications
	private static final String DIRECTORY_DTD_RESOURCE_NAME		= "ElTrader/Config/ELTExternalTools.dtd";
	
	private static final long serialVersionUID = 5923806473949937946L;
	private static ELTExternalTools ExternalToolsList_;
	/**
	 * Holds ExternalToolInfo objects in insertion order; separators are entries like the others.
	 */
	private ArrayList externalTools_;

	private ELTExternalTools() { 
		externalTools_ = new ArrayList();
	}
	
	public void save(String directoryPath) throws DirectoryException 
	{
		try
		{
			// Any existing resource is removed before the new one is stored at the same path.
			if (SimpleDirectoryAccess.containsResource(directoryPath + DIRECTORY_RESOURCE_NAME)) {
				SimpleDirectoryAccess.removeResource(directoryPath + DIRECTORY_RESOURCE_NAME);
			}
			SimpleDirectoryAccess.storeResource(directoryPath + DIRECTORY_RESOURCE_NAME, writeToXMLData());
		} 
		catch(Exception e)
		{
			throw new DirectoryException("Couldn't save \"" + directoryPath + DIRECTORY_RESOURCE_NAME + "\" in directory.");
		}
	}

	public void load(String directoryPath) throws DirectoryException 
	{
		try
		{
			XMLData data = XMLData.createOnResource(SimpleDirectoryAccess.retrieveResource(directoryPath + DIRECTORY_RESOURCE_NAME));
			// A null result is turned into an exception so that it reaches the same
			// DirectoryException as other load failures.
			if (data == null) {throw new Exception();}
			readFromXMLData(data);
		} 
		catch(Exception e)
		{
			throw new DirectoryException("Couldn't load \"" + directoryPath + DIRECTORY_RESOURCE_NAME + "\" from directory.");
		}
	}
	
	public void setExternalTools(ExternalToolInfo[] infos) { 
		// Replaces the whole list with the given entries in array order.
		clearExternalTools();
		for(int i = 0; i < infos.length; ++i) {
			addExternalTool(infos[i]);
		}
	}

	public void addExternalTool(ExternalToolInfo info) { 
		externalTools_.add(info);
	}

	public void removeExternalTool(ExternalToolInfo info) {
		// Only the first entry equal to info is removed; when none matches, the list is unchanged.
		int i = findExternalTool(info);
		if (i >= 0) {
			externalTools_.remove(i); 
		}
	}

	public void clearExternalTools() { 
		externalTools_.clear();
	}
	
	public static ELTExternalTools getInstance() {
		if (ExternalToolsList_ == null) {
			ExternalToolsList_ = new ELTExternalTools();			
		}
		return ExternalToolsList_;
	}

	public ExternalToolInfo[] getExternalTools() { 
		// Each call returns a new array, so changing the array does not change the list, though
		// its elements are the same objects.
		ExternalToolInfo[] toolsInfo = new ExternalToolInfo[externalTools_.size()];
		externalTools_.toArray(toolsInfo);
		return toolsInfo; 
	}

	public ExternalToolInfo getExternalTool(String actionCommand) { 
		// A null actionCommand returns null without a search; otherwise the first entry whose
		// action command matches is returned.
		if (actionCommand != null) {
			int toolsCount = externalTools_.size();
			for (int i = 0; i < toolsCount; ++i) {
				ExternalToolInfo currentInfo = (ExternalToolInfo) externalTools_.get(i);
				if(actionCommand.equals(currentInfo.getActionCommand())) {
					return currentInfo; 
				}
			}
		}
		return null; 
	}

	private XMLData writeToXMLData()
	{
		XMLData xmlData = new XMLData();
		Element root = xmlData.createNewElement(ROOT_NODE);
		xmlData.setDocumentRoot(root);
		
		int toolsCount = externalTools_.size();
		for(int i = 0; i < toolsCount; ++i) {
			ExternalToolInfo currentTool = (ExternalToolInfo) externalTools_.get(i);
			Element toolElement = null;
			// An empty title marks a separator, which is written with no attributes.
			if(currentTool.getTitle().equals("")) {
				// this is a separator
				toolElement = xmlData.createNewElement(SEPARATOR_NODE);
			}
			else {
				// this is a tool
				toolElement = xmlData.createNewElement(TOOL_NODE);
				toolElement.setAttribute(TOOL_NODE_NAME_ATTR, currentTool.getTitle());
				toolElement.setAttribute(TOOL_NODE_ACTION_COMMAND_ATTR, currentTool.getActionCommand());
				toolElement.setAttribute(TOOL_NODE_COMMAND_LINE_ATTR, currentTool.getCommandLine());
				// The enabled flag is stored as the text "true" or "false".
				toolElement.setAttribute(TOOL_NODE_ENABLED_ATTR, String.valueOf(currentTool.isEnabled()));
			}
			xmlData.getDocumentRoot().appendChild(toolElement);
		}
		return xmlData;
	}
	
	private void readFromXMLData(XMLData xmlData) 
	{
		// Cleared before the null checks, so a null document or a missing root element leaves the
		// list empty.
		externalTools_.clear();
		
		if(xmlData == null) return; 
	
		XMLData root_node = xmlData.getDocumentPart(ROOT_NODE);
		if(root_node == null) return;
		
		ArrayList toolElements = root_node.getChildElementsAsArrayList();
		int elementsCount = toolElements.size();
		for(int i = 0; i < elementsCount; ++i) {
			XMLData currentElement = (XMLData) toolElements.get(i);
			// Children that are neither Tool nor Separator are skipped.
			if(currentElement.getName().equals(TOOL_NODE)) {
				// this is a tool
				String toolName = currentElement.getAttributeStringValue(TOOL_NODE_NAME_ATTR, "");
				String actionCommand = currentElement.getAttributeStringValue(TOOL_NODE_ACTION_COMMAND_ATTR, null);
				String toolCommandLine = currentElement.getAttributeStringValue(TOOL_NODE_COMMAND_LINE_ATTR, "");
				boolean toolEnabled = currentElement.getAttributeBooleanValue(TOOL_NODE_ENABLED_ATTR, false);
				addExternalTool(new ExternalToolInfo(toolName, actionCommand, toolCommandLine, toolEnabled));
			}
			else if(currentElement.getName().equals(SEPARATOR_NODE)) {
				// this is a separator
				addExternalTool(new ExternalToolInfo());
			}
		}
	}
	
	private int findExternalTool(ExternalToolInfo info) { 
		int toolsCount = externalTools_.size();
		for (int i = 0; i < toolsCount; ++i) {
			ExternalToolInfo currentInfo = (ExternalToolInfo) externalTools_.get(i); 
			// Matching uses ExternalToolInfo.equals, so the result depends on how that class
			// defines equality; -1 means no match.
			if(currentInfo.equals(info)) {
				return i;
			}
		}
		return -1; 
	}
}
