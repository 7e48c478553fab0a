/*
 * Callback contract for building field metadata from a DTD: set the target first, then, for each
 * field, call start, attributes, end.
 */
package com.zalrizo.util.xml.fields;

import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;

public interface IXMLFieldsMetaDataBuilder {
    public void setFieldsMetaDataToFill(FieldsMetaData fieldsMetaData);

    public void fieldStartMet(String fieldName);

    public void fieldEndMet();

    public void attributeMet(XMLDtdAttributeDecl attribute);
}
