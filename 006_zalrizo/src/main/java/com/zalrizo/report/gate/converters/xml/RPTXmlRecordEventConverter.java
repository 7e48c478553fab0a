package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.converter.xml.record.RPTRecordEventToXmlConverter;
import com.zalrizo.report.converter.xml.record.RPTXmlToRecordEventConverter;
import com.zalrizo.report.record.RPTRecordEvent;

/**
 * Converts between string representations of events of this type and Java-objects.
 * String representations are XMLS.
 *
 */
public class RPTXmlRecordEventConverter extends RPTXmlAbstractEventConverter
{
  /**
   * Written to the eventType attribute and matched by the registry on read, so keep this string
   * stable.
   */
  private static final String EVENT_TYPE = "Record Event";

  public RPTXmlRecordEventConverter()
  {
    super(new RPTRecordEventToXmlConverter(null),
        new RPTXmlToRecordEventConverter(null));
  }

  @Override
  public Class getEventClass()
  {
    return RPTRecordEvent.class;
  }

  public String getEventTypeString()
  {
    return EVENT_TYPE;
  }
}
