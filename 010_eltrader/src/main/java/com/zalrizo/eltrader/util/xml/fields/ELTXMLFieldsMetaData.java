/*
 * Extends the XML fields metadata loader so that an integer class code, stored at construction,
 * picks the builder that turns parsed declarations into field metadata. Code 1 selects
 * ELTXMLFieldsMetaDataBuilder, code 2 the version-specific builder, and any other value the
 * default builder. Static valueOf parses a string through a StringReader. giveFieldsMetaData
 * merges the entries of another FieldsMetaData into this object's own set.
 */
package com.zalrizo.eltrader.util.xml.fields;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.fields.DefaultXMLFieldsMetaDataBuilder;
import com.zalrizo.util.xml.fields.IXMLFieldsMetaDataBuilder;
import com.zalrizo.util.xml.fields.XMLFieldsMetaData;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

public class ELTXMLFieldsMetaData extends XMLFieldsMetaData
{
	public static final int ELT_FIELDS_METADATA = 1;
	public static final int VERSION_SPECIFIC_FIELDS_METADATA = 2;
	
	protected int metaDataClass_;
	
	public ELTXMLFieldsMetaData()
	{
	}
	
	public ELTXMLFieldsMetaData(String metaDataResource, int metaDataClass)
	{
		super(metaDataResource);
		metaDataClass_ = metaDataClass;
	}
	
	public ELTXMLFieldsMetaData(Reader reader, int metaDataClass) throws IOException
	{
		super(reader);
		metaDataClass_ = metaDataClass;
	}
	
	/**
	 * Passes class code 0, which matches neither constant, so createMetaDataBuilder falls back to
	 * DefaultXMLFieldsMetaDataBuilder.
	 */
	public static XMLData valueOf(String buffer)
	{
		return valueOf(buffer, 0);
	}
	
	public static XMLData valueOf(String buffer, int metaDataClass)
	{
		Reader reader = new StringReader(buffer);
		ELTXMLFieldsMetaData metadata = null;
		// An IOException from the reader constructor is swallowed, so the caller receives null
		// rather than an exception.
		try
		{
			metadata = new ELTXMLFieldsMetaData(reader, metaDataClass);
		}
		catch (IOException e)
		{ 
		}
		return metadata;
	}

	public void giveFieldsMetaData(FieldsMetaData fieldsMetaData) throws XMLBadDataException 
	{
		FieldsMetaData localFieldsMetaData = getFieldsMetaData();
		// Each entry is cast to AbstractFieldMetaData; an entry of another type throws
		// ClassCastException part way through, and the entries before it stay added.
		for (Iterator iterator = fieldsMetaData.iterator(); iterator.hasNext();)
		{
			localFieldsMetaData.addFieldMetaData((AbstractFieldMetaData) iterator.next());
		}
	}
	
	protected IXMLFieldsMetaDataBuilder createMetaDataBuilder() 
	{
		if (metaDataClass_ == ELT_FIELDS_METADATA)  
			return new ELTXMLFieldsMetaDataBuilder();
		else if (metaDataClass_ == VERSION_SPECIFIC_FIELDS_METADATA)
			return new ELTXMLVersionSpecificFieldsMetaDataBuilder();
		return new DefaultXMLFieldsMetaDataBuilder();
	}
}
