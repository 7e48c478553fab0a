/*
 * Reads three password-policy minimums from XML attributes once, at construction, and returns them
 * unchanged afterwards.
 */
package com.zalrizo.security.provider.xml;

import com.zalrizo.security.provider.IPasswordPolicyConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class XmlPasswordPolicyConfigProvider implements IPasswordPolicyConfigProvider
{
    private static final String PASSWORD_MIN_LENGTH_ATTR = "minLength";
    private static final String PASSWORD_MIN_ALPHABETIC_CHARACTERS_ATTR = "minAlphabeticCharacters";
    private static final String PASSWORD_MIN_NUMERIC_CHARACTERS_ATTR = "minNumericCharacters";
    
    /**
     * Each stays 0 when the XML is null or the attribute is missing.
     */
    protected int passwordMinLength_ = 0;
    protected int minAlphabeticCharacters_ = 0;
    protected int minNumericCharacters_ = 0;
    
    /**
     * Values are not range-checked, so a negative attribute is kept as read.
     */
    public XmlPasswordPolicyConfigProvider(XMLData xmlData)
    {
        if (xmlData != null)
        {
            passwordMinLength_ = xmlData.getAttributeIntegerValue(PASSWORD_MIN_LENGTH_ATTR, 0);
            minAlphabeticCharacters_ = xmlData.getAttributeIntegerValue(PASSWORD_MIN_ALPHABETIC_CHARACTERS_ATTR, 0);
            minNumericCharacters_ = xmlData.getAttributeIntegerValue(PASSWORD_MIN_NUMERIC_CHARACTERS_ATTR, 0);
        }
    }
    
    public int getPasswordMinLength()
    {
        return passwordMinLength_;
    }
    
    public int getPasswordMinAlphabeticCharacters()
    {
        return minAlphabeticCharacters_;
    }
    
    public int getPasswordMinNumericCharacters()
    {
        return minNumericCharacters_;
    }
}
