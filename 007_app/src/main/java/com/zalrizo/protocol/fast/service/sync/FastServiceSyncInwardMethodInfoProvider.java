/*
 * Builds the method descriptions for the receiving side of a call; all tag and serializer setup
 * happens in the shared base constructor.
 */
package com.zalrizo.protocol.fast.service.sync;

import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;

/**
 * Method descriptions of an exported service (the side that receives the calls).
 */
public class FastServiceSyncInwardMethodInfoProvider extends FastServiceSyncMethodInfoProvider {

  @SuppressWarnings("rawtypes")
  public FastServiceSyncInwardMethodInfoProvider(Class<?> serviceInterface, IFastServiceParameterSerializer defaultSerializer) {
    super(serviceInterface, defaultSerializer);
  }
}
