/*
 * Holds the configuration of an XML property field as set through its setters. This is the
 * attribute name, a raw default string that ELTXmlPropertyField converts by field type, and
 * whether the configurator may edit the field.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;

/**
 * Meta data for generic xml property report field
 * 
 */
public class ELTXmlPropertyFieldMetaData extends RPTTreeFieldMetaData {
    private String propertyName_;
    private String dfltValue_;
    private boolean isEditableInConfigurator_ = true;

    public void setPropertyName(String propertyName) {
        propertyName_ = propertyName;
    }

    public void setDefaultValue(String dfltValue) {
        dfltValue_ = dfltValue;
    }

    public void setEditableInConfigurator(String editableInConfigurator) {
        // Any value other than a case-insensitive "true", null included, gives false. The flag
        // stays true until this is called.
        isEditableInConfigurator_ = Boolean.parseBoolean(editableInConfigurator);
    }

    public String getPropertyName() {
        return propertyName_;
    }

    public String getDefaultValue() {
        return dfltValue_;
    }

    public boolean isEditableInConfigurator() {
        return isEditableInConfigurator_;
    }
}
