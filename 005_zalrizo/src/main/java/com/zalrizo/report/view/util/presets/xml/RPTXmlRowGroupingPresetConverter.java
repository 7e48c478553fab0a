package com.zalrizo.report.view.util.presets.xml;

import com.zalrizo.report.view.util.presets.IRPTPresetConverter;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTRowGroupingPresetValue;
import com.zalrizo.report.view.util.table.IRPTRowGrouperLevelInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableSubViewSettingsConverter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

/**
 * This is the implementation of the {@link IRPTPresetConverter} interface for preset values of type
 * {@link RPTRowGroupingPresetValue}.
 */
public class RPTXmlRowGroupingPresetConverter implements IRPTPresetConverter {
    /**
     * These names form the saved layout: a Preset element holding a GroupingColumnList of Column
     * elements, each with an id.
     */
    protected static final String ELEMENT_GROUPING_COLUMN_LIST = "GroupingColumnList"; // NON-NLS
    protected static final String ELEMENT_COLUMN = "Column"; // NON-NLS
    protected static final String ATTRIBUTE_ID = "id"; // NON-NLS

    /**
     * The identifier code of the row grouping preset type supported by this converter.
     */
    protected static final Object TYPE = "Row grouping"; // NON-NLS, this is not really dependent on the locale :)


    /**
     * Returns the identifier code of the type of preset that this converter can convert to and from
     * XML data.
     *
     * @return the identifier code of the type of preset supported by this converter.
     */
    public Object getType() {
        // This is the lookup key and the saved type attribute. Changing it orphans previously
        // saved row grouping presets.
        return TYPE;
    }


    public String convert(RPTPreset preset) {
        if (preset == null) {
            throw new IllegalArgumentException("Preset cannot be null");
        }
        if (!(preset.getPresetValue() instanceof RPTRowGroupingPresetValue)) {
            throw new IllegalArgumentException("Preset value should be instance of " + RPTRowGroupingPresetValue.class);
        }

        RPTRowGroupingPresetValue presetValue = (RPTRowGroupingPresetValue) preset.getPresetValue();
        // Unlike the expression filter, the id is always written and no context menu flag is
        // stored.
        XMLData xmlData = XMLData.newInstance(RPTXmlPresetManager.ELEMENT_PRESET);
        xmlData.setAttributeValue(RPTXmlPresetManager.ATTR_PRESET_ID, preset.getIdentifier());
        XMLData groupingColumnList = XMLData.newInstance(ELEMENT_GROUPING_COLUMN_LIST);
        String[] groupingColumns = presetValue.getGroupingColumns();
        IRPTRowGrouperLevelInfo[] levelSettings = presetValue.getLevelSettings();
        // levelSettings is read in parallel with groupingColumns, so it needs at least as many
        // entries. Two columns use levelSettings[0] and [1].
        for (int i = 0; i < groupingColumns.length; i++) {
            XMLData columnElement = XMLData.newInstance(ELEMENT_COLUMN);
            columnElement.setAttributeValue(ATTRIBUTE_ID, groupingColumns[i]);
            RPTXmlTableSubViewSettingsConverter.storeGroupingLevelSettings(levelSettings[i], columnElement);
            groupingColumnList.addData(columnElement);
        }

        xmlData.addData(groupingColumnList);
        return xmlData.stringValue(false, false);
    }

    public RPTPreset convert(String xmlString) {
        XMLData xmlData = XMLData.valueOf(xmlString);
        // With no Column elements, the result has an empty column array but null level settings.
        String[] groupingColumns = EmptyArrays.STRING_ARRAY;
        IRPTRowGrouperLevelInfo[] levelSettings = null;
        ISizedIterator it = xmlData.getDocumentPart(ELEMENT_GROUPING_COLUMN_LIST).getDocumentPartsByTagName(ELEMENT_COLUMN);
        if (it.size() > 0) {
            // Both arrays are sized from the same iterator, so entry i of each comes from the same
            // Column element.
            groupingColumns = new String[it.size()];
            levelSettings = new IRPTRowGrouperLevelInfo[it.size()];
            for (int i = 0; i < groupingColumns.length; i++) {
                XMLData columnElement = (XMLData) it.next();
                groupingColumns[i] = columnElement.getAttributeStringValue(ATTRIBUTE_ID);
                levelSettings[i] = RPTXmlTableSubViewSettingsConverter.loadGroupingLevelSettings(columnElement);

            }
        }
        // A preset saved without an id loads as "Unnamed".
        String id = xmlData.getAttributeStringValue(RPTXmlPresetManager.ATTR_PRESET_ID, "Unnamed"); // NON-NLS
        return new RPTPreset(id, new RPTRowGroupingPresetValue(groupingColumns, levelSettings));
    }
}
