/*
 * Builds the method descriptions the proxy side uses to write requests and read replies; all setup
 * happens in the shared base constructor.
 */
package com.zalrizo.protocol.fast.service.sync;

import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;

/**
 * Method descriptions of a service proxy (the side that makes the calls).
 */
public class FastServiceSyncOutwardMethodInfoProvider extends FastServiceSyncMethodInfoProvider {

  @SuppressWarnings("rawtypes")
  public FastServiceSyncOutwardMethodInfoProvider(Class<?> serviceInterface, IFastServiceParameterSerializer defaultSerializer) {
    super(serviceInterface, defaultSerializer);
  }
}
