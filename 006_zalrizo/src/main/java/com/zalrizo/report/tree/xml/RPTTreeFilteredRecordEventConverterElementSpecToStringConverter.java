/*
 * Converts a tree filtered-record-event-converter spec to and from an XML string rooted at a
 * ReportElement element. Writing stores the registered type, the main level identifier, the
 * optional main filter as SQL with the name of its fields meta data, and two boolean flags as root
 * attributes. Filters for the other levels go into a LevelFiltersList child. Reading checks the
 * required attributes, collects the level filters into parallel lists, adds the main level if the
 * list lacks it, and rebuilds every expression against tree meta data looked up by the stored
 * name.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilteredRecordEventConverterElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class RPTTreeFilteredRecordEventConverterElementSpecToStringConverter 
implements IRPTElementSpecToStringConverter {

    /**
     * These tag and attribute names are the stored format, and reading matches them exactly, so
     * renaming any of them makes strings written earlier unreadable.
     */
    private static final String ELEMENT_SPEC_TAG = "ReportElement";
    private static final String TYPE_ATTR_TAG = "type";
    private static final String LEVEL_TAG = "level";
    private static final String FILTER_EXPR_TAG = "filerExpression";
    private static final String META_DATA_NAME_TAG = "treeMetaDataName";
    private static final String GENERATE_REMOVE_EVENT_TAG = 
        "shouldGenerateRemoveEvent";
    private static final String SEND_RECORD_UPDATE_ON_TREE_UPDATE_TAG = 
        "sendRecordUpdateOnTreeUpdate";
    private static final String NODE_LEVEL_FILTERS_LIST = "LevelFiltersList";
    private static final String NODE_LEVEL_FILTER = "LevelFilter";
    private static final String ATTRIBUTE_LEVEL_FILTERS_LEVEL = "levelId";
    private static final String ATTRIBUTE_LEVEL_FILTERS_FILTER = "filterExpression";

    /**
     * @return The class of spec which this converter knows how to handle. 
     **/
    public Class getElementSpecClass() {
        // This class also keys the type registry lookup that fills the root's type attribute
        // during conversion to a string.
        return RPTTreeFilteredRecordEventConverterElementSpec.class;
    }
    
    /**
     * Converts an element spec into a string form.
     * 
     * @param elementSpec The element spec to convert.
     * @return The string form of the element spec.
     * @throws RPTCannotConvertSpecException if this IRPTElementSpec cannot 
     *         be converted.
     **/
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
    throws RPTCannotConvertSpecException {
        //assert this method only gets sub-class spec as a parameter
        if (!(elementSpec instanceof RPTTreeFilteredRecordEventConverterElementSpec)) {
            // The wrapped exception records the expected spec class name and the class actually
            // received.
            throw new RPTCannotConvertSpecException(new RPTBadClassException(
                    RPTTreeFilteredRecordEventConverterElementSpec.class.getName(),
                    elementSpec.getClass().getName()));
        }
        RPTTreeFilteredRecordEventConverterElementSpec spec = 
            (RPTTreeFilteredRecordEventConverterElementSpec)elementSpec;
        
        XMLData data = new XMLData();
        Element root = data.createNewElement(ELEMENT_SPEC_TAG);
        data.setDocumentRoot(root);
        // Reading back only requires this attribute to be present; its value is never compared
        // against the registry.
        root.setAttribute(TYPE_ATTR_TAG, 
            RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));
        // The identifier is stored through toString and read back as a String, so a non-string
        // level id returns as its string form.
        root.setAttribute(LEVEL_TAG, spec.getLevelIdentifier().toString());
        // The SQL text and the meta data name are written together, because reading only rebuilds
        // expressions when both are present.
        if (spec.getFilterExpression() != null) {
            root.setAttribute(FILTER_EXPR_TAG, spec.getFilterExpression().toSQLString());
            root.setAttribute(META_DATA_NAME_TAG, 
                    spec.getFilterExpression().getFieldsMetaData().getName());
        }
        root.setAttribute(GENERATE_REMOVE_EVENT_TAG, 
                String.valueOf(spec.getShouldGenerateRemoveEvent()));
        root.setAttribute(SEND_RECORD_UPDATE_ON_TREE_UPDATE_TAG, 
                String.valueOf(spec.getSendRecordUpdateOnTreeUpdate()));
        
        //save all level filters
        if (spec.getLevels().length > 1) {
            XMLData filtersListData = XMLData.newInstance(NODE_LEVEL_FILTERS_LIST);
            boolean addList = false;
            for (int i = 0; i < spec.getLevels().length; i++) {
                Object currentLevel = spec.getLevels()[i];
                //global filter should be saved separately
                if (!spec.getLevelIdentifier().equals(currentLevel)) {
                    String currentFilter = spec.getFilterExpression(currentLevel).toSQLString();
                    // Empty filters are not written, and reading would drop an entry with an empty
                    // filter anyway.
                    if (currentFilter.length() > 0) {
                        XMLData filtersData = XMLData.newInstance(NODE_LEVEL_FILTER);
                        filtersData.setAttributeValue(ATTRIBUTE_LEVEL_FILTERS_LEVEL, 
                                currentLevel.toString());
                        filtersData.setAttributeValue(ATTRIBUTE_LEVEL_FILTERS_FILTER, 
                                currentFilter);
                        filtersListData.addData(filtersData);
                        addList = true;
                    }
                }
            }
            // The list element is attached only when it holds at least one entry. For example,
            // with levels A, B and C, main level A, and an empty filter for B, one LevelFilter for
            // C is written; if C's filter is also empty, no list appears.
            if (addList)
                data.addData(filtersListData);
        }
        
        return data.stringValue(true, false);
    }

    /**
     * Converts a string into an element spec.
     * 
     * @param stringSpec The string representation of this element spec.
     * @return The element spec represented by the string.
     * @throws RPTCannotConvertSpecException if this IRPTElementSpec 
     *         cannot be converted.
     **/
    public IRPTElementSpec 
    convertStringToRPTElementSpec(String stringSpec)
    throws RPTCannotConvertSpecException {
        // Null or empty input is rejected before any parsing.
        if (stringSpec == null || stringSpec.length() <= 0)
            throw RPTCannotConvertSpecException.createStringIsNull();
        
        XMLData xmlSpecData = null;
        try {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        }
        catch (XMLBadDataException ex) {
            // The parse failure is wrapped together with the offending input string.
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(
                    stringSpec, ex);
        }
        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlSpecData == null) 
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        
        String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR_TAG, null);
        if (type == null)
            throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG,
                ELEMENT_SPEC_TAG);
        // The level id is kept as a String and later compared by equals against level ids read
        // from the filter list.
        Object levelId = xmlSpecData.getAttributeStringValue(LEVEL_TAG, null);
        if (levelId == null)
            throw new RPTXmlCannotConvertSpecException(LEVEL_TAG,
                ELEMENT_SPEC_TAG);
        // Absent flags default to true for remove events and false for record updates on tree
        // updates.
        boolean generateRemove = xmlSpecData.getAttributeBooleanValue(
                GENERATE_REMOVE_EVENT_TAG, true);
        boolean sendRecordUpdateOnTreeUpdate = xmlSpecData.getAttributeBooleanValue(
                SEND_RECORD_UPDATE_ON_TREE_UPDATE_TAG, false);
        String strExpr = xmlSpecData.getAttributeStringValue(FILTER_EXPR_TAG, null);
        String metaDataName = xmlSpecData.getAttributeStringValue(META_DATA_NAME_TAG, null);
        
        //load all stored level filters
        ArrayList<Object> levelsArray = new ArrayList<Object>();
        ArrayList<String> filtersArray = new ArrayList<String>();
        
        // Only the first LevelFiltersList is read. Entries whose level id or filter is missing or
        // empty are skipped, so both lists stay the same length.
        ISizedIterator<XMLData> filtersListIterator = xmlSpecData.getDocumentPartsByTagName(NODE_LEVEL_FILTERS_LIST);
        if (filtersListIterator.hasNext()) {
            ISizedIterator<XMLData> filterIterator = filtersListIterator.next().getDocumentPartsByTagName(NODE_LEVEL_FILTER);
            while (filterIterator.hasNext()) {
                XMLData filterData = filterIterator.next();
                String currLevelId = filterData.getAttributeStringValue(ATTRIBUTE_LEVEL_FILTERS_LEVEL, "");
                String currLevelFilter = filterData.getAttributeStringValue(ATTRIBUTE_LEVEL_FILTERS_FILTER, "");
                if (currLevelId.length() > 0 && currLevelFilter.length() > 0) {
                    levelsArray.add(currLevelId);
                    filtersArray.add(currLevelFilter);
                }
            }
        }
        
        //check global filter
        int i = levelsArray.indexOf(levelId);
        if (i >= 0) {
            if (!filtersArray.get(i).equals(strExpr))
                GlobalSystem.getLogFacility().debug().write("Expression '" + strExpr + 
                        "' for level '" + levelId.toString() + "' mismatches filter '" + 
                        filtersArray.get(i) + "'.");
        }
        else {
            levelsArray.add(levelId);
            filtersArray.add(strExpr);
        }
        
        // levelIds[j] and filtersArray.get(j) describe the same level; the expression loop below
        // relies on this pairing.
        Object[] levelIds = new Object[levelsArray.size()];
        levelsArray.toArray(levelIds);
        // Every element stays null unless the expressions are built below.
        BoolExpr[] levelFilters = new ValueBoolExpr[filtersArray.size()];
        // Expressions are built only when both the root expression and the meta data name were
        // stored. Otherwise every level filter is null, including the filters read from the list.
        // A stored meta data name that resolves to nothing is a conversion error.
        if (strExpr != null && metaDataName != null) {
	        if (RPTTreeElementSpec.getTreeMetaData(metaDataName) == null)
	            throw new RPTXmlCannotConvertSpecException(META_DATA_NAME_TAG,
	                ELEMENT_SPEC_TAG);
	        IFieldsMetaData metaData = RPTTreeElementSpec.
	        	getTreeMetaData(metaDataName).getFieldsMetaData();
	        // The first failing expression ends the loop, so filters built before it are kept and
	        // every later one stays null.
	        try {
	        	for (int j = 0; j < levelIds.length; j++)
	        		levelFilters[j] = new ValueBoolExpr(metaData, filtersArray.get(j));
	        } catch (ExprException ex) {
	            // a malformed expression is only logged
	        	GlobalSystem.getLogFacility().debug().write(ex);
	        }
        }
            
        // The main level id is passed separately from the parallel level and filter arrays.
        return new RPTTreeFilteredRecordEventConverterElementSpec(levelId, levelIds,
                levelFilters, generateRemove, sendRecordUpdateOnTreeUpdate);
    }
    
    /**
     * @return A default (empty) spec.
     **/
    public IRPTElementSpec createDefaultSpec() {
        // The default uses the four-argument constructor with an empty level id, null, true and
        // false.
        return new RPTTreeFilteredRecordEventConverterElementSpec("", null, 
                true, false);
    }
}
