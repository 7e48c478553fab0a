/*
 * An exception for invalid configuration properties, created by static factory methods that each
 * pass one error code string to ELTEngineException. The two factories for a wrong message filter
 * and for a filtered and direct subscription conflict also keep the offending XML.
 * getValueProvider exposes that XML as a string under the "properties" key.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.xml.XMLData;

public class ELTInvalidConfigPropertiesException extends ELTEngineException
{
  protected static final String NO_CONNECTIONS_SPECIFIED = "NoConnectionsSpecified";
  protected static final String NO_EVENTS_SPECIFIED = "NoEventsSpecified";
  protected static final String WRONG_MESSAGE_FILTER_SPEC = "WrongMessageFilterSpec";
  protected static final String FILTERED_AND_DIRECT_SUBSCRIPTION_CONFLICT = "FilteredAndDirectSubscriptionConflict";
  
  protected static final String KEY_PROPERTIES = "properties";
  
  /**
   * Set only by createWrongMessageFilterSpec and createFilteredAndDirectSubscriptionConflict,
   * right after construction; stays null for the other two codes.
   */
  private XMLData wrongProperties_ = null;
  
  /**
   * Protected, so callers outside the package or subclasses get instances from the factory methods
   * below.
   */
  protected ELTInvalidConfigPropertiesException(final String errorCode)
  {
    super(errorCode);
  }
  
  public static ELTInvalidConfigPropertiesException createNoEventsSpecifiedException()
  {
    final ELTInvalidConfigPropertiesException exception =
      new ELTInvalidConfigPropertiesException(ELTInvalidConfigPropertiesException.NO_EVENTS_SPECIFIED);
    
    return exception;
  }

  public static ELTInvalidConfigPropertiesException createNoConnectionsSpecifiedException()
  {
    final ELTInvalidConfigPropertiesException exception =
      new ELTInvalidConfigPropertiesException(ELTInvalidConfigPropertiesException.NO_CONNECTIONS_SPECIFIED);
    
    return exception;
  }
  
  public static ELTInvalidConfigPropertiesException createWrongMessageFilterSpec(final XMLData wrongProperties)
  {
    final ELTInvalidConfigPropertiesException exception =
      new ELTInvalidConfigPropertiesException(ELTInvalidConfigPropertiesException.WRONG_MESSAGE_FILTER_SPEC);


    exception.wrongProperties_ = wrongProperties;
    
    return exception;
  }
  public static ELTInvalidConfigPropertiesException createFilteredAndDirectSubscriptionConflict(final XMLData wrongProperties)
  {
    final ELTInvalidConfigPropertiesException exception =
      new ELTInvalidConfigPropertiesException(ELTInvalidConfigPropertiesException.FILTERED_AND_DIRECT_SUBSCRIPTION_CONFLICT);

    exception.wrongProperties_ = wrongProperties;
    
    return exception;
  }
  
  
  public IValueProvider getValueProvider()
  {
    // The anonymous provider reads wrongProperties_ each time getValue is called, not once when
    // the provider is built.
    return new IValueProvider()
    {
      public Object getValue(final Object key)
      {
        // Any key other than "properties", or an exception with no stored XML, yields null.
        if (key.equals(KEY_PROPERTIES) && wrongProperties_ != null)
        {
          return wrongProperties_.stringValue(1);
        }
        else
          return null;
      }
    };
  }
}
