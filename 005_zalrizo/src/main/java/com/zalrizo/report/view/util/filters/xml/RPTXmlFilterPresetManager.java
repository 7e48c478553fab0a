/*
 * Stores the filter presets of one metadata id as one XML resource in the user profile's filters
 * area, named from that id plus ".xml". savePresets scans the inherited entries_ map for keys with
 * that metadata id. It builds one PresetList element per preset type and fills it with each
 * preset, serialized by the converter for that type. Non-global presets also get a levelName
 * attribute. All lists go under a Filters root. loadPresets reverses this: each list's type
 * attribute picks a converter, and each Preset element is rebuilt under a key made from the
 * metadata id, type and level, then passed to addPreset. The attribute and element names are
 * shared with the expression converter.
 */
package com.zalrizo.report.view.util.filters.xml;

import com.zalrizo.report.view.util.filters.IRPTFilterPresetConverter;
import com.zalrizo.report.view.util.filters.RPTFilterPreset;
import com.zalrizo.report.view.util.filters.RPTFilterPresetManager;
import com.zalrizo.report.view.util.filters.RPTPresetKey;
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

public class RPTXmlFilterPresetManager extends RPTFilterPresetManager {
	protected static final String ELEMENT_FILTERS = "Filters";
	protected static final String ELEMENT_PRESET_LIST = "PresetList";
	protected static final String ELEMENT_PRESET = "Preset";
	protected static final String ATTR_TYPE = "type";
	protected static final String ATTR_LEVEL = "levelName";
	protected static final String ATTR_PRESET_ID = "presetId";
	protected static final String ATTR_SHOW_IN_CONTEXT_MENU = "showInContextMenu";

	private static final String USER_PROFILE_FILTERS_SUBPATH = "filters";

	public RPTXmlFilterPresetManager() {
		// The type is the string "Quick filter". savePresets writes the type attribute with
		// toString, and loadPresets looks converters up by that same string, so this type
		// round-trips.
		IRPTFilterPresetConverter converter = new RPTXmlExpressionFilterPresetConverter("Quick filter");
		registerPresetConverter(converter);
	}

	public void savePresets(Object metaDataId) {
		OrderedMap typeToPresets = new OrderedMap();

		Iterator i = entries_.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry pair = (Map.Entry) i.next();
			RPTPresetKey key = (RPTPresetKey) pair.getKey();
			if (key.getMetaDataId().equals(metaDataId)) {
				// Take all presets registered for specified metadata identifier.
				Iterator j = ((List) pair.getValue()).iterator();
				while (j.hasNext()) {
					RPTFilterPreset preset = (RPTFilterPreset) j.next();
					// Find or create element, which contains presets of the same type.
					XMLData presetList = (XMLData) typeToPresets.get(key.getType());
					if (presetList == null) {
						presetList = new XMLData();
						presetList.setDocumentRoot(presetList.createNewElement(ELEMENT_PRESET_LIST));
						presetList.setAttributeValue(ATTR_TYPE, key.getType().toString());
						typeToPresets.put(key.getType(), presetList);
					}
					// Create actual preset content.
					IRPTFilterPresetConverter converter = getPresetConverter(key.getType());
					// A preset type with no converter aborts the whole save with an exception,
					// before any resource is written.
					if (converter == null)
						throw new IllegalStateException("Converter is not registered for filter preset of type \"" + key.getType() + "\".");
					// The converter's string is parsed again so the level attribute can be added
					// and the element nested under its list.
					XMLData presetData = XMLData.valueOf(converter.convert(preset));
					// Global-level presets get no levelName. On load this reads back as a null
					// level id.
					if (!key.isGlobalLevel())
						presetData.setAttributeValue(ATTR_LEVEL, key.getLevelId());
					presetList.addData(presetData);
				}
			}
		}

		XMLData combined = new XMLData();
		combined.setDocumentRoot(combined.createNewElement(ELEMENT_FILTERS));
		Iterator it = typeToPresets.valueIterator();
		while (it.hasNext()) {
			combined.addData((XMLData) it.next());
		}

		try {
			SecurityUtilities.savePersonalResourceIfChanged(USER_PROFILE_FILTERS_SUBPATH, createResourceName(metaDataId), combined, new XMLEntityLoader());
		} catch (BadResourceException ex) {
			// A failed save is only printed, so callers get no signal that it failed.
			ex.printStackTrace();
		}
	}

	public void loadPresets(Object metaDataId) {
		String presetsResourceName = SecurityUtilities.findResourceForProcessInUserProfile(USER_PROFILE_FILTERS_SUBPATH, createResourceName(metaDataId));
		// If no resource is found, nothing is loaded and the current entries stay as they are.
		if (presetsResourceName == null)
			return;

		ArrayList unknownTypes = null;

		XMLData data = new XMLData(presetsResourceName);

		ISizedIterator presetListIter = data.getDocumentPartsByTagName(ELEMENT_PRESET_LIST);
		while (presetListIter.hasNext()) {
			// For each group of presets...
			XMLData presetList = (XMLData) presetListIter.next();
			String type = presetList.getAttributeStringValue(ATTR_TYPE);

			IRPTFilterPresetConverter converter = getPresetConverter(type);
			// A list of an unknown type is skipped so the other lists still load. All unknown
			// types are reported together in a single log entry at the end.
			if (converter == null) {
				if (unknownTypes == null)
					unknownTypes = new ArrayList();
				unknownTypes.add(type);
			} else {
				// For each preset within group...
				ISizedIterator presetIter = presetList.getDocumentPartsByTagName(ELEMENT_PRESET);
				while (presetIter.hasNext()) {
					XMLData presetData = (XMLData) presetIter.next();
					String levelId = presetData.getAttributeStringValue(ATTR_LEVEL, null);

					// Create key object.
					RPTPresetKey key = RPTPresetKey.newInstance(metaDataId, type, levelId);
					// Convert value.
					addPreset(key, converter.convert(presetData.stringValue(false, false)));
				}
			}
		}

		if (unknownTypes != null) {
			GlobalSystem.getLogFacility().error().write("Cannot load filter presets of type(s):" + Arrays.asList(unknownTypes));
		}
	}

	private String createResourceName(Object metaDataId) {
		return UtilityFunctions.normalizeFileName(metaDataId.toString()) + ".xml";
	}
}
