/*
 * Reads and writes RPTPassThroughTableElementSpec in the base table spec XML format. Only the
 * reported spec class and the constructed spec differ from the base. Parsed field ids, table meta
 * data id, parameters and maxRowCount pass straight to the pass-through spec's constructor.
 * getDefaultConverter returns one shared instance, typed as the base converter.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.RPTPassThroughTableElementSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

public class RPTPassThroughTableElementSpecToStringConverter extends
    RPTTableElementSpecToStringConverter {

  private static RPTPassThroughTableElementSpecToStringConverter DefaultConverter_
      = new RPTPassThroughTableElementSpecToStringConverter();

  public static RPTTableElementSpecToStringConverter getDefaultConverter() {
    return DefaultConverter_;
  }

  /**
   * @return the class for which this converter can perform the conversions
   */
  public Class getElementSpecClass() {
    return RPTPassThroughTableElementSpec.class;
  }

  protected RPTTableElementSpec createTableElementSpec(Object[] fieldIds,
      Object tableMetaDataIdentifier, IParametersContainer params, int maxRowCount) {
    return new RPTPassThroughTableElementSpec(fieldIds, tableMetaDataIdentifier, params,
        maxRowCount);
  }
}
