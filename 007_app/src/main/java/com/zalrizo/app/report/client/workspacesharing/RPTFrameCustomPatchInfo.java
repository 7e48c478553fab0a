package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.util.RPTActionContainingMenuConfigProvider;
import com.zalrizo.report.view.util.xml.RPTXmlActionInfoUtils;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

/**
 * Persists action info that guides the installation of a patch related to a window.
 * 
 */
public class RPTFrameCustomPatchInfo implements IRPTCustomPatchInfo
{
	
	//IMPORTANT: IDS of values (children) should be complete, unlike IDS of actions-buttons which may be partial
	private Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> actionInfoMap;
	

	public RPTFrameCustomPatchInfo(Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> actionInfoMap)
	{
		// The map is stored as given, so later changes made by the caller show up in toXml.
		this.actionInfoMap = actionInfoMap;
	}
	
	
	/**
	 * Used before initFromXml. Until that runs, toXml and getActionInfoMap both return null.
	 */
	public RPTFrameCustomPatchInfo()
	{
		
	}
	
	public void initFromXml(XMLData xmlData)
	{
		actionInfoMap = RPTXmlActionInfoUtils.xmlToActionInfoMap(xmlData);
    }
	
	public XMLData toXml()
	{
		// A null map serializes to null rather than to an empty element.
		return actionInfoMap != null ? RPTXmlActionInfoUtils.actionInfoMapToXml(actionInfoMap) : null;
    }
	
	public Map<Object, RPTActionContainingMenuConfigProvider.ActionInfo> getActionInfoMap()
	{
		return this.actionInfoMap;
	}

}
