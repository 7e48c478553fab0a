/*
 * Reads the security system configuration like its XML base class but swaps in distributed
 * versions of the admin assistant, authenticator and permission provider configuration providers.
 * It does so only by overriding the three protected factory methods, so the base class decides
 * when they run and with which config and defaultOutward values.
 */
package com.zalrizo.security.distribution.xml;

import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.security.distribution.assistant.xml.XmlDistributedAdminAssistantConfigProvider;
import com.zalrizo.security.distribution.authenticator.xml.XmlDistributedAuthenticatorConfigProvider;
import com.zalrizo.security.distribution.provider.xml.XmlDistributedPermissionProviderConfigProvider;
import com.zalrizo.security.provider.IPermissionProviderConfigProvider;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * XML Distributed Security System Configuration Provider
 *
 */
public class XmlDistributedSecuritySystemConfigProvider extends XmlSecuritySystemConfigProvider
{
   /**
    * Creates XmlDistributedSecuritySystemConfigProvider
    *
    * @param config  XMLData containig fragment of that defines security system
    * @throws com.zalrizo.util.xml.XMLException
    */
   public XmlDistributedSecuritySystemConfigProvider(XMLData config) throws XMLException
   {
      // All parsing happens in the base class; any XMLException it raises passes straight through.
      super(config);
   }

   @Override
   protected IAdminAssistantConfigProvider createAdminAssistantConfigProvider(XMLData config, boolean defaultOutward)
   {
      return new XmlDistributedAdminAssistantConfigProvider(config, defaultOutward);
   }

   @Override
   protected IAuthenticatorConfigProvider createAuthenticatorConfigProvider(XMLData config, boolean defaultOutward)
   {
      return new XmlDistributedAuthenticatorConfigProvider(config, defaultOutward);
   }

   @Override
   protected IPermissionProviderConfigProvider createPermissionProviderConfigProvider(XMLData config, boolean defaultOutward)
   {
      // The distributed permission provider variant uses config and defaultOutward to choose
      // between an inward adapter list and an outward adapter.
      return new XmlDistributedPermissionProviderConfigProvider(config, defaultOutward);
   }
}
