package com.zalrizo.report.gate;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.gate.converters.xml.RPTXmlEventSourceStatusEventConverter;
import com.zalrizo.report.gate.converters.xml.RPTXmlEventTypeExtractor;
import com.zalrizo.report.gate.converters.xml.RPTXmlGroupEventConverter;
import com.zalrizo.report.gate.converters.xml.RPTXmlRecordEventConverter;
import com.zalrizo.report.gate.converters.xml.RPTXmlStateEventConverter;
import com.zalrizo.report.gate.converters.xml.RPTXmlTableEventConverter;

import java.util.HashMap;

/**
 * Contains list of converters between events and their string representations.
 * @todo this class must be singleton.
 *
 */
public class RPTEventConverterRegistry
{
  /**
   * Set by initialize and cleared by uninitialize. getInstance returns null until initialize has
   * been called.
   */
  private static RPTEventConverterRegistry Instance_;

  /**
   * Facility method to initialize this singleton with default registry.
   */
  public static void initialize()
  {
    initialize(new RPTEventConverterRegistry());
  }

  /**
   * Initializes singleton with given registry
   * @param registry an instance of the registry
   */
  public static synchronized void initialize(RPTEventConverterRegistry registry)
  {
    // A second initialize fails until uninitialize is called, so a registry set earlier cannot be
    // replaced without notice.
    if (isInitialized())
    {
      throw new IllegalStateException("Already initialized");
    }

    Instance_ = registry;
  }

  /**
   * Checks whether singleton was initialized.
   *
   * @return true- if the singleton was initialized, false - otherwise
   */
  public static boolean isInitialized()
  {
    return (getInstance() != null);
  }

  public static RPTEventConverterRegistry getInstance()
  {
    return Instance_;
  }

  public static synchronized void uninitialize()
  {
    Instance_ = null;
  }


  /**
   * Both maps hold the same converters, one keyed by event class and one by type string. Register
   * and unregister update both maps together.
   */
  private HashMap classToConverter_ = new HashMap(11);
  private HashMap typeToConverter_ = new HashMap(11);
  private IRPTEventTypeExtractor extractor_ = null;

  public RPTEventConverterRegistry()
  {
    setEventTypeExtractor(new RPTXmlEventTypeExtractor());
    registerEventConverter(new RPTXmlStateEventConverter());
    registerEventConverter(new RPTXmlRecordEventConverter());
    registerEventConverter(new RPTXmlGroupEventConverter());
    registerEventConverter(new RPTXmlTableEventConverter());
    registerEventConverter(new RPTXmlEventSourceStatusEventConverter());
  }

  /**
   * Allows to find and extract type of event from string representation of it.
   * @return an event type extractor instance or null.
   */
  public IRPTEventTypeExtractor getEventTypeExtractor()
  {
    return extractor_;
  }

  /**
   * Replaces currently utilized instance of the event type extractor.
   * @param extractor new instance of extractor or null.
   */
  public void setEventTypeExtractor(IRPTEventTypeExtractor extractor)
  {
    extractor_ = extractor;
  }

  /**
   * Gives count of registered event converter in instance of registry.
   * @return the count of registered converter as a non-negative integer.
   */
  public int getRegisteredEventConverterCount()
  {
    // Counts event classes only. typeToConverter_ can hold a different number of entries when
    // converters share a class or a type string.
    return classToConverter_.size();
  }

  /**
   * Registers given converter with registry.
   * If instance of the same converter was registered earlier then this method
   * will change nothing.
   * @param converter instance to be registered.
   */
  public void registerEventConverter(IRPTEventConverter converter)
  {
    // Each map is keyed separately. A later converter that shares only the class or only the type
    // string replaces that one entry and leaves the other map's entry in place.
    classToConverter_.put(converter.getEventClass(), converter);
    typeToConverter_.put(converter.getEventTypeString(), converter);
  }

  /**
   * Unregisters given converter from registry.
   * @param converter instance to be unregistered.
   */
  public void unregisterEventConverter(IRPTEventConverter converter)
  {
    unregisterEventConverter(converter.getEventClass());
  }

  /**
   * Unregisters event converter by its event's class.
   * @param eventClass a class of the event converter which to be unregistered.
   */
  public void unregisterEventConverter(Class eventClass)
  {
    // The type entry removed belongs to the converter found by class, which need not be the
    // argument passed to the other overload.
    IRPTEventConverter converter = (IRPTEventConverter)classToConverter_.remove(eventClass);
    if (converter != null)
    {
      typeToConverter_.remove(converter.getEventTypeString());
    }
  }

  /**
   * Checks instance of event converter for registration in the registry.
   * @param converter an instance of event converter which to be checked.
   * @return true - if instance of converter had been registered.
   */
  public boolean isEventConverterRegistered(IRPTEventConverter converter)
  {
    // Matches by event class only, so any converter for the same class counts as registered.
    return classToConverter_.containsKey(converter.getEventClass());
  }

  /**
   * Provides information about common events classes corresponding to registered event converters.
   * @return array of classes corresponding to certain event converters by key.
   */
  public Class[] getEventConverterClasses()
  {
    Class[] result = new Class[classToConverter_.size()];
    classToConverter_.keySet().toArray(result);
    return result;
  }

  /**
   * Gives an event converter corresponding to event by class of the event.
   * @param eventClass a class of event from which it's necessary to get corresponding converter.
   * @return the instance of an event converter or null if no such registered converter.
   */
  public IRPTEventConverter getEventConverter(Class eventClass)
  {
    return (IRPTEventConverter)classToConverter_.get(eventClass);
  }

  /**
   * Provides information about type strings of registered event converters.
   * @return array of strings with types corresponding to certain event converters.
   */
  public String[] getEventConverterTypeStrings()
  {
    String[] result = new String[typeToConverter_.size()];
    typeToConverter_.keySet().toArray(result);
    return result;
  }

  /**
   * Gives an event converter corresponding to event by type string of the event.
   * @param eventTypeString a type of event from which it's necessary to get corresponding converter.
   * @return the instance of an event converter or null if no such registered converter.
   */
  public IRPTEventConverter getEventConverter(String eventTypeString)
  {
    return (IRPTEventConverter)typeToConverter_.get(eventTypeString);
  }

  /**
   * Converts string representation of event to instance of the event
   * using specified event type extractor and converters of current instance of
   * this registry.
   * @param eventString string representation of event to be converted
   * @return a RPTEvent instance; never null
   * @throws RPTEventConversionException - if there were any problems in process of conversion
   */
  public RPTEvent convertStringToEvent(String eventString)
    throws RPTEventConversionException
  {
    // Order matters: the type must be read from the string before a converter can be chosen.
    // Failures in these checks are unchecked exceptions and are not wrapped in
    // RPTEventConversionException.
    IRPTEventTypeExtractor extractor = getEventTypeExtractor();

    if (extractor == null)
    {
      throw new IllegalStateException("Event type extractor cannot be null in this case");
    }

    String eventType = extractor.extractEventTypeString(eventString);

    // With the XML extractor, null means the string is malformed XML or has no eventType
    // attribute.
    if (eventType == null)
    {
      throw new IllegalArgumentException("Unsupported event type " + eventType);
    }

    IRPTEventConverter converter = getEventConverter(eventType);

    // A type string that no registered converter claims ends here.
    if (converter == null)
    {
      throw new IllegalArgumentException("Unsupported event type " + eventType);
    }

    return converter.convertStringToEvent(eventString);
  }
}
