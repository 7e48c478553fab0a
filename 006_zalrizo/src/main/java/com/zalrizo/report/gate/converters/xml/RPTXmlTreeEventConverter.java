/*
 * Pairs tree events with the type string "Tree Event" and the tree XML converters. The registry's
 * default constructor does not register this converter, so it has to be registered explicitly
 * before the registry can find it.
 */
package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.converter.xml.tree.RPTTreeEventToXmlConverter;
import com.zalrizo.report.converter.xml.tree.RPTXmlToTreeEventConverter;
import com.zalrizo.report.tree.event.RPTTreeEvent;

public class RPTXmlTreeEventConverter extends RPTXmlAbstractEventConverter
{
  private static final String EVENT_TYPE = "Tree Event";

  public RPTXmlTreeEventConverter()
  {
    super(new RPTTreeEventToXmlConverter(null),
        new RPTXmlToTreeEventConverter(null));
  }

  @Override
  public Class getEventClass()
  {
    return RPTTreeEvent.class;
  }

  public String getEventTypeString()
  {
    return EVENT_TYPE;
  }
}
