/*
 * Reads one string attribute value from config properties; implementations decide where the value
 * is actually stored.
 */
package com.zalrizo.util.configprovider;

import com.zalrizo.util.xml.XMLData;

/**
 * Gives one string value (a password, a key) out of a config element; implementations may keep
 * the value elsewhere than in the element.
 */
public interface IStringValueConfigProvider
{
    String getAttributeStringValue(XMLData properties);
}
