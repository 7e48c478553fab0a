package com.zalrizo.report.table;

import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.Arrays;

/**
 * Session-scoped table element data. Enables for multiple overrides of field
 * fields for individual event processing.
 */

public class RPTClientTableData extends RPTTargetedTableData  
{
	/**
	 * marks table fields that belongs to either froze or dormant group
	 */
	private transient boolean[] stableFields_;
    
    /**
     * marks table fields that belongs to local fields (i.e. fields operating in context of scope limited to
     * session on the client side)  
     */
    private transient boolean[] localFields_;
    
    // Caches field processing rules keyed by the identity hash of their source
    private transient IntToObjectHashMap sourceHashToFieldProcessor_ = new IntToObjectHashMap();
    
    /**
     * Creates session element table data.
     * 
     * @param spec Session element spec
     */
    public RPTClientTableData( RPTClientTableElementSpec spec ) 
    {
        super( spec );
        
        // The array must exist, sized to the field count, before setStableFields fills it.
        stableFields_ = new boolean[ getFieldCount() ];
        setStableFields( spec.getStableFieldIds() );
        extractLocalFields( spec );
    }  

    @Override
    public boolean hasSummaryDependentFields()
    {
    	// client filter/sort fields are stateless and independent from other table records 
    	// therefore there is no need to check them for summary 
        return false;
    }
    
    /**
     * Sets stable fields
     */
    /* package */ void setStableFields( Object[] stableFieldIds )
    {
        // The array is cleared first, so each call replaces the previous stable set instead of
        // adding to it.
        Arrays.fill( stableFields_, false );
        
        if( stableFieldIds != null && stableFieldIds.length > 0 )
        {
            for( int i = 0; i < stableFieldIds.length; i++ )
            {
                // Every stable id must be a field of this table. The index is used here without
                // the negative check that extractLocalFields makes.
                stableFields_[ getFieldIndex( stableFieldIds[i] ) ] = true;
            }
        }
    }
    
    /**
     * Return true if field at the given index has to be treated as dormant (that is should
     * be removed once session goes inactive) or frozen (that is should be excluded from the parent
     * update until session is activated again).
     * @param index Field index
     * @return <code>true</code> if field is stable
     */
    public boolean isFieldStableAt( int index )
    {
        return stableFields_[ index ];
    }
    
    /**
     * Return true if field at the given index has to be calculated locally (that is should
     * be calculated just for  a current session and to remain being excluded from the parent
     * to affect other sessions data sources)
     * @param index Field index
     * @return <code>true</code> if field is local
     */
    public boolean isFieldLocalAt( int index )
    {
        return localFields_[ index ];
    }    
    
    @Override
    public boolean shouldRecalculateFieldAt( int index )
    {
    	// A stable field is never recalculated, whatever the parent would decide.
    	if( isFieldStableAt( index  ) )
    	{
    		return false;
    	}
    	
    	return super.shouldRecalculateFieldAt( index );
    }
    
    public IRPTFieldProcessorRule getFieldProcessingRuleForSource( Object source )
    {
    	IRPTFieldProcessorRule rule = null;
    	// Rules are cached by object identity of the source, not by equals or hashCode.
    	int hash = System.identityHashCode( source );
    	
    	// containsKey is tested instead of a null result from get, so a stored entry counts as a
    	// hit even when its value is null.
    	if( sourceHashToFieldProcessor_.containsKey( hash ) )
    	{
    		rule =( IRPTFieldProcessorRule )sourceHashToFieldProcessor_.get( hash );
    	}
    	else
    	{
    		rule = RPTUtilityFunctions.getFieldProcessingRuleForSource( source, "", false );
    		sourceHashToFieldProcessor_.put( hash, rule ); 
    	}
    	
    	return rule;	
    }
    
    private void extractLocalFields(  RPTTableElementSpec spec )
    {
    	// The array is always allocated, even with no local fields, so isFieldLocalAt has an array
    	// to read.
    	localFields_ = new boolean[ getFieldCount() ];
    	      
        IRPTTableMetaData metaData = spec.getTableMetaData();
        IFieldsMetaData fieldsMetaData = metaData.getFieldsMetaData();
        
    	// Local fields are the front-end field ids that are also fields of this table.
    	Object[] localFieldIds = UtilityFunctions.findIntersectionOfArrays( RPTUtilityFunctions.getFrontendFieldIds( fieldsMetaData ), fieldIds_ );
        if( localFieldIds != null && localFieldIds.length > 0 )
        {
            for( int i = 0; i < localFieldIds.length; i++ )
            {
            	int index = getFieldIndex( localFieldIds[ i ] );
            	
            	// Ids that are not found in this table are skipped.
            	if( index >= 0 )
            	{
            		localFields_[ index ] = true;
            	}
            }
        }	
    }
}
