/*
 * Binds event source status events to the type string "Event Source Status Event" and reuses the
 * status-event XML converters in both directions through the shared XML base class.
 */
package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.converter.xml.eventsourcestatus.RPTEventSourceStatusEventToXmlConverter;
import com.zalrizo.report.converter.xml.eventsourcestatus.RPTXmlToEventSourceStatusEventConverter;

/**
 * Converts between string representations of events of this type and Java-objects.
 * String representations are XMLS.
 *
 */
public class RPTXmlEventSourceStatusEventConverter extends RPTXmlAbstractEventConverter
{
  /**
   * Written into the eventType attribute on output and matched by the registry on input, so
   * changing it stops strings written with the old value from being read.
   */
  private static final String EVENT_TYPE = "Event Source Status Event";

  public RPTXmlEventSourceStatusEventConverter()
  {
    super(new RPTEventSourceStatusEventToXmlConverter(null),
        new RPTXmlToEventSourceStatusEventConverter(null));
  }

  @Override
    public Class getEventClass()
    {
      return RPTEventSourceStatusEvent.class;
    }

  public String getEventTypeString()
  {
    return EVENT_TYPE;
  }
}
