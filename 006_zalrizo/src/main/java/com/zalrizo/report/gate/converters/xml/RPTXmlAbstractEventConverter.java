/*
 * Adapts the gate's string-based converter contract to a pair of XML converters chosen by each
 * subclass, one from events to XML events and one back. Incoming strings are parsed into XML data
 * before conversion, and outgoing XML events are turned into strings. XML parsing or conversion
 * failures are rethrown as the gate's own conversion exception.
 */
package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.gate.RPTEventConversionException;
import com.zalrizo.report.gate.converters.RPTAbstractEventConverter;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * At first version mechanism to create and destroy an instance
 * of a converter is not specified.
 *
 */
public abstract class RPTXmlAbstractEventConverter extends RPTAbstractEventConverter
{
  private IRPTEventConverter toXmlConverter_;
  private IRPTEventConverter fromXmlConverter_;

  public RPTXmlAbstractEventConverter(
    IRPTEventConverter toXmlConverter,
    IRPTEventConverter fromXmlConverter)
  {
    toXmlConverter_ = toXmlConverter;
    fromXmlConverter_ = fromXmlConverter;
  }

  public RPTEvent convertStringToEvent(String eventString)
    throws RPTEventConversionException
  {
    try
    {
      RPTXmlEvent xmlEvent = new RPTXmlEvent(
        this,XMLData.valueOfWithException(eventString),false);

      return fromXmlConverter_.convertEvent(xmlEvent);
    }
    catch (XMLBadDataException e)
    {
      throw new RPTEventConversionException(e);
    }
    catch (com.zalrizo.report.converter.RPTEventConversionException e)
    {
      throw new RPTEventConversionException(e);
    }
  }

  public String convertEventToString(RPTEvent event)
    throws RPTEventConversionException
  {
    try
    {
      // The cast requires the to-XML converter to return an RPTXmlEvent, and a ClassCastException
      // is not caught here. Stamping the type attribute afterwards lets RPTXmlEventTypeExtractor
      // route the string back to the matching converter.
      RPTXmlEvent xmlEvent = 
        (RPTXmlEvent)toXmlConverter_.convertEvent(event);

      // Put event type in attribute.
      RPTXmlEventTypeExtractor.putQueryTypeString(
        xmlEvent.getXMLData(),
        this.getEventTypeString());

      return xmlEvent.getXMLData().stringValue(false);
    }
    catch (com.zalrizo.report.converter.RPTEventConversionException e)
    {
      throw new RPTEventConversionException(e);
    }
  }
}
