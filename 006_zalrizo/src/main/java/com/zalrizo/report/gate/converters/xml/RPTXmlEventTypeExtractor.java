package com.zalrizo.report.gate.converters.xml;

import com.zalrizo.report.gate.IRPTEventTypeExtractor;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlEventTypeExtractor implements IRPTEventTypeExtractor
{
  public static final String EVENT_TYPE_TAG = "eventType";

  /**
   * @param eventString event string which type to extract
   * @return The extracted event type string or null if it cannot
   */
  public String extractEventTypeString(String eventString)
  {
    try
    {
      XMLData event = XMLData.valueOfWithException(eventString);
      // Reads the eventType attribute. Both a missing attribute and malformed XML yield null, so
      // callers handle a single failure value.
      return event.getAttributeStringValue(EVENT_TYPE_TAG, null);
    }
    catch (XMLBadDataException ex)
    {
      return null;
    }
  }

  /**
   * Puts event type in tag of the XMLData
   * @param data event data
   * @param eventType event type string
   */
  static void putQueryTypeString(XMLData data, String eventType)
  {
    data.setAttributeValue(EVENT_TYPE_TAG, eventType);
  }
}
