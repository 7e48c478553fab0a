package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;

/**
 * A ELTField is a field component of the ELT FIX messages.
 */
public class ELTField extends ELTValue {
        
    /**
     * Values for reqFlag_. Any other int makes isRequired, isOptional and isConditional all return
     * false.
     */
    public static final int optional = 0;
    public static final int required = 1;
    public static final int conditional = 2;
        

    /**
     * Leaves rep_ null, so tag(), name() and getMetaData-based calls fail until setTag runs.
     */
    public ELTField() {
    }

    public ELTField(int tag) {
        this(tag, ELTField.optional);
    }
    
    public ELTField(int tag, int reqFlag) {
        reqFlag_ = reqFlag;
        rep_ = getFieldMetaData(tag);
        setType(rep_.getType());
    }

    /**
     * rep_ and defaultValue_ are shared by reference with the source field, not duplicated.
     */
    public ELTField(ELTField f) {
        // create new data
        super(f);

        // copy other data
        reqFlag_ = f.reqFlag_;
        rep_ = f.rep_;
        defaultValue_ = f.defaultValue_;
    }

    /**
     * Lookup order: the protocol table, then the user-defined default for that tag, then a new
     * unknown entry. The unknown entry is added to the protocol table, so later lookups of the tag
     * find it there. The shown paths never return null.
     */
    public static final ELTFieldMetaData getFieldMetaData(int tag) {
        ELTFieldMetaData fieldMetaData = (ELTFieldMetaData) ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(tag);
        if(null == fieldMetaData) {
            if(ELTSystem.protocol().isUserDefinedField(tag)) {
                // user-defined fields get the protocol's default metadata
                fieldMetaData = ELTSystem.protocol().getUserDefinedFieldMetaDataDefault(tag);
            }
            if(null == fieldMetaData) {
                fieldMetaData = ELTFieldMetaData.createUnknownFieldMetaData(tag);
                ELTSystem.protocol().getFieldsMetaData().addFieldMetaData(fieldMetaData);
            }
        }
        return fieldMetaData;
    }
            
    /**
     * Writes to the protocol-wide table, which every later getFieldMetaData call reads.
     */
    public static final void setFieldMetaData(ELTFieldMetaData fieldMetaData) {
        ELTSystem.protocol().getFieldsMetaData().addFieldMetaData(fieldMetaData);
    }
    
    /**
     * Resets the value type from the new tag's metadata.
     */
    public final void setTag(int tag) {
        rep_ = getFieldMetaData(tag);
        setType(rep_.getType());
    }
    /**
     * Sets both the default and the current value. isDefaultValue compares against the stored
     * string, e.g. setDefaultValue(5) stores "5".
     */
    public final void setDefaultValue(String value) {
        defaultValue_ = value;
        setValue(value);
    }
    public final void setDefaultValue(char value) {
        defaultValue_ = String.valueOf(value);
        setValue(value);
    }
    public final void setDefaultValue(int value) {
        defaultValue_ = String.valueOf(value);
        setValue(value);
    }
    public final void setReqFlag(int flag) {
        reqFlag_ = flag;
    }

    public Object clone() {
        return new ELTField(this);
    }

    /**
     * Compares two fields, checking only if tags are equal.
     */
    public boolean equalsWithTag(Object obj) {
        // Accepts an Integer tag or another field; any other object, including null, gives false.
        if (obj instanceof Integer)
            return (((Integer) obj).intValue() == tag());
        else if (obj instanceof ELTField)
            return (((ELTField) obj).tag() == tag());
        return false;
    }

    /**
     * Compares two fields, checking both tags and values
     */
     public boolean equalsWithValue(ELTField anotherField) {
        // The tags must match, and the values must compare equal under ELTValue.equals.
        return equalsWithTag(anotherField) && super.equals(anotherField);
    }

    /**
     * Return the tag field.
     */
    public int tag() {
        return rep_.getTag();
    }

    /**
    * Return the string tag field.
     */
    public String getStringTag() {
        return rep_.getStringTag();
    }
    
    /**
     * Returns true if the field is required.
     */
    public boolean isRequired() {
        return (ELTField.required == reqFlag_);
    }
    
    /**
     * Returns true if the field is optional (default)
     */
    public boolean isOptional() {
        return (ELTField.optional == reqFlag_);
    }
    
    /**
     * Returns true if the field is conditional
     */
    public boolean isConditional() {
        return (ELTField.conditional == reqFlag_);
    }
    
    /**
     * Returns the requirement flag.
     */
    int reqFlag() {
        return reqFlag_;
    }
    
    /**
     * Returns this objects value field
     */
    public ELTValue getValue() {
        // A field is its own value, so this returns the field itself.
        return this;
    }

    /**
     * This methods returns true if the field is set, else false.
     */
    public boolean isSet() {
        return !isNull();
    }
    
    /**
     * This method returns the field name.
     */
    public String name() { return rep_.getName(); }
    
    /**
     * This method checks the value and returns true if valid, false otherwise.
     */
    public boolean isValidValue(ELTFieldVersionSpecificMetaData fieldMetaData) {
        return(isValid(fieldMetaData.getValidationInfo(), fieldMetaData.getValidationStyle()));
    }
    
    /**
     * Returns true if the field is built with its default value.
     */
     public final boolean isDefaultValue() {
        // Compares against the stored default string; it stays null if no default was ever set.
        return super.equals(defaultValue_);
    }

    /**
    * Returns the environment-wide metadata definition (i.e. the definition valid for all
    * target subIDs and application versions) for this field.
    */
    public final ELTFieldMetaData getMetaData() {
        return rep_;
    }
     
    /**
     * Returns the string representation of the field with the tag.
     */
    public String toStringWithTag() {
        return tag() + "=" + stringValue();
    }

    public final boolean isAllowedForPassThrough() {
        return rep_.isAllowedForPassThrough();
    }

    ELTFieldMetaData rep_;
    int reqFlag_;
    String defaultValue_;         
}
