/*
 * Contract for one adapter technology: build an outward IAdminAssistant from its configuration,
 * and publish a local assistant through an inward adapter or later remove it.
 */
package com.zalrizo.security.distribution.assistant.adapters;

import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

public interface IAdminAssistantAdapterFactory
{
  IAdminAssistant createOutwardAdapter(IOutwardAdapterConfigProvider configProvider) throws CannotConnectException;

  void createInwardAdapter(IInwardAdapterConfigProvider configProvider,IAdminAssistant assistant) throws CannotConnectException;

  void destroyInwardAdapter(IAdminAssistant assistant);
}
