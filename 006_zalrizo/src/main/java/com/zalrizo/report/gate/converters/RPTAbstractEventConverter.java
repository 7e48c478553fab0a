package com.zalrizo.report.gate.converters;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.gate.IRPTEventConverter;
import com.zalrizo.report.gate.RPTEventConversionException;

/**
 * At first version mechanism to create and destroy an instance
 * of a converter is not specified.
 *
 */
public abstract class RPTAbstractEventConverter implements IRPTEventConverter
{
  /**
   * Subclasses supply the class and type string pair. The registry keys converters by both, so
   * each value should be unique.
   */
  abstract public Class getEventClass();
  abstract public String getEventTypeString();

  abstract public String convertEventToString(RPTEvent event)
    throws RPTEventConversionException;
  abstract public RPTEvent convertStringToEvent(String eventString)
    throws RPTEventConversionException;
}
