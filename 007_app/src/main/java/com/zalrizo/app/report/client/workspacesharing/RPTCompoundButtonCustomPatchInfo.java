package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Persisting information about custom button (containing actions as children, encapsulating them into magic box).
 * 
 *
 */
public class RPTCompoundButtonCustomPatchInfo implements IRPTCustomPatchInfo
{
	
	private static final String ROOT_TAG_NAME = "CompoundButtonInfo";
	private static final String ITEM_TAG_NAME = "CompoundButton";
	private static final String BUTTON_ATTRIBUTE_NAME = "button";
	private static final String CHILDREN_ATTRIBUTE_NAME = "children";
	
	//IMPORTANT: IDS of values (children) should be complete, unlike IDS of actions-buttons which may be partial
	private Map<String, String[]> buttonChildren;
	
	
	/**
	 * @param buttonChildren map built as
	 * key: string id of magic button,<br>
	 * value: String[] each element of which is string id of a children action.
	 */
	public RPTCompoundButtonCustomPatchInfo(Map<String, String[]> buttonChildren)
	{
		// The map is stored as given, so later changes made by the caller show up in toXml and
		// getStructure.
		this.buttonChildren = buttonChildren;
	}
	
	
	/**
	 * Used before initFromXml. Until that runs, buttonChildren is null, so toXml and
	 * getCompoundButtonActionIds throw.
	 */
	public RPTCompoundButtonCustomPatchInfo()
	{
		
	}
	
	public void initFromXml(XMLData xmlData)
	{
		// Each CompoundButton element becomes one map entry. If a button id repeats, the last
		// children list wins.
		XMLData[] items = xmlData.getChildrenByTagName(ITEM_TAG_NAME);
		
		// Replaces any earlier map, so calling this again does not merge entries.
		buttonChildren = new HashMap<String, String[]>();
		
        for (XMLData item : items)
        {
        	String button = item.getAttributeStringValue(BUTTON_ATTRIBUTE_NAME);
        	
        	String[] children = item.getAttributeArrayValue(CHILDREN_ATTRIBUTE_NAME);
        	
        	buttonChildren.put(button, children);
        }
    }
	
	public XMLData toXml()
	{
        XMLData compoundButtonInfoData = new XMLData();
        compoundButtonInfoData.setDocumentRoot(compoundButtonInfoData.createNewElement(ROOT_TAG_NAME));
        
        // Iterates in HashMap key order, so the order of the items in the XML can change between
        // runs.
        Iterator<String> iter = buttonChildren.keySet().iterator();
        
        while (iter.hasNext())
        {
        	//IMPORTANT: string id of button action should be partial (searched inside resources only by tag attribute)
        	String buttonActionId = iter.next();
        	
	        XMLData buttonData = new XMLData();
	        buttonData.setDocumentRoot(buttonData.createNewElement(ITEM_TAG_NAME));
	        
	        buttonData.setAttributeValue(BUTTON_ATTRIBUTE_NAME, buttonActionId);
	        
	        buttonData.setAttributeValue(CHILDREN_ATTRIBUTE_NAME, buttonChildren.get(buttonActionId));
	        
	        compoundButtonInfoData.addData(buttonData);
        }
        return compoundButtonInfoData;
    }
	
	public String toString()
	{
		return "Compound button(s): " + buttonChildren;
	}
	
	public String[] getCompoundButtonActionIds()
	{
		// Returns a new array of button ids. Changing that array does not affect the map.
		return this.buttonChildren.keySet().toArray(new String[this.buttonChildren.size()]);
	}
	
	/**
	 * 
	 * @return string ids of the children actions of the given compound button
	 */
	public String[] getStructure(String compoundButtonActionId)
	{
		// Returns null for a button id that has no entry.
		return buttonChildren.get(compoundButtonActionId);
	}

}
