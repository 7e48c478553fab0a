package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.converter.xml.table.RPTTableEventToXmlConverter;
import com.zalrizo.report.converter.xml.table.RPTXmlToTableEventConverter;
import com.zalrizo.report.table.RPTTableEvent;

/**
 * Converts between string representations of events of this type and Java-objects.
 * String representations are XMLS.
 *
 */
public class RPTXmlTableEventConverter extends RPTXmlAbstractEventConverter
{
  /**
   * Written to the eventType attribute and matched by the registry on read, so keep this string
   * stable.
   */
  private static final String EVENT_TYPE = "Table Event";

  public RPTXmlTableEventConverter()
  {
    super(new RPTTableEventToXmlConverter(null),
        new RPTXmlToTableEventConverter(null));
  }

  @Override
  public Class getEventClass()
  {
    return RPTTableEvent.class;
  }

  public String getEventTypeString()
  {
    return EVENT_TYPE;
  }
}
