/*
 * Carries a path string and a short recursionFlag as a serializable value. toString renders it by
 * inserting it into a fresh Any through OMSDTradeReportDataRequestHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportDataRequest
implements java.io.Serializable
{
    public String path;
    public short recursionFlag;
    public OMSDTradeReportDataRequest ()
    {
    }
    public OMSDTradeReportDataRequest (
        String _path,
        short _recursionFlag
    )
    {
        path = _path;
        recursionFlag = _recursionFlag;
    }
    public String toString() {
    org.omg.CORBA.Any any = org.omg.CORBA.ORB.init().create_any();
       OMSDTradeReportDataRequestHelper.insert (any, this);
       return any.toString();
    }
}
