/*
 * Settings for a trade tree's indexes: an id index, on by default, and a path index, off by
 * default, each with an initial capacity of 31 unless given, plus whether paths are kept as
 * strings.
 */
package com.zalrizo.eltrader.oms;

public class OMSTreeIndexProperties
{
    public OMSTreeIndexProperties() {}
    
    public OMSTreeIndexProperties( boolean idIndexOn, boolean pathIndexOn )
    {
        idIndexOn_ = idIndexOn;
        pathIndexOn_ = pathIndexOn;
    }

    /**
     * A capacity is stored only when its index is on, e.g. (false, 100, true, 50) keeps id
     * capacity 31 and sets path capacity 50.
     */
    public OMSTreeIndexProperties( boolean idIndexOn, int idIndexIntitialCapacity, boolean pathIndexOn, int pathIndexIntitialCapacity )
    {
        idIndexOn_ = idIndexOn;
        pathIndexOn_ = pathIndexOn;
        if( idIndexOn_ )
            idIndexIntitialCapacity_ = idIndexIntitialCapacity;
        if( pathIndexOn_ )
            pathIndexIntitialCapacity_ = pathIndexIntitialCapacity;
    }

    public OMSTreeIndexProperties( boolean idIndexOn, int idIndexIntitialCapacity, boolean pathIndexOn, int pathIndexIntitialCapacity, boolean pathAsString )
    {
        idIndexOn_ = idIndexOn;
        pathIndexOn_ = pathIndexOn;
        if( idIndexOn_ )
            idIndexIntitialCapacity_ = idIndexIntitialCapacity;
        // pathAsString is kept only when the path index is on; otherwise it stays false.
        if( pathIndexOn_ )
        {
            pathIndexIntitialCapacity_ = pathIndexIntitialCapacity;
            pathAsString_ = pathAsString;
        }
    }

    public boolean isIdIndexOn()
    {
        return idIndexOn_;
    }
    
    public boolean isPathIndexOn()
    {
        return pathIndexOn_;
    }

    public boolean isPathAsString()
    {
        return pathAsString_;
    }

    public int getIdIndexInitialCapacity()
    {
        return idIndexIntitialCapacity_;
    }
    
    public int getPathIndexIntitialCapacity()
    {
        return pathIndexIntitialCapacity_;
    }
    
    private boolean idIndexOn_      = true;

    private int idIndexIntitialCapacity_ = 31;
    
    private boolean pathIndexOn_    = false;

    private int pathIndexIntitialCapacity_ = 31;
    
    private boolean pathAsString_   = false;
}
