/*
 * Snapshot of one trade entity's values, limited to the fields a report lists for that entity's
 * level. Values are held in an array parallel to the field tags, and their string forms are built
 * lazily and cached until invalidated or the values are recopied. testValues checks that an entity
 * still agrees with the snapshot.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

public class OMSTradeReportNode extends TradeEntity
{
    /**
     * Leaves tags and values null, so lookups and copies fail until data is set.
     */
    public OMSTradeReportNode()
    {
    }
    
    OMSTradeReportNode( OMSTradeReport report, TradeEntity te )
    {
        super( te.levelId(), te.entityId(), 0 );
        // Copies the entity's id so the report node can be matched to its source entity.
        setId( te.id() );
        
        tags_ = report.fields( te.levelName() );
        values_ = new ELTValue[tags_.length];
        stringValues_ = new String[tags_.length];
        
        copyValuesFrom( te );
    }
    
    /**
     * Linear search over the report's tags; returns null both for an unlisted tag and for a listed
     * tag whose value is null.
     */
    public ELTValue getValue( int tag )
    {
        for( int i = 0; i < tags_.length; i++ )
            if( tag == tags_[i] )
                return values_[i];
        return null;
    }
    
    public ELTValue[] values()
    {
        return values_;
    }
    
    public String[] stringValues()
    {
        // Rebuilds the string cache only when values changed since the last build.
        if( stringValuesInvalid_ )
            copyStringValues();
        return stringValues_;
    }
    
    public void invalidateStringValues()
    {
        stringValuesInvalid_ = true;
    }
    
    public String[] stringValuesCopy()
    {
        // Calling stringValues() first refreshes the cache before stringValues_ is copied.
        String[] stringValues = new String[stringValues().length];
        System.arraycopy( stringValues_, 0, stringValues, 0, stringValues_.length );
        return stringValues;
    }
    
    public String toString()
    {
        // A node without a full name prints as "root"; otherwise each field is appended as tab,
        // name, "=" and value, with N/A for a null value.
        String s = fullName();
        if( null == s )
            return "root";
        
        if( null == values_ )
            return s;
        
        for( int i = 0; i < values_.length; i++ )
        {
            s += "\t" + ((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tags_[i])).getName() + "=";
            if( null == values_[i] )
                s += "N/A";
            else
                s += values_[i].stringValue();
        }
        
        return s;
    }
    
    public String entityNodeId()
    {
        return fullName();
    }

    void copyValuesFrom( TradeEntity te )
    {
        // All three arrays must be parallel; copyValuesX can replace tags and values without
        // resizing the string array, which makes this check throw.
        if( tags_.length != values_.length || tags_.length != stringValues_.length )
            throw new OMSRuntimeException( "Inconsitent data members in trade report node " + toString(), this );

        // Values are taken by reference from the entity, indexed like tags_.
        for( int i = 0; i < tags_.length; i++ )
            values_[i] = te.getValue(tags_[i]);
        
        stringValuesInvalid_ = true;
    }
    
    private void copyStringValues()
    {
        for( int i = 0; i < tags_.length; i++ )
            stringValues_[i] = ( null == values_[i] ? "" : values_[i].stringValue() );
        stringValuesInvalid_ = false;
    }
    
    void testValues( TradeEntity te )
    {
        ELTValue trgValue = null;
        ELTValue srcValue = null;
        for( int i = 0; i < tags_.length; i++ )
        {
            trgValue = values_[i];
            srcValue = te.getValue(tags_[i]);
            // Only values present on both sides are compared; a null on either side is accepted.
            if( trgValue != null && srcValue != null && !(((Value)trgValue).equals(srcValue)) )
            {
                String fieldName = ((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tags_[i])).getName();
                String info = "\ntrg=" + toString() + "\nsrc=" + te.toString() + "  " + fieldName + "=" + srcValue.toString();
                
                throw new OMSRuntimeException( "Bad reference to field " + fieldName + " in node " + fullName() + info );
            }
        }
    }
    
    /**
     * Takes values and tags from the report directly and does not mark the string cache invalid.
     */
    void copyValuesX( OMSTradeReport report, TradeEntity te )
    {
        values_ = report.getValues( te );
        tags_ = report.fields( te.levelName() );
    }
    
    
    private int[] tags_;
    private ELTValue[] values_;
    private String[] stringValues_;
    private boolean stringValuesInvalid_ = true;
}
