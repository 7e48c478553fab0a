package com.zalrizo.report.record.edit.view;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;

public class RPTRecordFilterSpecEditable extends RPTRecordFilterElementSpec
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructs instance.
     */
    public RPTRecordFilterSpecEditable( String name )
    {
        super( name );
    }
    
    public RPTRecordFilterSpecEditable( RPTRecordFilterSpecEditable orig )
    {
        // Goes through getEditedSpec, so the copy is cloned by the constructor below.
        this( orig.getEditedSpec() );
    }
    
    /**
     * Constructs instance as copy of the specified.
     */
    public RPTRecordFilterSpecEditable( RPTRecordFilterElementSpec orig )
    {
        // Edits go to a clone, so the object passed in is not changed through this instance.
        super( ( RPTRecordFilterElementSpec )orig.clone() );
    }
    
    public RPTRecordFilterElementSpec getEditedSpec()
    {
        return new RPTRecordFilterElementSpec( this );
    }

    /**
     * Returns the filter condition of the spec as a boolean expression row filter.
     */
    public IRowFilter getRowFilter()
    {
        return new BoolExprRowFilter(getExpression());
    }

    /**
     * Sets the filter condition of the spec; the filter must be a boolean expression row filter.
     */
    public void setRowFilter(IRowFilter rowFilter)
    {
        expression_ = ((BoolExprRowFilter)rowFilter).getBoolExpr();
    }
}
