/*
 * Reads a permission provider's name, its source provider name and three mode flags from XML
 * attributes. The defaults depend on defaultClient. With XML present, a missing isInternal is
 * false and missing isProxy and isCacheable are true whatever defaultClient is. With null XML, all
 * three flags equal defaultClient. Values are fixed after construction.
 */
package com.zalrizo.security.provider.xml;

import com.zalrizo.security.provider.IPermissionProviderConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlPermissionProviderConfigProvider implements IPermissionProviderConfigProvider
{
    protected static final String ATTR_NAME = "name";
    protected static final String ATTR_IS_INTERNAL = "isInternal";
    protected static final String ATTR_IS_PROXY = "isProxy";
    protected static final String ATTR_IS_CACHEABLE = "isCacheable";
    protected static final String ATTR_SOURCE_PROVIDER = "sourceProvider";
    protected static final String DEFAULT_PERMISSION_PROVIDER_SERVER = "PermissionProviderServer";
    protected static final String DEFAULT_PERMISSION_PROVIDER_INTERNAL = "PermissionProviderInternal";
    protected static final boolean DEFAULT_IS_INTERNAL = false;
    protected static final boolean DEFAULT_IS_PROXY = true;
    protected static final boolean DEFAULT_IS_CACHEABLE = true;
    
	protected String permissionProviderName_;
	protected boolean isInternal_;
	protected boolean isProxy_;
	protected boolean isCacheable_;
	protected String sourceProviderName_;
	
	public XmlPermissionProviderConfigProvider(XMLData xmlData, boolean defaultClient)
	{
		if (xmlData != null) 
		{
			// Example: defaultClient true and no name attribute gives
			// "PermissionProviderInternal"; false gives "PermissionProviderServer".
			permissionProviderName_ 
			= xmlData.getAttributeStringValue(
					ATTR_NAME, 
				defaultClient ? DEFAULT_PERMISSION_PROVIDER_INTERNAL : DEFAULT_PERMISSION_PROVIDER_SERVER);
		    isInternal_ = xmlData.getAttributeBooleanValue(ATTR_IS_INTERNAL, DEFAULT_IS_INTERNAL);
		    isProxy_ = xmlData.getAttributeBooleanValue(ATTR_IS_PROXY, DEFAULT_IS_PROXY);
		    isCacheable_ = xmlData.getAttributeBooleanValue(ATTR_IS_CACHEABLE, DEFAULT_IS_CACHEABLE);
		    // With XML present, the source defaults to the server provider name even when
		    // configuring a server.
		    sourceProviderName_ = xmlData.getAttributeStringValue(ATTR_SOURCE_PROVIDER, DEFAULT_PERMISSION_PROVIDER_SERVER);
        }
		else
		{
		    // Example: null XML with defaultClient false gives "PermissionProviderServer", all
		    // flags false and a null source.
		    permissionProviderName_ = defaultClient ? DEFAULT_PERMISSION_PROVIDER_INTERNAL : DEFAULT_PERMISSION_PROVIDER_SERVER;
			isInternal_ = defaultClient;
			isProxy_ = defaultClient;
			isCacheable_ = defaultClient;
			// Only a client gets a source provider here; a server's source is null.
			sourceProviderName_ = defaultClient ? DEFAULT_PERMISSION_PROVIDER_SERVER : null;
		}
	}

	
	public String getPermissionProviderName() {
		return permissionProviderName_;
	}
	
	public boolean isInternal() {
		return isInternal_;
	}
	
	public boolean isProxy() {
		return isProxy_;
	}
	
	public String getSourceProviderName() {
		return sourceProviderName_;
	}


    public boolean isCacheable()
    {
        return isCacheable_;
    }

}
