/*
 * Process-wide registry of table editing settings loaded once from an XML file: initialize builds
 * the single instance, and getEditingSettingsFor looks settings up by key, returning null for
 * unknown keys.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableViewEditingSettings;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;

public class RPTEditableFieldsLoader
{
	private static RPTEditableFieldsLoader instance;
	private static final String editingSettingsListTag = "EditingSettingsList";
	private static final String keyAttributeName = "key";
	
	private HashMap /* <String, IRPTTableViewEditingSettings> */ settingsByKey = new HashMap();
	
	private RPTEditableFieldsLoader(String inputFile)
	{
	    String filePath = SecurityUtilities.findResourceForProcessInUserProfile("", inputFile);
		XMLData root = null;
		// Any failure while reading or parsing is logged and leaves the map empty, so lookups then
		// return null.
		try
		{
			XMLData root_all = new XMLData(filePath);
			root = root_all.getDocumentPart(editingSettingsListTag, false);
		}
		catch (Exception e)
		{
			GlobalSystem.getLogFacility().error().write(e);
		}

		if (root == null)
			return;

		Iterator <XMLData> iter = root.getDocumentPartsByTagName("Editing");
		while (iter.hasNext())
		{
			XMLData next = iter.next();
			String key = next.getAttributeStringValue(keyAttributeName, null);
			// Elements with a missing or blank key are skipped; a repeated key replaces the
			// earlier entry.
			if (key != null && key.trim().length() > 0)
			{
				IRPTTableViewEditingSettings editSettings = new RPTXmlTableViewEditingSettings(next);
				settingsByKey.put(key, editSettings);
			}
		}
	}
	
	public static void initialize(String inputFile)
	{
		// Only the first call loads; later calls, even with another file, keep the existing
		// instance.
		if (instance == null)
			instance = new RPTEditableFieldsLoader(inputFile);
	}
	
	public static IRPTTableViewEditingSettings getEditingSettingsFor(String key)
	{
		// Must follow initialize, since instance is null before it.
		return (IRPTTableViewEditingSettings)instance.settingsByKey.get(key);
	}
}
