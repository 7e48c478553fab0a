package com.zalrizo.report.tree.persistence;

import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;

import java.sql.SQLException;

/**
 * This class contains utility methods
 * that are used to generate table names, field names,
 * field types and field values for persisting a tree.
 * All methods are static.
 */
public class RPTTreePersistingUtilities {
	
	/**
	 * Written into SQL unquoted, so the database stores a real NULL.
	 */
	public final static String NULL_VALUE = "NULL";
	
	public final static String PARENT_ID_FIELD_NAME = "PARENT_ID";
	public final static String GROUP_VALUE_FIELD_NAME = "GROUP_VALUE";
	
	/**
	 * This field holds node id of a tree
	 */
	public final static String NODE_ID_FIELD_NAME = "NODE_ID";
	
	/**
	 * This field holds record id of records
	 */
	public final static String RECORD_ID_FIELD_NAME = "RECORD_ID";
	
	/**
	 * This field holds record index of records
	 */
	public final static String RECORD_INDEX_FIELD_NAME = "RECORD_INDEX";
	
	/**
	 * This field holds primary key of each individual tree leve table
	 */
	public final static String PRIMARY_KEY = "NODE_ID";
	
	public static String generateRecordTableName ( String tableNamePrefix ) {
		// generate record table name
		StringBuffer buffer =
				new StringBuffer(tableNamePrefix);
		buffer.append("RecordsTable");
		return UtilityFunctions.convertSpacesToUnderlines(buffer.toString());
	}
	
	public static String generateTableName ( String tableNamePrefix,
											  Object levelId )
	{
		// E.g. prefix "Sales" and level id "Region" give "SalesRegionTable" before
		// convertSpacesToUnderlines is applied.
		StringBuffer buffer =
				new StringBuffer(tableNamePrefix);
		buffer.append(levelId);
		buffer.append("Table");
		return UtilityFunctions.convertSpacesToUnderlines(buffer.toString());
	}
	
	public static String convertFieldIdIntoDBFieldId
			( Object fieldId ) {
		// Double quotes make the field id a quoted SQL identifier, so case and spaces are kept,
		// e.g. Unit Price becomes "Unit Price".
		StringBuffer result = new StringBuffer("\"");
		result.append(fieldId);
		result.append("\"");
		return result.toString();
	}
	
	public static String convertNumericFieldValueIntoDbStringValue
			( double numericFieldValue ) {
		// return NULL for NaN and infinities
		if ( Double.isNaN ( numericFieldValue ) ||
			 Double.isInfinite ( numericFieldValue ) )
		{
			// SQL has no literal for NaN or infinity, so these are stored as NULL in the FLOAT
			// column.
			return NULL_VALUE;
		}
		else
		{
			// Java formatting, e.g. 1.5 gives "1.5" and 1e20 gives "1.0E20".
			return String.valueOf(numericFieldValue);
		}
	}
	
	public static String convertStringFieldValueIntoDbStringValue
			( String stringFieldValue )
	{
		if ( stringFieldValue == null ) {
			return NULL_VALUE; // without quotes!
		}
		else
		{
			// Embedded single quotes are doubled, e.g. it's becomes 'it''s'.
			StringBuffer result =
					new StringBuffer("'");
			// double embedded quotes so the value stays a single SQL literal
			result.append(stringFieldValue.replace("'", "''"));
			result.append("'");
			return result.toString();
		}
	}
	
	/**
	 * Compiles data field names,
	 * node id, parent id and group value field names
	 * for the tree level described by <code>levelData</code>.
	 * @param levelData data of the tree level.
	 * @return String[] array of database field names
	 */
	public static String[] getDBFieldNamesForLevel ( RPTTreeLevelData levelData )
			throws SQLException
	{
		int fieldCount = levelData.getFieldCount();
		// The last three names must stay in the same order as the extra values in
		// persistNodeUpdate and the types in getDBFieldTypesForLevel.
		String[] dbFieldNames = new String[fieldCount+3];
		for ( int j=0; j<fieldCount; j++ ) {
			dbFieldNames[j] = convertFieldIdIntoDBFieldId(
					levelData.getFieldIdentifierAt(j));
		}
		dbFieldNames[fieldCount] = NODE_ID_FIELD_NAME;
		dbFieldNames[fieldCount+1] = PARENT_ID_FIELD_NAME;
		dbFieldNames[fieldCount+2] = GROUP_VALUE_FIELD_NAME;
		return dbFieldNames;
	}
	
	public static String[] getDBFieldTypesForLevel ( RPTTreeLevelData levelData )
			throws SQLException
	{
		String[] dbFieldTypes;
		{
			int fieldCount = levelData.getFieldCount();
			// Must line up index for index with getDBFieldNamesForLevel.
			dbFieldTypes =
					new String[fieldCount+3];
			for ( int j=0; j<fieldCount; j++ ) {
				dbFieldTypes[j] =
						( levelData.isFieldNumericAt(j) ?
						  "FLOAT" : "VARCHAR(256)" );
			}
			// DECIMAL(19,0) holds any long identifier, whose largest value 9223372036854775807 has
			// 19 digits.
			dbFieldTypes[fieldCount] = "DECIMAL(19,0)";
			dbFieldTypes[fieldCount+1] = "DECIMAL(19,0)";
			dbFieldTypes[fieldCount+2] = "VARCHAR(256)";
		}
		return dbFieldTypes;
	}
	
	protected static SQLdb getDbForAlias ( String dbAlias ) {
		return SQLFailoverDB.getFailoverDB ( dbAlias );
	}
	
}
