/*
 * Groups trades under one instrument, keyed by its ticker, and has business fields compute values
 * on it as a generic business-field entity.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Vector;

public class OMSTradeInstrument extends OMSBusinessFieldTradeEntity
{
    public OMSTradeInstrument( String sTicker )
    {
        super( 60, sTicker, 31 );
    }
    
    /**
     * Each field visits this node in list order; a null list is a no-op.
     */
    public void calculate( Vector fields )
    {
        if( fields == null )
            return;
        
        BusinessField f = null;
        for( Enumeration en = fields.elements(); en.hasMoreElements(); )
        {
            f = (BusinessField)en.nextElement();
            f.visitBusinessFieldTradeEntity( this );
        }
    }

    public final String symbol()
    {
        return entityId();
    }
}
