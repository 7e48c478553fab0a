/*
 * Extends the base security system so each of its three services is built in one of three ways,
 * chosen by its configuration. When the configuration is the distributed kind and lists inward
 * adapters, the base class builds the service and a local proxy wraps it for publishing. When it
 * names an outward adapter instead, a remote proxy stands in and no local instance exists.
 * Otherwise the base class builds the service as usual. The static initialize is the entry point,
 * since the constructor is protected.
 */
package com.zalrizo.security.distribution;

import com.zalrizo.security.ISecuritySystemConfigProvider;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.security.distribution.assistant.IDistributedAdminAssistantConfigProvider;
import com.zalrizo.security.distribution.assistant.adapters.LocalAdminAssistantProxy;
import com.zalrizo.security.distribution.assistant.adapters.RemoteAdminAssistantProxy;
import com.zalrizo.security.distribution.authenticator.IDistributedAuthenticatorConfigProvider;
import com.zalrizo.security.distribution.authenticator.adapters.LocalAuthenticatorProxy;
import com.zalrizo.security.distribution.authenticator.adapters.RemoteAuthenticatorProxy;
import com.zalrizo.security.distribution.provider.IDistributedPermissionProviderConfigProvider;
import com.zalrizo.security.distribution.provider.adapters.LocalPermissionProviderProxy;
import com.zalrizo.security.distribution.provider.adapters.RemotePermissionProviderProxy;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.security.provider.IPermissionProviderConfigProvider;

/**
 * Security system whose admin assistant, authenticator and permission providers are either
 * created here and published through inward adapters (the security server), or reached through
 * outward adapters (its clients), as their distributed configuration says.
 */
public class DistributedSecuritySystem extends SecuritySystem
{
  /**
   * Builds the instance and hands it to SecuritySystem.initialize; callers use this instead of the
   * protected constructor.
   */
  public static void initialize( ISecuritySystemConfigProvider configProvider, String securityHome )
  {
    SecuritySystem.initialize( new DistributedSecuritySystem( configProvider, securityHome ) );
  }

  protected DistributedSecuritySystem( ISecuritySystemConfigProvider configProvider, String securityHome )
  {
    super( configProvider, securityHome );
  }

  protected IAdminAssistant createAdminAssistant( IAdminAssistantConfigProvider configProvider )
  {
    // A plain configuration provider, or a distributed one whose two adapter entries are both
    // null, falls through to the base implementation.
    if( configProvider instanceof IDistributedAdminAssistantConfigProvider )
    {
      IDistributedAdminAssistantConfigProvider distributedProvider =
        (IDistributedAdminAssistantConfigProvider)configProvider;
      // Inward adapters are checked first, so if both are set the service is local and published;
      // the base class builds the real assistant that the proxy wraps under the configured name.
      if( distributedProvider.getInwardAdapterListConfigProvider() != null )
        return new LocalAdminAssistantProxy( distributedProvider.getInwardAdapterListConfigProvider(),
         configProvider.getAdminAssistantName(), super.createAdminAssistant( configProvider ) );
      if( distributedProvider.getOutwardAdapterConfigProvider() != null )
        return new RemoteAdminAssistantProxy( distributedProvider.getOutwardAdapterConfigProvider(),
         configProvider.getAdminAssistantName() );
    }
    return super.createAdminAssistant( configProvider );
  }

  protected IAuthenticator createAuthenticator( IAuthenticatorConfigProvider configProvider )
  {
    if( configProvider instanceof IDistributedAuthenticatorConfigProvider )
    {
      IDistributedAuthenticatorConfigProvider distributedProvider =
        (IDistributedAuthenticatorConfigProvider)configProvider;
      // Mirrors createAdminAssistant: inward before outward, with the local authenticator from the
      // base class wrapped by the proxy.
      if( distributedProvider.getInwardAdapterListConfigProvider() != null )
        return new LocalAuthenticatorProxy( distributedProvider.getInwardAdapterListConfigProvider(),
         configProvider.getAuthenticatorName(), super.createAuthenticator( configProvider ) );
      if( distributedProvider.getOutwardAdapterConfigProvider() != null )
        return new RemoteAuthenticatorProxy( distributedProvider.getOutwardAdapterConfigProvider(),
         configProvider.getAuthenticatorName() );
    }
    return super.createAuthenticator( configProvider );
  }

  protected IPermissionProvider createPermissionProvider( IPermissionProviderConfigProvider configProvider )
  {
    if( configProvider instanceof IDistributedPermissionProviderConfigProvider )
    {
      IDistributedPermissionProviderConfigProvider distributedProvider =
        (IDistributedPermissionProviderConfigProvider)configProvider;
      // Same precedence as for the assistant and authenticator: a local provider wrapped for
      // publishing wins over a remote proxy.
      if( distributedProvider.getInwardAdapterListConfigProvider() != null )
        return new LocalPermissionProviderProxy( distributedProvider.getInwardAdapterListConfigProvider(),
         configProvider.getPermissionProviderName(), super.createPermissionProvider( configProvider ) );
      if( distributedProvider.getOutwardAdapterConfigProvider() != null )
      {
        IPermissionProvider permissionProvider = new RemotePermissionProviderProxy(
         distributedProvider.getOutwardAdapterConfigProvider(), configProvider.getPermissionProviderName() );
        // This branch never reaches super.createPermissionProvider, so it records the remote proxy
        // in internalPermissionProvider_ itself when the configuration marks the provider as
        // internal.
        if( configProvider.isInternal() )
          internalPermissionProvider_ = permissionProvider;
        return permissionProvider;
      }
    }
    return super.createPermissionProvider( configProvider );
  }
}
