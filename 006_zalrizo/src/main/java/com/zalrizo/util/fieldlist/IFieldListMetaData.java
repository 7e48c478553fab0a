/*
 * Describes one field list type. It hands out per-field meta data by identifier or all at once,
 * creates value containers (empty or from XML config) and an editor, and supplies the validator
 * and log facility used with them.
 */
package com.zalrizo.util.fieldlist;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.xml.XMLData;

/**
 * The meta data of a list of fields of one type: its fields, validator, value containers and
 * editor.
 */
public interface IFieldListMetaData
{
    public String getType();

    public IFieldListValueContainer createValueContainer();

    public IFieldListValueContainer createValueContainer(XMLData configData);

    public Object createEditor();

    public XMLData getEditorConfigData();

    public String getValueContainerXMLRootElementName();

    public IFieldListValidator getValidator();

    public IFieldListFieldMetaData getFieldMetaData(Object identifier);

    public IFieldListFieldMetaData[] getAllFieldMetaDatas();

    public IFieldsMetaData getFieldsMetaData();

    public ILogFacility getLogFacility();
}
