/*
 * Reads the OMS business field definitions from the file the given XMLData names, using the OMS
 * builder so that each field becomes an OMSFieldMetaData carrying its OMS flags.
 * getGroupingFieldsNames walks the parsed field set and keeps the names of the fields whose
 * grouping flag is set.
 */
package com.zalrizo.eltrader.oms.field.xml;

import com.zalrizo.eltrader.oms.field.OMSFieldMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.fields.IXMLFieldsMetaDataBuilder;
import com.zalrizo.util.xml.fields.XMLFieldsMetaData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * OMS business fields metadata read from the report fields resource: a fields DTD whose elements
 * carry, besides the common field attributes, the OMS flags that
 * <code>OMSFieldMetaData.writeAdditionalAttributes</code> writes.
 */
public class OMSBusinessFieldsXMLData extends XMLFieldsMetaData
{
    /**
     * @param xmlData the document read from the report fields resource
     */
    public OMSBusinessFieldsXMLData(XMLData xmlData)
    {
        // Only the file name is taken from xmlData, and parsing works from that name.
        super(xmlData.getFullFileName());
    }

    protected IXMLFieldsMetaDataBuilder createMetaDataBuilder()
    {
        // Hook called by the base class when it parses, so that every field element produces an
        // OMSFieldMetaData and the OMS attributes are read.
        return new OMSXMLFieldsMetaDataBuilder();
    }

    /**
     * Names of the fields flagged IsGrouping, in the order of the resource.
     */
    public String[] getGroupingFieldsNames() throws XMLBadDataException
    {
        ArrayList names = new ArrayList();
        FieldsMetaData fields = getFieldsMetaData();
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            AbstractFieldMetaData field = (AbstractFieldMetaData)i.next();
            // The instanceof test skips metadata of any other type instead of failing the cast, so
            // those fields are never counted as grouping fields.
            if (field instanceof OMSFieldMetaData && ((OMSFieldMetaData)field).isGrouping())
                names.add(field.getName());
        }
        // When no field is flagged, the result is an empty array, not null.
        return (String[])names.toArray(new String[names.size()]);
    }
}
