/*
 * Adds setup steps for meta data built from configuration: a class loader to be set, and an
 * initialize call that reads the XML config data.
 */
package com.zalrizo.util.fieldlist;

import com.zalrizo.util.ExtendedClassLoader;
import com.zalrizo.util.xml.XMLData;

/**
 * Field list meta data that <code>FieldListMetaDataFactory</code> creates: it gets the class loader
 * of its classes and is initialized from its configuration.
 */
public interface ILoadableFieldListMetaData extends IFieldListMetaData
{
    public ExtendedClassLoader getClassLoader();

    public void setClassLoader(ExtendedClassLoader classLoader);

    public void initialize(XMLData configData);
}
