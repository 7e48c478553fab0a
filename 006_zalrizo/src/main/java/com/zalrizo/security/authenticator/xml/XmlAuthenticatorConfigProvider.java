/*
 * Fills the authenticator configuration from an XML element: the name and storageType attributes
 * are each read with their default constant, once at construction, and the getters return them
 * unchanged.
 */
package com.zalrizo.security.authenticator.xml;

import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlAuthenticatorConfigProvider implements IAuthenticatorConfigProvider {

    protected static final String ATTR_NAME = "name";
    protected static final String DEFAULT_AUTHENTICATOR_NAME = "authenticatorServer";
    protected static final String ATTR_STORAGE_TYPE = "storageType";
    protected static final String DEFAULT_STORAGE_TYPE = "directory";

    protected String authenticatorName_;
    protected String storageType_;

    public XmlAuthenticatorConfigProvider(XMLData authenticatorData) {
        // A null element yields the defaults as well, so a missing configuration section still
        // gives authenticatorServer on directory storage.
        if (authenticatorData != null) {
            authenticatorName_ = authenticatorData.getAttributeStringValue(ATTR_NAME, DEFAULT_AUTHENTICATOR_NAME);
            storageType_ = authenticatorData.getAttributeStringValue(ATTR_STORAGE_TYPE, DEFAULT_STORAGE_TYPE);
        } else {
            authenticatorName_ = DEFAULT_AUTHENTICATOR_NAME;
            storageType_ = DEFAULT_STORAGE_TYPE;
        }
    }

    public String getAuthenticatorName() {
        return authenticatorName_;
    }

    public String getStorageType() {
        return storageType_;
    }

}
