/*
 * Holds the settings of a trade report as public fields of a serializable record: a name,
 * portfolioIds, a useSubportfolios switch, an OMSDGroupBy grouping array, remote and local
 * OMSDFieldSet arrays and a query string. toString renders it through an Any filled by
 * OMSDTradeReportSpecHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportSpec
implements java.io.Serializable
{
    public String name;
    public int[] portfolioIds;
    public boolean useSubportfolios;
    public OMSDGroupBy[] grouping;
    public OMSDFieldSet[] remoteFields;
    public OMSDFieldSet[] localFields;
    public String query;
    public OMSDTradeReportSpec ()
    {
    }
    public OMSDTradeReportSpec (
        String _name,
        int[] _portfolioIds,
        boolean _useSubportfolios,
        OMSDGroupBy[] _grouping,
        OMSDFieldSet[] _remoteFields,
        OMSDFieldSet[] _localFields,
        String _query
    )
    {
        // Arrays are stored by reference, so later changes made by the caller show through.
        name = _name;
        portfolioIds = _portfolioIds;
        useSubportfolios = _useSubportfolios;
        grouping = _grouping;
        remoteFields = _remoteFields;
        localFields = _localFields;
        query = _query;
    }
    public String toString() {
    org.omg.CORBA.Any any = org.omg.CORBA.ORB.init().create_any();
       OMSDTradeReportSpecHelper.insert (any, this);
       return any.toString();
    }
}
