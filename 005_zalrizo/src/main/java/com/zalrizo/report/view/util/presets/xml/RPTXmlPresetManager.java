/*
 * Stores and reloads presets for one metadata id as a single XML resource in the user's personal
 * profile, named by the normalized id plus ".xml". Saving walks the inherited entries_ map, groups
 * the presets of that id by preset type into PresetList elements, and lets the converter
 * registered for each type write the individual Preset elements. Loading reverses this and feeds
 * each decoded preset back through addPreset. Both directions depend on registered converters, so
 * a type without one fails on save and is skipped on load.
 */
package com.zalrizo.report.view.util.presets.xml;

import com.zalrizo.report.view.util.presets.IRPTPresetConverter;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLEntityLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the implementation of the filter preset manager. The manager saves and loads filter presets
 * to and from files located in the personal user folder for the logged in user.
 */
public class RPTXmlPresetManager extends RPTPresetManager
{
    protected static final String ELEMENT_FILTERS = "Filters"; // NON-NLS
    protected static final String ELEMENT_PRESET_LIST = "PresetList"; // NON-NLS
    protected static final String ELEMENT_PRESET = "Preset"; // NON-NLS
    protected static final String ATTR_TYPE = "type"; // NON-NLS
    protected static final String ATTR_LEVEL = "levelName"; // NON-NLS
    protected static final String ATTR_PRESET_ID = "presetId"; // NON-NLS
    protected static final String ATTR_SHOW_IN_CONTEXT_MENU = "showInContextMenu"; // NON-NLS


    /**
     * Name of the resource inside the personal user profile that stores collection
     * of user's filter presets. For each filter preset configuration, a separate file is created.
     */
    private static final String PRESETS_RESOURCE_NAME = "presets";


    /**
     * Registers the quick-filter and row-grouping converters, so these two preset types can be
     * written and read without any further registration.
     */
    public RPTXmlPresetManager()
    {
        registerPresetConverter(new RPTXmlExpressionFilterPresetConverter());
        registerPresetConverter(new RPTXmlRowGroupingPresetConverter());
    }


    @Override
    public void savePresets(Object metaDataId)
    {
        // Maps each preset type to its PresetList document, created only when the first preset of
        // that type is met, so types with no presets produce no list.
        OrderedMap xmlMap = new OrderedMap();

        for (Map.Entry<RPTPresetKey, List<RPTPreset>> entry : entries_.entrySet())
        {
            RPTPresetKey key = entry.getKey();
            if (key.getMetaDataId().equals(metaDataId))
            {
                for (RPTPreset preset : entry.getValue())
                {
                    XMLData xmlData = (XMLData)xmlMap.get(key.getType());
                    if (xmlData == null)
                    {
                        xmlData = new XMLData();
                        xmlData.setDocumentRoot(xmlData.createNewElement(ELEMENT_PRESET_LIST));
                        xmlData.setAttributeValue(ATTR_TYPE, key.getType().toString());
                        xmlMap.put(key.getType(), xmlData);
                    }
                    // The list element already exists at this point, but a missing converter still
                    // aborts the whole save with IllegalStateException before anything is written.
                    IRPTPresetConverter converter = getPresetConverter(key.getType());
                    if (converter == null)
                    {
                        throw new IllegalStateException("Converter is not registered for filter preset of type \"" + key.getType() + "\".");
                    }
                    // The converter returns a string, so it is parsed back into XMLData to allow
                    // adding the level attribute; global-level presets carry no levelName, which
                    // loadPresets reads back as a null level id.
                    XMLData itemData = XMLData.valueOf(converter.convert(preset));
                    if (!key.isGlobalLevel())
                    {
                        itemData.setAttributeValue(ATTR_LEVEL, key.getLevelId());
                    }

                    xmlData.addData(itemData);
                }
            }
        }

        // Presets of other metadata ids were skipped above, so the file holds only this id's
        // presets; with none, it is just an empty Filters root.
        XMLData presetData = new XMLData();
        presetData.setDocumentRoot(presetData.createNewElement(ELEMENT_FILTERS));
        Iterator it = xmlMap.valueIterator();
        while (it.hasNext())
        {
            presetData.addData((XMLData)it.next());
        }

        try
        {
            // A BadResourceException is only printed, so the caller is never told that saving
            // failed.
            SecurityUtilities.savePersonalResourceIfChanged(PRESETS_RESOURCE_NAME, getPresetFileName(metaDataId), presetData, new XMLEntityLoader());
        }
        catch (BadResourceException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void loadPresets(Object metaDataId)
    {
        // When no stored resource exists, nothing is loaded and the presets already held stay
        // unchanged.
        String xmlData = SecurityUtilities.findResourceForProcessInUserProfile(PRESETS_RESOURCE_NAME, getPresetFileName(metaDataId));
        if (xmlData == null)
        {
            return;
        }

        // Types without a converter are collected and reported in one error log entry after every
        // list is read, rather than stopping the load.
        ArrayList failedPresetClasses = null;
        ISizedIterator it = new XMLData(xmlData).getDocumentPartsByTagName(ELEMENT_PRESET_LIST);
        while (it.hasNext())
        {
            XMLData presetListData = (XMLData)it.next();
            String type = presetListData.getAttributeStringValue(ATTR_TYPE);
            IRPTPresetConverter converter = getPresetConverter(type);
            if (converter == null)
            {
                if (failedPresetClasses == null)
                {
                    failedPresetClasses = new ArrayList();
                }
                failedPresetClasses.add(type);
                continue;
            }
            ISizedIterator presetIt = presetListData.getDocumentPartsByTagName(ELEMENT_PRESET);
            while (presetIt.hasNext())
            {
                XMLData itemData = (XMLData)presetIt.next();
                // Each Preset element is turned back into a string because converters accept only
                // XML text; the key takes its level from levelName, or null when absent.
                RPTPresetKey key = RPTPresetKey.newInstance(metaDataId, type, itemData.getAttributeStringValue(ATTR_LEVEL, null));
                RPTPreset result = converter.convert(itemData.stringValue(false, false));

                addPreset(key, result);

            }
        }

        if (failedPresetClasses != null)
        {
            GlobalSystem.getLogFacility().error().write("Cannot load filter presets of type(s):" + Arrays.asList(failedPresetClasses)); // NON-NLS
        }
    }


    /**
     * The metadata id must not be null, since toString is called on it.
     */
    private String getPresetFileName(Object metaDataId)
    {
        return UtilityFunctions.normalizeFileName(metaDataId.toString()) + ".xml"; // NON-NLS
    }
}
