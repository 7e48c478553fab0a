/*
 * Converts state events to and from XML strings under the type "State Event". Its nested
 * subclasses override hooks of the generic state XML converters so that both directions go through
 * the registry singleton, which must be initialized before either runs. An event's type string is
 * taken from the converter registered for its class, and XML data given to convertEvent is re-read
 * as a string by the registry.
 */
package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.gate.IRPTEventConverter;
import com.zalrizo.report.gate.RPTEventConverterRegistry;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts between string representations of events of this type and Java-objects.
 * String representations are XMLS.
 *
 */
public class RPTXmlStateEventConverter extends RPTXmlAbstractEventConverter
{
  private static final String EVENT_TYPE = "State Event";

  public RPTXmlStateEventConverter()
  {
    super(new RPTStateEventToXmlConverter(), new RPTXmlToStateEventConverter());
  }

  @Override
    public Class getEventClass()
    {
      return RPTStateEvent.class;
    }

  public String getEventTypeString()
  {
    return EVENT_TYPE;
  }

  static class RPTStateEventToXmlConverter extends  com.zalrizo.report.converter.xml.state.RPTStateEventToXmlConverter
  {
    public RPTStateEventToXmlConverter()
    {
      super(null);
    }

    @Override
    protected String getEventTypeString(RPTEvent event)
    {
      // Lookup uses the exact runtime class, and when no converter is registered for it the
      // inherited type string is used.
      IRPTEventConverter c = RPTEventConverterRegistry.getInstance().getEventConverter(event.getClass());
      return c != null? c.getEventTypeString(): super.getEventTypeString(event);
    }
  }

  static class RPTXmlToStateEventConverter extends com.zalrizo.report.converter.xml.state.RPTXmlToStateEventConverter
  {
    public RPTXmlToStateEventConverter()
    {
      super(null);
    }

    @Override
    protected RPTEvent convertEvent(XMLData xmlData)
      throws RPTEventConversionException
    {
      try
      {
        // A missing or unknown eventType makes the registry throw IllegalArgumentException, which
        // passes through here uncaught.
        return RPTEventConverterRegistry.getInstance().convertStringToEvent(xmlData.stringValue());
      }
      catch (com.zalrizo.report.gate.RPTEventConversionException ex)
      {
        throw new RPTEventConversionException(ex);
      }
    }
  }
}
