/*
 * Reads and writes RPTCopyingTableElementSpec in the base converter's XML format. It differs only
 * in the spec class, which selects the type written out, and in building a copying spec from the
 * parsed field ids, table meta data id, parameters and maxRowCount. getDefaultConverter returns
 * one shared instance.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.RPTCopyingTableElementSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

public class RPTCopyingTableElementSpecToStringConverter extends
    RPTTableElementSpecToStringConverter {

  private static RPTCopyingTableElementSpecToStringConverter DefaultConverter_
      = new RPTCopyingTableElementSpecToStringConverter();

  public static RPTCopyingTableElementSpecToStringConverter getDefaultConverter() {
    return DefaultConverter_;
  }

  /**
   * @return the class for which this converter can perform the conversions
   */
  public Class getElementSpecClass() {
    return RPTCopyingTableElementSpec.class;
  }

  protected RPTTableElementSpec createTableElementSpec(Object[] fieldIds,
      Object tableMetaDataIdentifier, IParametersContainer params, int maxRowCount) {
    return new RPTCopyingTableElementSpec(fieldIds, tableMetaDataIdentifier, params,
        maxRowCount);
  }
}
