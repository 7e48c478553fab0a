/*
 * Abstract constant report field that reads one named attribute from an XML property set, which
 * subclasses supply per node through getXmlProperties. The constructor converts the configured
 * default once according to the field type. String-represented types keep the text, the boolean
 * type uses Boolean.valueOf, and other types use Double.parseDouble. The properties are fetched
 * again on every value call, with the default passed to the XMLData accessor.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTConstantField;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Constant report field whose value is read from a property of an XML property set, with a configured default
 * value
 * 
 * 
 */
public abstract class ELTXmlPropertyField extends RPTConstantField {
    protected String propertyName_;
    protected boolean isBooleanField_ = false;
    protected final String dfltStringValue_;
    protected boolean dfltBooleanValue_ = false;
    /**
     * NaN is the numeric default when none is configured.
     */
    protected double dfltDoubleValue_ = Double.NaN;

    protected ELTXmlPropertyField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
        ELTXmlPropertyFieldMetaData realFieldMetaData = (ELTXmlPropertyFieldMetaData)getFieldMetaData();
        propertyName_ = realFieldMetaData.getPropertyName();
        dfltStringValue_ = realFieldMetaData.getDefaultValue();
        int type = realFieldMetaData.getType();
        // Defaults of string-represented types are never parsed.
        if (!Value.isTypeRepresentedAsString(type)) {
            // type 11 is the boolean field type
            isBooleanField_ = (type == Value.typeBoolean);
            if (dfltStringValue_ != null) {
                if (isBooleanField_) {
                    dfltBooleanValue_ = Boolean.valueOf(dfltStringValue_).booleanValue();
                } else {
                    // A default that is not a number makes the constructor throw
                    // NumberFormatException.
                    dfltDoubleValue_ = Double.parseDouble(dfltStringValue_);
                }
            }
        }
    }

    public abstract XMLData getXmlProperties(RPTNode node);

    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        return getXmlProperties(node).getAttributeStringValueSubst(propertyName_, dfltStringValue_);
    }

    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        XMLData connectionProps = getXmlProperties(node);
        if (isBooleanField_) {
            boolean isPropertyTrue = connectionProps.getAttributeBooleanValueSubst(propertyName_, dfltBooleanValue_);
            // Booleans are reported as the numbers Value.YES or Value.NO.
            return isPropertyTrue ? (double)Value.YES : Value.NO;
        } else {
            return connectionProps.getAttributeDoubleValueSubst(propertyName_, dfltDoubleValue_);
        }
    }
}
