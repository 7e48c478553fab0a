/*
 * Reads and writes RPTPassThroughStatelessTableElementSpec in the stateless converter's XML
 * format. It changes the spec class used for the written type and the spec built on reading. That
 * spec is built from field ids, table meta data id and parameters, with no row count.
 * getDefaultConverter returns one shared instance, typed as the base converter.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.RPTPassThroughStatelessTableElementSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

public class RPTPassThroughStatelessTableElementSpecToStringConverter extends
    RPTStatelessTableElementSpecToStringConverter {

  private static RPTPassThroughStatelessTableElementSpecToStringConverter DefaultConverter_
      = new RPTPassThroughStatelessTableElementSpecToStringConverter();

  public static RPTTableElementSpecToStringConverter getDefaultConverter() {
    return DefaultConverter_;
  }

  /**
   * @return the class for which this converter can perform the conversions
   */
  public Class getElementSpecClass() {
    return RPTPassThroughStatelessTableElementSpec.class;
  }

  protected RPTTableElementSpec createTableElementSpec(Object[] fieldIds,
      Object tableMetaDataIdentifier, IParametersContainer params, int maxRowCount) {
    return new RPTPassThroughStatelessTableElementSpec(fieldIds, tableMetaDataIdentifier,
        params);
  }
}
