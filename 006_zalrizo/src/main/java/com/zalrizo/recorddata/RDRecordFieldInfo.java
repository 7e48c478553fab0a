package com.zalrizo.recorddata;

/**
 * The RDRecordFieldInfo is a simple container class for
 *  RD record field details.
 *  This class' fields are all public for quick access.
 */
public final class RDRecordFieldInfo
{
    public int tag;
    public String name;
    public int type;

    /**
     * Creates an empty instance, whose fields are set one by one.
     */
    public RDRecordFieldInfo()
    {
    }

    /**
     * Creates new instance of the RDRecordFieldInfo with supplied parameters.
     */
    public RDRecordFieldInfo(int _tag, String _name, int _type)
    {
        this.tag  = _tag;
        this.name = _name;
        this.type = _type;
    }

    @Override
    public String toString()
    {
        // Used for diagnostics. A null name prints as "null".
        return "tag = " + tag + ", name = " + name + ", type = " + type;
    }
}
