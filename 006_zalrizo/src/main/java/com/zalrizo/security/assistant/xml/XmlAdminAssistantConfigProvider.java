/*
 * Supplies the admin assistant name and storage type from the name and storageType attributes of
 * an XML element. Each missing attribute falls back to its own default, and a null element gives
 * both defaults. The values are fixed once construction ends.
 */
package com.zalrizo.security.assistant.xml;

import com.zalrizo.security.assistant.IAdminAssistantConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlAdminAssistantConfigProvider implements IAdminAssistantConfigProvider {

    /**
     * Attribute names with their defaults; a present attribute overrides only its own default.
     */
    protected static final String ATTR_NAME = "name";
    protected static final String DEFAULT_ADMIN_ASSISTANT_NAME = "adminAssistantServer";
    protected static final String ATTR_STORAGE_TYPE = "storageType";
    protected static final String DEFAULT_STORAGE_TYPE = "directory";
    
    protected String adminAssistantName_;
    protected String storageType_;
    
    public XmlAdminAssistantConfigProvider(XMLData adminAssistantServerData) {
        if (adminAssistantServerData != null) {
            adminAssistantName_ = adminAssistantServerData.getAttributeStringValue(ATTR_NAME, DEFAULT_ADMIN_ASSISTANT_NAME);
            storageType_ = adminAssistantServerData.getAttributeStringValue(ATTR_STORAGE_TYPE, DEFAULT_STORAGE_TYPE);
        } else {
            adminAssistantName_ = DEFAULT_ADMIN_ASSISTANT_NAME;
            storageType_ = DEFAULT_STORAGE_TYPE;
        }
    }
    
    @Override
    public String getAdminAssistantName() {
        return adminAssistantName_;
    }

    @Override
    public String getStorageType() {
        return storageType_;
    }
    
}
