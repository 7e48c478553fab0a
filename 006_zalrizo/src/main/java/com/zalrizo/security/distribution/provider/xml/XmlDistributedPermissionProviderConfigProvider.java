/*
 * Decides which adapter configuration a distributed permission provider gets: an inward adapter
 * list, an outward adapter, or neither. The constructor makes this choice once, using the XML and
 * the inherited source provider name. The two getters only hand back what it built, so at most one
 * of them is non-null.
 */
package com.zalrizo.security.distribution.provider.xml;

import com.zalrizo.security.distribution.provider.IDistributedPermissionProviderConfigProvider;
import com.zalrizo.security.provider.xml.XmlPermissionProviderConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * XML Permission Provider Configuration Provider
 *
 */

public class XmlDistributedPermissionProviderConfigProvider extends XmlPermissionProviderConfigProvider
	implements IDistributedPermissionProviderConfigProvider
{
   protected InwardAdapterListConfigProvider inwardAdapterListConfigProvider_;
   protected OutwardAdapterConfigProvider    outwardAdapterConfigProvider_;

   public XmlDistributedPermissionProviderConfigProvider(XMLData config, boolean defaultOutward)
   {
      // The branches below read the inherited sourceProviderName_ only after this call returns.
      super(config, defaultOutward);

      if (config != null)
      {
         // An InwardAdapterList element wins whatever the source provider name is. Without it, an
         // outward adapter is built only when no source provider name is set; otherwise both
         // fields stay null.
         if (config.getDocumentPart("InwardAdapterList") != null)
         {
            inwardAdapterListConfigProvider_ = new InwardAdapterListConfigProvider(config);
         }
         else
         {
            if (sourceProviderName_ == null)
            {
               outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider(config);
            }
         }
      }
      else
      {
         // With no XML, defaultOutward picks which adapter to build from default settings, again
         // only when there is no source provider name.
         if (sourceProviderName_ == null)
         {

            if (defaultOutward)
            {
               outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider();
            }
            else
            {
               inwardAdapterListConfigProvider_ = new InwardAdapterListConfigProvider();
            }
         }
      }
   }

   public InwardAdapterListConfigProvider getInwardAdapterListConfigProvider()
   {
      return inwardAdapterListConfigProvider_;
   }

   public OutwardAdapterConfigProvider getOutwardAdapterConfigProvider()
   {
      return outwardAdapterConfigProvider_;
   }
}
