package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewManager;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.util.GlobalSystem;

/**  
 * Standard View Spec for {@link ELTVTableView}
 * 
 */
public class ELTTableViewSpec implements IELTResultsViewSpec
{
	/**
	 * TYPE_ID "TableView" must equal ELTTableViewType.VIEW_ID and the editor's TYPE_ID. The dialog
	 * finds the editor through this id.
	 */
	private static final long serialVersionUID = 1L;

	/////////////////////////////////////////////////////////////////////////////
	//	DEFINES																	//
	/////////////////////////////////////////////////////////////////////////////
	private static final String TYPE_ID = "TableView"; //$NON-NLS-1$

	// Data members
	private String[] fieldNames; // Array containing the fields to be displayed.


	/////////////////////////////////////////////////////////////////////////////
	//	INITIALIZE																//
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Copy constructor.
	 * 
	 * @param spec ELTTableViewSpec instance 
	 */
	public ELTTableViewSpec(ELTTableViewSpec spec)
	{
		// The new spec shares the same field-name array as the one copied.
		this(spec.getFieldNames());
	}
    
	/**
	 * Main Constructor.
	 * 
	 * @param fieldNames Array containing the fields to be displayed.
	 * @see FieldsMetaData#getFieldsNames()
	 */
	public ELTTableViewSpec(String[] fieldNames)
	{
		setFieldNames(fieldNames);
	}

	/**
     * Default Constructor.
     */
	public ELTTableViewSpec()
	{
	    // The default spec shows the fixed field names from ELTResultsViewManager.
	    this(ELTResultsViewManager.getFixedFieldNames());
	}


	/////////////////////////////////////////////////////////////////////////////
	//	PROPERTIES																//
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec#getFieldNames()
	 */
	public String[] getFieldNames() {
		return fieldNames;
	}

	/**
	 * Sets field names on this results view spec
	 * 
	 * @param fieldNames The names of the message fields to be displayed in columns on ELTTableViewSpec
	 * @see FieldsMetaData#getFieldsNames()
	 */
	public void setFieldNames(String[] fieldNames) {
		// The array is stored by reference, not copied.
		this.fieldNames = fieldNames;
	}


	//Public Methods

	/**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec#getTypeId()
	 */
    public String getTypeId() {
        return TYPE_ID;
    }
        
    public Object clone()
    {
    	Object res = null;
    	try
		{
			// Object.clone() is shallow, so the clone shares the fieldNames array with the
			// original. If cloning throws, the error is logged and null is returned.
			res = super.clone();
		}
		catch ( Exception e )
		{
			GlobalSystem.getLogFacility().error().write(e);
		}
		
		return res;
	}
}
