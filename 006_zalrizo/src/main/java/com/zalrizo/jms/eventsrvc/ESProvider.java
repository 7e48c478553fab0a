/*
 * Entry point for the event-service JMS provider. It holds its ESProviderConfig and a destination
 * name factory, and it turns installation configs into ESProviderInstallation objects. Its static
 * helpers pass object implementation ids and reflective instantiation straight through to
 * EventService.
 */
package com.zalrizo.jms.eventsrvc;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.JMSProvider;
import com.zalrizo.jms.JMSProviderConfig;
import com.zalrizo.jms.JMSProviderInstallation;
import com.zalrizo.jms.JMSProviderInstallationConfig;

import java.lang.reflect.InvocationTargetException;

public final class ESProvider extends JMSProvider
{
  public ESProvider(ESProviderConfig config)
  {
    config_ = config;
    // Assigns the inherited factory field, which supplies the two-colon delimiter and the wildcard
    // tokens.
    destinationNameFactory_ = new ESDestinationNameFactory();
  }

  protected final JMSProviderInstallation createProviderInstallation(JMSProviderInstallationConfig installConfig)
  {
    // The cast requires an ESProviderInstallationConfig, the type built by
    // ESProviderConfig.createProviderInstallConfig.
    return new ESProviderInstallation((ESProviderInstallationConfig)installConfig);
  }

  public final JMSProviderConfig getConfig()
  {
    return config_;
  }

  public static final int getObjectImplId(Object obj)
  {
    return EventService.getObjectImplId(obj);
  }

  public static final Object instantiateObject(int objectImplId)
    throws InvocationTargetException, IllegalAccessException,
    InstantiationException
  {
    return EventService.instantiateObject(objectImplId);
  }

  public static final Object instantiateObject(int objectImplId,
      Object[] constructorParams) throws InvocationTargetException,
      IllegalAccessException, InstantiationException
  {
    return EventService.instantiateObject(objectImplId, constructorParams);
  }

  private ESProviderConfig config_;

  /**
   * ESProviderConfig re-exports this name as its own provider implementation class name.
   */
  public final static String PROVIDER_IMPLEMENTATION_CLASS_NAME =
      ESProvider.class.getName();
  public final static String PROVIDER_CONFIG_IMPL_CLASS_NAME =
      ESProviderConfig.class.getName();
}
