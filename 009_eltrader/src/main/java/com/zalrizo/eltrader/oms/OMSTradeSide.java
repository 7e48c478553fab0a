/*
 * Trade grouping node for one side, named "BUY" or "SELL", on which business fields compute
 * values.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Vector;

public class OMSTradeSide extends OMSBusinessFieldTradeEntity
{
    public OMSTradeSide( boolean buy )
    {
        super( 2, buy ? "BUY" : "SELL", 31 );
        buy_ = buy;
    }
    
    public OMSTradeSide( String name )
    {
        // Any name other than "BUY" in any case, including null, gives the sell side.
        this( "BUY".equalsIgnoreCase(name) );
    }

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
    
    public boolean isBuySide()
    {
        return buy_;
    }
    
    private boolean buy_;
}
