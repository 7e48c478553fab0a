/*
 * Loader contract: registered under a type name, it reports the meta data class it makes and
 * builds one from XML data and an identifier.
 */
package com.zalrizo.util.metadata;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Builds meta data of one type from its XML description.
 */
public interface IMetaDataLoader
{
    /**
     * @return the type name the loader is registered under
     */
    public String getType();

    public Class getMetaDataClass();

    public IMetaData load(XMLData data, Object identifier) throws XMLException;
}
