/*
 * Holds an id, name, levelId, a children int array and a parentId as public fields of a
 * serializable record. toString renders it through an Any filled by OMSDTradeReportNodeHelper.
 */
package com.zalrizo.eltrader.oms.orb;

public final class OMSDTradeReportNode
implements java.io.Serializable
{
    public int id;
    public String name;
    public int levelId;
    public int[] children;
    public int parentId;
    public OMSDTradeReportNode ()
    {
    }
    public OMSDTradeReportNode (
        int _id,
        String _name,
        int _levelId,
        int[] _children,
        int _parentId
    )
    {
        id = _id;
        name = _name;
        levelId = _levelId;
        // The children array is stored by reference, not copied.
        children = _children;
        parentId = _parentId;
    }
    public String toString() {
    org.omg.CORBA.Any any = org.omg.CORBA.ORB.init().create_any();
       OMSDTradeReportNodeHelper.insert (any, this);
       return any.toString();
    }
}
