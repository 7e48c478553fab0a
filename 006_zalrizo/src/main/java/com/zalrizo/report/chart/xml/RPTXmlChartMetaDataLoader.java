package com.zalrizo.report.chart.xml;

import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.RPTChartMetaData;
import com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

/**
 * XML loader for meta data of RPTChart.
 */
public class RPTXmlChartMetaDataLoader 
extends RPTXmlTableLikeMetaDataLoader {
  
  /**
   * Constant that defines type of XML meta data storage for chart. 
   */
  public static final String TYPE = "Chart";
  
  /**
   * @see com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader#getType()
   */
  public String getType() {
    // This value marks chart-type storage among the table-like metadata loaders.
    return TYPE;
  }

  /**
   * @see com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader#getMetaDataClass()
   */
  public Class getMetaDataClass() {
    return IRPTChartMetaData.class;
  }

  @Override
  public IMetaData createMetaData(Object metaDataId, IFieldsMetaData fieldsMetaData) {
    // Keeps the given identifier, unlike the serializer's restore, which takes it from the fields
    // metadata.
    return new RPTChartMetaData(metaDataId, fieldsMetaData);
  }
}
