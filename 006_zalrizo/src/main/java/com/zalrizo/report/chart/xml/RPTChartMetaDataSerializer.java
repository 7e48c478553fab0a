/*
 * Saves and loads chart metadata through XML field-metadata descriptions. store casts the storable
 * to chart metadata and writes its fields metadata into the node given by its resource info.
 * restore reads fields metadata from the node's config file URL and wraps it in a new chart
 * metadata object. Both paths rethrow the XML layer's exceptions as SerializingException.
 */
package com.zalrizo.report.chart.xml;

import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.RPTChartMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ISerializer;
import com.zalrizo.util.IStorable;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

/**
 * XML-based implementation of the serializer to used for RPTChartMetaData.
 */
public class RPTChartMetaDataSerializer
implements ISerializer
{

  /**
   * @see ISerializer#store(IStorable)
   */
  public void store(IStorable storable) 
	  throws SerializingException {
	  
	// A storable that is not chart metadata fails here with a ClassCastException, before any XML
	// work.
	IRPTChartMetaData md = (IRPTChartMetaData)storable;
	
	try{
	  // The resource info must be a FieldsMetaDataNode; it names where the fields metadata is
	  // saved.
	  new XMLBaseFieldsMetaData(XMLBaseFieldsMetaData.EMPTY_DOCUMENT).saveFieldsMetaData(md.getFieldsMetaData(), 
		(XMLBaseFieldsMetaData.FieldsMetaDataNode)md.getResourceInfo());
    }catch(ResourceLoaderException ex){
      throw new SerializingException(ex);		  
    }

  }

  /**
   * @see ISerializer#restore(IResourceInfo)
   */
  public IStorable restore(IResourceInfo ri)
	  throws SerializingException {
	try{
      XMLBaseFieldsMetaData.FieldsMetaDataNode fmNode = (XMLBaseFieldsMetaData.FieldsMetaDataNode)ri;
      IFieldsMetaData fieldsMetaData = new XMLBaseFieldsMetaData(fmNode.getConfigFileUrl()).getFieldsMetaData();
      // The restored chart metadata takes its identifier from the loaded fields metadata, not from
      // the resource info.
      return new RPTChartMetaData(fieldsMetaData.getIdentifier(), fieldsMetaData);
	}catch(XMLBadDataException ex){
      throw new SerializingException(ex);		
	}
  }

  /**
   * @see ISerializer#getStorableEntityClass()
   */
  public Class getStorableEntityClass()
  {
    return IRPTChartMetaData.class;
  }

}
