/*
 * Reads and writes RPTStatelessTableElementSpec in the base table spec XML format. It changes the
 * spec class, which selects the type written out. The spec it builds from field ids, table meta
 * data id and parameters takes no row count, so a parsed maxRowCount is not used. The pass-through
 * stateless converter extends it.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.RPTStatelessTableElementSpec;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.IParametersContainer;

public class RPTStatelessTableElementSpecToStringConverter extends
    RPTTableElementSpecToStringConverter {

  private static RPTTableElementSpecToStringConverter DefaultConverter_
      = new RPTStatelessTableElementSpecToStringConverter();

  public static RPTTableElementSpecToStringConverter getDefaultConverter() {
    return DefaultConverter_;
  }

  /**
   * @return the class for which this converter can perform the conversions
   */
  public Class getElementSpecClass() {
    return RPTStatelessTableElementSpec.class;
  }

  protected RPTTableElementSpec createTableElementSpec(Object[] fieldIds,
      Object tableMetaDataIdentifier, IParametersContainer params, int maxRowCount) {
    return new RPTStatelessTableElementSpec(fieldIds, tableMetaDataIdentifier, params);
  }
}
