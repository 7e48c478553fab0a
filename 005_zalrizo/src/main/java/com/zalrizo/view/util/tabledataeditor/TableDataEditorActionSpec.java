/*
 * Holds the settings of the table editor action: the spec editor form builds it, the converter
 * turns it into a string and back, and the action reads it when it runs. The constructor stores
 * its arguments as given, except that null rules are replaced by a new EditorHandlerConfiguration,
 * so getEditorHandlerRules never returns null. equalsTo decides whether two specs configure the
 * same action.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IEqualComparator;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TableDataEditorActionSpec extends AbstractActionSpec
{
	private String editorDialogTitle;
	private String fieldsMetaDataResourceName;
	/**
	 * The getter name keeps the same spelling, and the editor, action and converter all call it by
	 * that name.
	 */
	private String columnToFieldNameMappingRespurceName;
	private IEditorHandlerConfiguration editorHandlerRules;
	private String defaultResource;
	private String[] columnsToSaveValuesAsDescriptions;
	
	public TableDataEditorActionSpec( String editorDialogTitle, String fieldsMetaDataResourceName
		, String columnToFieldNameMappingRespurceName, IEditorHandlerConfiguration editorHandlerRules
		, String defaultResource, String[] columnsToSaveValuesAsDescriptions )
	{
		this.editorDialogTitle = editorDialogTitle;
		this.fieldsMetaDataResourceName = fieldsMetaDataResourceName;
		this.columnToFieldNameMappingRespurceName = columnToFieldNameMappingRespurceName;
		this.editorHandlerRules = editorHandlerRules;
		// This default is why the converter always writes a rules element, and why the action
		// never receives null rules.
		if ( this.editorHandlerRules == null )
			this.editorHandlerRules = new EditorHandlerConfiguration();
		this.defaultResource = defaultResource;
		this.columnsToSaveValuesAsDescriptions = columnsToSaveValuesAsDescriptions;
	}

	public String getEditorDialogTitle()
	{
		return editorDialogTitle;
	}

	public String getFieldsMetaDataResourceName()
	{
		return fieldsMetaDataResourceName;
	}

	public String getColumnToFieldNameMappingRespurceName()
	{
		return columnToFieldNameMappingRespurceName;
	}

	public IEditorHandlerConfiguration getEditorHandlerRules()
	{
		return editorHandlerRules;
	}

	public String getDefaultResource()
	{
		return defaultResource;
	}

	public String[] getColumnsToSaveValuesAsDescriptions()
	{
		// Returns the stored array itself, and it may be null when no columns were chosen.
		return columnsToSaveValuesAsDescriptions;
	}

    /**
     * Requires the superclass check to pass and the argument to be a TableDataEditorActionSpec.
     * The column arrays are compared as sets, so order and duplicates are ignored and null equals
     * an empty array; for example {"B","A"} equals {"A","B","A"}. The other five fields go through
     * DefaultEqualComparator.
     */
    @Override
    public boolean equalsTo( IActionSpec specification )
    {
        if ( super.equalsTo(specification)
            && ( specification instanceof TableDataEditorActionSpec ) )
        {
        	TableDataEditorActionSpec that = (TableDataEditorActionSpec)specification;
            IEqualComparator comparator = DefaultEqualComparator.getInstance();
            
			Set<String> thatColumnsToSaveValuesAsDescriptions = new HashSet<String>();
			if ( that.columnsToSaveValuesAsDescriptions != null )
				Collections.addAll( thatColumnsToSaveValuesAsDescriptions, that.columnsToSaveValuesAsDescriptions );
			
			Set<String> thisColumnsToSaveValuesAsDescriptions = new HashSet<String>();
			if ( this.columnsToSaveValuesAsDescriptions != null )
				Collections.addAll( thisColumnsToSaveValuesAsDescriptions, this.columnsToSaveValuesAsDescriptions );
            
            return comparator.isEqual( that.columnToFieldNameMappingRespurceName, columnToFieldNameMappingRespurceName )
    			&& comparator.isEqual( that.editorDialogTitle, editorDialogTitle )
    			&& comparator.isEqual( that.editorHandlerRules, editorHandlerRules )
    			&& comparator.isEqual( that.fieldsMetaDataResourceName, fieldsMetaDataResourceName )
    			&& comparator.isEqual( that.defaultResource, defaultResource )
    			&& comparator.isEqual( thatColumnsToSaveValuesAsDescriptions, thisColumnsToSaveValuesAsDescriptions );
        }
        return false;
    }
}
