/*
 * Reads the authenticator configuration from XML and adds exactly one adapter configuration,
 * inward or outward. Callers tell the two roles apart by which getter returns non-null.
 */
package com.zalrizo.security.distribution.authenticator.xml;

import com.zalrizo.security.authenticator.xml.XmlAuthenticatorConfigProvider;
import com.zalrizo.security.distribution.authenticator.IDistributedAuthenticatorConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlDistributedAuthenticatorConfigProvider extends XmlAuthenticatorConfigProvider implements IDistributedAuthenticatorConfigProvider
{

	protected InwardAdapterListConfigProvider inwardAdapterListConfigProvider_;
	protected OutwardAdapterConfigProvider outwardAdapterConfigProvider_;

	public XmlDistributedAuthenticatorConfigProvider(XMLData data, boolean defaultOutward)
	{
		super(data);
		// With XML present, an InwardAdapterList part selects the inward role. Any other document
		// yields an outward configuration built from the same data, even one with no outward
		// section.
		if (data != null) {
			if (data.getDocumentPart("InwardAdapterList") != null) {
				inwardAdapterListConfigProvider_ = new InwardAdapterListConfigProvider(data);
			} else {
				outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider(data);
			}
		} else {
			// Without XML the flag picks the role, and the chosen provider is built from its
			// defaults.
			if(defaultOutward){
				outwardAdapterConfigProvider_ = new OutwardAdapterConfigProvider();
			} else {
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


}
