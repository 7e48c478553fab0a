/*
 * Builds field metadata from DTD attribute declarations and adds each finished field to a target
 * FieldsMetaData. The caller first calls setFieldsMetaDataToFill. Then, for each element, it calls
 * fieldStartMet, calls attributeMet once per attribute, and ends with fieldEndMet. The field being
 * built is held in fieldMetaData_ between those calls. The attribute name decides which setter
 * runs: most read the declared default value, while Value reads the enumeration options.
 */
package com.zalrizo.util.xml.fields;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;

public class DefaultXMLFieldsMetaDataBuilder implements IXMLFieldsMetaDataBuilder {

    protected static final String FIELD_TAG_TAG = "FIXTag";
    protected static final String FIELD_TYPE_TAG = "DataType";
    protected static final String FIELD_TYPE_SIZE_TAG = "TypeSize";
    protected static final String FIELD_VALUE_TAG = "Value";
    protected static final String FIELD_VALUE_DESC_TAG = "ValueDesc";
    protected static final String FIELD_ALIAS_TAG = "Alias";
    protected static final String FIELD_VALIDATION_STYLE = "Validation";

    /**
     * Descriptions arrive as value=description pairs joined by ';'. For example, "0=New;1=Fill"
     * gives two pairs. XMLFieldsMetaData writes ValueDesc in this same format.
     */
    protected static char VALUE_DESCRIPTION_DELIMITER_CHARACTER = '=';
    protected static char VALUE_DESCR_PAIRS_DELIMITER_CHARACTER = ';';


    protected FieldsMetaData fieldsMetaData_;
    /**
     * Replaced by fieldStartMet and added to fieldsMetaData_ by fieldEndMet. It is null before the
     * first fieldStartMet.
     */
    protected AbstractFieldMetaData fieldMetaData_;

    public void setFieldsMetaDataToFill(FieldsMetaData fieldsMetaData) {
        this.fieldsMetaData_ = fieldsMetaData;
    }

    /**
     * The element name is ignored; the field's name is set only by the Alias attribute.
     */
    public void fieldStartMet(String fieldName) {
        fieldMetaData_ = createFieldMetaData();
    }

    public void fieldEndMet() {
        fieldsMetaData_.addFieldMetaData(fieldMetaData_);
    }

    public void attributeMet(XMLDtdAttributeDecl attribute) {
        String attrName = attribute.getAttributeName();
        if (attrName.equals(FIELD_TAG_TAG)) {
            // The default value must be a decimal integer. Otherwise the Integer constructor
            // throws NumberFormatException, which this method does not catch.
            int tag = new Integer(attribute.getDefaultValue());
            fieldMetaData_.setTag(tag);
        } else if (attrName.equals(FIELD_ALIAS_TAG)) {
            fieldMetaData_.setName(attribute.getDefaultValue());
        } else if (attrName.equals(FIELD_VALUE_TAG)) {
            // Each enumerated option is added with itself as its description. ValueDesc pairs go
            // through the same addValueInfo call.
            String[] validValues = attribute.getOptions();
            for (int i = 0; i < validValues.length; i++) {
                fieldMetaData_.addValueInfo(validValues[i], validValues[i]);
            }
        } else if (attrName.equals(FIELD_VALUE_DESC_TAG)) {
            String valueDescriptions = attribute.getDefaultValue();
            setValueDescriptions(valueDescriptions);
        } else if (attrName.equals(FIELD_TYPE_TAG)) {
            String type = attribute.getDefaultValue();
            fieldMetaData_.setType(type);
        } else if (attrName.equals(FIELD_TYPE_SIZE_TAG)) {
            int typeSize = new Integer(attribute.getDefaultValue());
            fieldMetaData_.setTypeSize(typeSize);
        } else if (attrName.equals(FIELD_VALIDATION_STYLE)) {
            fieldMetaData_.setValidationStyle(
                    Value.convertValidationStyle(
                            attribute.getDefaultValue()
                    )
            );
        }
    }

    protected void setValueDescriptions(String valueDescriptionsString) {
        try {
            String[] valueDescStrings = UtilityFunctions.getTokens(valueDescriptionsString,
                    new String(new char[]{VALUE_DESCR_PAIRS_DELIMITER_CHARACTER}), true);
            for (int i = 0; i < valueDescStrings.length; i++) {
                // A pair with no '=' gives -1 here, so substring throws. The catch then logs the
                // whole string, and pairs before the bad one stay added. For example, "0=New;X"
                // adds 0 and then logs.
                int separatorIndex = valueDescStrings[i].indexOf(VALUE_DESCRIPTION_DELIMITER_CHARACTER);
                fieldMetaData_.addValueInfo(valueDescStrings[i].substring(0, separatorIndex),
                        valueDescStrings[i].substring(separatorIndex + 1));
            }
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(new Object[]{
                    "Error reading FieldsMetaData from the dtd file:\n",
                    "      valid values-descriptions pairs contains error",
                    "String: " + valueDescriptionsString
            });
        }
    }

    /**
     * Subclasses can override this to build a different AbstractFieldMetaData type for each field.
     */
    protected AbstractFieldMetaData createFieldMetaData() {
        return new AbstractFieldMetaData();
    }

}
