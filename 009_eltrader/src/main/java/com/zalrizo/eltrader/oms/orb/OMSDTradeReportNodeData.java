/*
 * Pairs an int id with a string array of values as a serializable record. toString renders it by
 * inserting it into a fresh Any through OMSDTradeReportNodeDataHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportNodeData
implements java.io.Serializable
{
    public int id;
    public String[] values;
    public OMSDTradeReportNodeData ()
    {
    }
    public OMSDTradeReportNodeData (
        int _id,
        String[] _values
    )
    {
        id = _id;
        values = _values;
    }
    public String toString() {
    org.omg.CORBA.Any any = org.omg.CORBA.ORB.init().create_any();
       OMSDTradeReportNodeDataHelper.insert (any, this);
       return any.toString();
    }
}
