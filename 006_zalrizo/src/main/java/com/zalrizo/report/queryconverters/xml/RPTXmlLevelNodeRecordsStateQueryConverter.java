/*
 * Converts level-node-records queries to and from attributes on the common XML query element, plus
 * an optional list of per-level filters. Writing stores the main level, the path to root joined
 * with "/", the main level's filter with its ignore flag, the tree metadata id and the
 * update-events flag. Filters for other levels with non-empty expressions go into a
 * LevelFiltersList child. Reading merges those list entries with the main level's filter into
 * parallel level and filter arrays, then calls createQuery. Subclasses can override createQuery
 * and needsRecordUpdateOnTreeUpdate to build another query type or change a default.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;

/**
 * This class converts RPTLevelNodeRecordsStateQuery objects 
 * from and to string representations.
 */
public class RPTXmlLevelNodeRecordsStateQueryConverter
	extends RPTAbstractQueryConverter {
	
	/**
	 * Attribute names on the query element; stored strings are read back by these same names, so
	 * renaming them breaks parsing of earlier output.
	 */
	protected static final String ATTRIBUTE_PATH_TO_ROOT = "pathToRoot";
	protected static final String ATTRIBUTE_LEVEL_ID = "levelId";
	protected static final String ATTRIBUTE_FILTER_EXPRESSION = "filterExpression";
	protected static final String ATTRIBUTE_TREE_METADATA_NAME = "treeMetaDataName";
	protected static final String ATTRIBUTE_IGNORE_FILTERED_RECORDS = "ignoreFilteredRecords";
	protected static final String ATTRIBUTE_SEND_UPDATE_EVENTS = "sendUpdateEvents";

	protected static final String NODE_LEVEL_FILTERS_LIST = "LevelFiltersList";
	protected static final String NODE_LEVEL_FILTER = "LevelFilter";
	/**
	 * These reuse the main attribute names, but they apply to each LevelFilter child element
	 * rather than to the query element.
	 */
	protected static final String ATTRIBUTE_LEVEL_FILTERS_LEVEL = "levelId";
	protected static final String ATTRIBUTE_LEVEL_FILTERS_FILTER = "filterExpression";
   

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryClass()
	 */
	public Class getQueryClass() {
		return RPTLevelNodeRecordsStateQuery.class;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.IRPTQueryConverter#getQueryTypeString()
	 */
	public String getQueryTypeString() {
		return RPTLevelNodeRecordsStateQuery.getMetaData().getQueryTypeString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertQueryToString(com.zalrizo.report.IRPTStateQuery)
	 */
	public String convertQueryToString(IRPTStateQuery query)
		throws RPTQueryConversionException {
		
		// Rejects other query types before the cast.
		if (!(query instanceof RPTLevelNodeRecordsStateQuery)) {
			throw new IllegalArgumentException("Query is not an instance of " 
					+ RPTLevelNodeRecordsStateQuery.class);
		}

		RPTLevelNodeRecordsStateQuery levelNodeRecordsQuery 
			= (RPTLevelNodeRecordsStateQuery)query;
		XMLData xmlData 
			= RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);

		if (levelNodeRecordsQuery.getLevelId() != null) {
			xmlData.setAttributeValue(ATTRIBUTE_LEVEL_ID, 
					levelNodeRecordsQuery.getLevelId().toString());
		}
		
		// Path values are joined with "/"; for example, {"A","B"} becomes "A/B". A value that
		// itself contains "/" comes back as extra tokens when read.
		if (levelNodeRecordsQuery.getGroupValuePathToRoot() != null) {
			String arrayString = UtilityFunctions.arrayToString(
					UtilityFunctions.toStringArray(
							levelNodeRecordsQuery.getGroupValuePathToRoot()), "/");
			xmlData.setAttributeValue(ATTRIBUTE_PATH_TO_ROOT, arrayString);
		}
		
		// The ignore flag is written only together with a main-level filter; when it is absent,
		// reading falls back to false.
		if (levelNodeRecordsQuery.getFilterExpression(levelNodeRecordsQuery.getLevelId()) != null) {
			xmlData.setAttributeValue(ATTRIBUTE_IGNORE_FILTERED_RECORDS, 
				levelNodeRecordsQuery.areFilteredOutRecordsIgnored());
			xmlData.setAttributeValue(ATTRIBUTE_FILTER_EXPRESSION, 
					levelNodeRecordsQuery.getFilterExpression(levelNodeRecordsQuery.getLevelId()));
		}

		if (levelNodeRecordsQuery.getTreeFieldsMetaDataId() != null) {
		    xmlData.setAttributeValue(ATTRIBUTE_TREE_METADATA_NAME, 
		        levelNodeRecordsQuery.getTreeFieldsMetaDataId().toString());
		}
		// Always written, so strings produced here never fall back to
		// needsRecordUpdateOnTreeUpdate when read.
		xmlData.setAttributeValue(ATTRIBUTE_SEND_UPDATE_EVENTS, 
		        levelNodeRecordsQuery.getSendRecordUpdateOnTreeUpdate());

        // The main level is skipped because its filter is already in the attribute. Example: with
        // levels {L1, L2, L3}, main level L1, L2 filter "x>1" and L3 filter "", only L2 gets a
        // LevelFilter.
        if (levelNodeRecordsQuery.getLevelIds().length > 1) {
            XMLData filtersListData 
                = XMLData.newInstance(NODE_LEVEL_FILTERS_LIST);
            boolean addList = false;
            for (int i = 0; i < levelNodeRecordsQuery.getLevelIds().length; i++) {
                Object currentLevel = levelNodeRecordsQuery.getLevelIds()[i];
                if (! levelNodeRecordsQuery.getLevelId().equals(currentLevel)) {
                    String currentFilter 
                        = levelNodeRecordsQuery.getFilterExpression(currentLevel);
                    if (currentFilter.length() > 0) {
                        XMLData filtersData 
                            = XMLData.newInstance(NODE_LEVEL_FILTER);
                        filtersData.setAttributeValue(ATTRIBUTE_LEVEL_FILTERS_LEVEL, 
                            currentLevel.toString());
                        filtersData.setAttributeValue(ATTRIBUTE_LEVEL_FILTERS_FILTER, 
                            currentFilter);
                        filtersListData.addData(filtersData);
                        addList = true;
                    }
                }
            }
            // The list element is left out entirely when no other level has a non-empty filter.
            if (addList) {
                xmlData.addData(filtersListData);
            }
        }
        
		return xmlData.stringValue(false);
	}
	
	/**
	 * This method returns true if record update events
	 * must be sent on tree update, false otherwise.
	 * @return true if record update events
	 * must be sent on tree update, false otherwise.
	 */
	protected boolean needsRecordUpdateOnTreeUpdate() {
	    // Default for the send-update-events flag when a stored query lacks the attribute.
	    return true;
	}

	/**
	 * This method constructs an appropriate query.
	 * Useful in subclasses listed in inheritance hierarchy.
	 * @param pathToRoot 
	 * @param mainLevelId
	 * @param levelIds
	 * @param levelFilters
	 * @param treeMetaDataName
	 * @param ignoreFilteredRecords
	 * @param sendUpdateEventsOnTreeUpdate
	 * @return the concrete query of appropriate type.
	 */
	protected IRPTStateQuery createQuery(Object[] pathToRoot, 
	        Object mainLevelId, Object[] levelIds, String[] levelFilters, 
	        String treeMetaDataName, boolean ignoreFilteredRecords, 
	        boolean sendUpdateEventsOnTreeUpdate) {
	    // The hook that turns the parsed values into a query; subclasses return their own query
	    // type from the same inputs.
	    return new RPTLevelNodeRecordsStateQuery(
                pathToRoot, mainLevelId, levelIds, levelFilters, 
                treeMetaDataName, ignoreFilteredRecords, 
                sendUpdateEventsOnTreeUpdate);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertStringToQuery(java.lang.String)
	 */
	public IRPTStateQuery convertStringToQuery(String queryString)
		throws RPTQueryConversionException {
		
		XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
		
		String 
			expression = xmlQuery.getAttributeStringValue(ATTRIBUTE_FILTER_EXPRESSION, null);
		
		String
			treeMetaDataName = xmlQuery.getAttributeStringValue(ATTRIBUTE_TREE_METADATA_NAME, null);
			
		// The level id is kept as its string form, so the indexOf lookup below compares it against
		// the string ids read from the list.
		Object
			levelId = xmlQuery.getAttributeStringValue(ATTRIBUTE_LEVEL_ID, null);
			
        // The default comes from the overridable method, so a subclass changes it for strings
        // without the attribute.
        boolean
            sendUpdateEventsOnTreeUpdate = xmlQuery.getAttributeBooleanValue(
                    ATTRIBUTE_SEND_UPDATE_EVENTS, needsRecordUpdateOnTreeUpdate());
		
		// A missing level id yields an attribute-not-found cause; a blank one yields an
		// invalid-value cause showing an empty quoted value.
		if (levelId == null || levelId.toString().trim().length() == 0) {
			throw new RPTQueryConversionException(levelId == null ?
					XMLException.createAttributeNotFoundInElement(ATTRIBUTE_LEVEL_ID, xmlQuery.getName()) :
						new XMLException(ATTRIBUTE_LEVEL_ID, xmlQuery.getName(), "\"\""));
		}
			
		Object [] pathToRoot = UtilityFunctions.getTokens(
		        xmlQuery.getAttributeStringValue(ATTRIBUTE_PATH_TO_ROOT, ""), "/");
			
        ArrayList<Object> levelsArray = new ArrayList<Object>();
        ArrayList<String> filtersArray = new ArrayList<String>();
			
        ISizedIterator<XMLData> filtersListIterator 
            = xmlQuery.getDocumentPartsByTagName(NODE_LEVEL_FILTERS_LIST);
        // Only the first LevelFiltersList is read, and entries with an empty level or an empty
        // filter are dropped.
        if (filtersListIterator.hasNext()) {
            ISizedIterator<XMLData> filterIterator 
                = filtersListIterator.next().getDocumentPartsByTagName(NODE_LEVEL_FILTER);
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
        
        // If the main level is already in the list, the list's filter wins and a mismatch is only
        // logged. Otherwise the main level and its attribute expression, which may be null, are
        // appended last. Example: list L2:"a" and main L1 "b" give levels [L2, L1] and filters
        // ["a", "b"].
        int i = levelsArray.indexOf(levelId);
        if (i >= 0) {
            if (! filtersArray.get(i).equals(expression)) {
                GlobalSystem.getLogFacility().debug().
                    write("Expression '" + expression + "' for level '" + levelId.toString() + 
                            "' mismatches filter '" + filtersArray.get(i) + "'.");
            }
        } else {
            levelsArray.add(levelId);
            filtersArray.add(expression);
        }
        
        Object[] levelIds = new Object[levelsArray.size()];
        String[] levelFilters = new String[filtersArray.size()];
        levelsArray.toArray(levelIds);
        filtersArray.toArray(levelFilters);
        
        // Levels that appear more than once are only reported in the debug log; the arrays passed
        // to createQuery are not changed.
        Object[] duplicateEntries
            = UtilityFunctions.excludeFromArray(levelIds ,
                    UtilityFunctions.distinctArray(levelIds));
        if (duplicateEntries.length > 0) {
            GlobalSystem.getLogFacility()
                .debug().write("Duplicate filter entries were found for the following levels: "
                        + UtilityFunctions.arrayToString(
                                UtilityFunctions.toStringArray(duplicateEntries), ", "));
        }
			
		boolean
			ignoreFilteredRecords = xmlQuery.getAttributeBooleanValue(ATTRIBUTE_IGNORE_FILTERED_RECORDS, false);
			
		return createQuery(pathToRoot, levelId, levelIds, levelFilters, 
		        treeMetaDataName, ignoreFilteredRecords, sendUpdateEventsOnTreeUpdate);
	}

}
