/*
 * Holds one named statistic: the statistic text, the name its result is reported under, a boolean
 * query expression and a result value object created empty with the instance. Unnamed statistics
 * get generated names from a counter shared by all instances.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * Defines simple statistics for the OMS.
 */
public class OMSStat
{
    public OMSStat( String stat, String resultName, BoolExpr expr )
    {
        stat_ = stat;
        // A null or empty name gets a generated one, e.g. the first two unnamed statistics become
        // "stat1" and "stat2".
        if( resultName == null || resultName.length()==0 )
        {
            name_ = "stat" + NextNumber_;
            NextNumber_ ++;
        }
        else
            name_ = resultName;
        expr_ = expr;
        ++ObjectCounter;
    }
    
    /**
     * Once the last instance is finalized, generated numbering restarts at 1.
     */
    protected void finalize()
    {
        if( (--ObjectCounter)==0L )
            NextNumber_ = 1L;
    }
    
    public String toString()
    {
        return new String( value() + " AS " + name() );
    }
    
    public String value()
    {
        return stat_;
    }
    
    public String name()
    {
        return name_;
    }
    
    public ELTValue resValue()
    {
        return value_;
    }
    
    public BoolExpr query()
    {
        return expr_;
    }
    
    private String stat_;
    private String name_;
    private BoolExpr expr_;
    private ELTValue value_ = new ELTValue();
    private static long NextNumber_ = 1L;
    private static long ObjectCounter = 0L;
}
