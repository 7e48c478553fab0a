/*
 * Builds admin-assistant configuration from XML and adds exactly one distribution adapter
 * configuration, either an inward adapter list or an outward adapter, so exactly one getter
 * returns a provider and the other returns null. When XML is given, the presence of an
 * "InwardAdapterList" part picks the inward list and its absence picks the outward adapter. When
 * XML is null, the outwardAdapter flag picks which provider is default-constructed.
 */
package com.zalrizo.security.distribution.assistant.xml;

import com.zalrizo.security.assistant.xml.XmlAdminAssistantConfigProvider;
import com.zalrizo.security.distribution.assistant.IDistributedAdminAssistantConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlDistributedAdminAssistantConfigProvider extends XmlAdminAssistantConfigProvider
                                                        implements IDistributedAdminAssistantConfigProvider
{
    public XmlDistributedAdminAssistantConfigProvider(XMLData xml, boolean outwardAdapter)
    {
        super(xml);
        if (xml != null)
        {
            // The outwardAdapter flag is only read when xml is null, so an XML document without an
            // InwardAdapterList part always yields an outward provider, even when the flag is
            // false.
            if (xml.getDocumentPart("InwardAdapterList") != null)
            {
                inwardAdapterListConfigProvider_ = new InwardAdapterListConfigProvider(xml);
            }
            else
            {
                outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider(xml);
            }
        }
        else
        {
            if (outwardAdapter)
            {
                outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider();
            }
            else
            {
                inwardAdapterListConfigProvider_ = new InwardAdapterListConfigProvider();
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

    protected InwardAdapterListConfigProvider  inwardAdapterListConfigProvider_;
    protected OutwardAdapterConfigProvider     outwardAdapterConfigProvider_;
}
