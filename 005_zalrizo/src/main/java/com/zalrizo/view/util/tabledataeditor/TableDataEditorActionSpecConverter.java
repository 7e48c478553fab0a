/*
 * Converts the spec to and from an XML string through XMLData. The five plain values become
 * attributes under fixed keys, and the rules are added as nested data by the shared
 * XMLEditorHandlerConfigurationConverter. Null values are left out when writing, and missing
 * attributes read back as null, so an absent value and a null value round-trip alike.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;

public class TableDataEditorActionSpecConverter implements IActionSpecConverter<TableDataEditorActionSpec>
{
	/**
	 * These keys are the attribute names in stored strings; renaming one makes previously saved
	 * strings lose that value when read.
	 */
	private static final String DIALOG_TITLE_KEY = "dialogTitle";
	private static final String FIELDS_META_DATA_RESOURCE_KEY = "fieldsMetaDataResource";
	private static final String COLUMN_MAPPING_RESOURCE_KEY = "columnToFieldNameMappingResource";
	private static final String DEFAULT_RESOURCE_NAME_KEY = "defaultResourceName";
	private static final String SAVE_VALUES_COLUMNS_KEY = "saveValuesAsDescriptionsForColumns";
	
	public TableDataEditorActionSpecConverter()
	{
	}

	public Class<TableDataEditorActionSpec> getSpecClass()
	{
		return TableDataEditorActionSpec.class;
	}

	public String specToString( TableDataEditorActionSpec tableDataEditorActionSpec )
	{
		String dialogTitle = tableDataEditorActionSpec.getEditorDialogTitle();
		String fieldsMetaDataResourceName = tableDataEditorActionSpec.getFieldsMetaDataResourceName();
		String columnToFieldNameMappingResourceName = tableDataEditorActionSpec.getColumnToFieldNameMappingRespurceName();
		IEditorHandlerConfiguration editorHandlerRules = tableDataEditorActionSpec.getEditorHandlerRules();
		String defaultResourceName = tableDataEditorActionSpec.getDefaultResource();
		String[] columnsToSaveValuesAsDescriptions = tableDataEditorActionSpec.getColumnsToSaveValuesAsDescriptions();
		
		XMLData data = new XMLData();
		
		if ( dialogTitle != null )
			data.setAttributeValue( DIALOG_TITLE_KEY, dialogTitle );
		if ( fieldsMetaDataResourceName != null )
			data.setAttributeValue( FIELDS_META_DATA_RESOURCE_KEY, fieldsMetaDataResourceName );
		if ( columnToFieldNameMappingResourceName != null )
			data.setAttributeValue( COLUMN_MAPPING_RESOURCE_KEY, columnToFieldNameMappingResourceName );
		// Rules from a constructed spec are never null, so this branch always adds the nested
		// rules data.
		if ( editorHandlerRules != null )
			data.addData( XMLEditorHandlerConfigurationConverter.getSharedInstance().convertToXMLData( editorHandlerRules ) );
		if ( defaultResourceName != null )
			data.setAttributeValue( DEFAULT_RESOURCE_NAME_KEY, defaultResourceName );
		// The whole array is stored under one attribute, and stringToSpec reads it back with
		// getAttributeArrayValue.
		if ( columnsToSaveValuesAsDescriptions != null )
			data.setAttributeValue( SAVE_VALUES_COLUMNS_KEY, columnsToSaveValuesAsDescriptions );
		
		return data.toString();
	}

	/**
	 * Reads each attribute with a null default, then converts the rules from the same XML node. If
	 * that conversion fails, the error is logged and null is passed on, so the constructor
	 * substitutes empty default rules instead of failing the whole spec.
	 */
	public TableDataEditorActionSpec stringToSpec( String string )
	{
		XMLData xmldata = XMLData.valueOf( string );
		String dialogTitle = xmldata.getAttributeStringValue( DIALOG_TITLE_KEY, null );
		String fieldsMetaDataResourceName = xmldata.getAttributeStringValue( FIELDS_META_DATA_RESOURCE_KEY, null );
		String columnToFieldNameMappingResourceName = xmldata.getAttributeStringValue( COLUMN_MAPPING_RESOURCE_KEY, null );
		String defaultResourceName = xmldata.getAttributeStringValue( DEFAULT_RESOURCE_NAME_KEY, null );
		IEditorHandlerConfiguration editorHandlerRules = null;
		try
		{
			editorHandlerRules = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData( xmldata );
		}
		catch ( DefaulterException ex )
		{
			GlobalSystem.getLogFacility().error().write( "Could not convert defaulter rules for Table Data Editor action: ", ex );
		}
		// A missing key yields a null array, which the spec and the editor treat as no columns
		// selected.
		String[] columnsToSaveValuesAsDescriptions = xmldata.getAttributeArrayValue( SAVE_VALUES_COLUMNS_KEY, ( String[] )null );
		return new TableDataEditorActionSpec( dialogTitle, fieldsMetaDataResourceName
			, columnToFieldNameMappingResourceName, editorHandlerRules, defaultResourceName
			, columnsToSaveValuesAsDescriptions );
	}
}
