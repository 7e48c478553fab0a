/*
 * Builds field metadata from DTD attribute declarations through a series of callbacks.
 * fieldStartMet resets the per-field state. attributeMet then fills that state from each
 * attribute's default value, or from its options. fieldEndMet creates the metadata, adds value
 * infos, sets the type, interns the validation info, locks the object when readOnly_ is set, and
 * registers it. All state lives in instance fields, so each field's calls must run in the order
 * start, attributes, end without any interleaving.
 */
package com.zalrizo.eltrader.util.xml.fields;

import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.fields.DefaultXMLFieldsMetaDataBuilder;

import java.util.HashMap;

public class ELTXMLVersionSpecificFieldsMetaDataBuilder extends DefaultXMLFieldsMetaDataBuilder {
    private int fixTag;
    private int representationTag;
    private int representationTagMode;
    private AbstractFieldMetaData.ExtendedValues extendedValues;
    private int validation;
    private String dataType;
    private String alias;
    private String[] values;
    /**
     * One map is reused for every field and cleared in fieldStartMet, so descriptions never carry
     * over from one field to the next.
     */
    private HashMap<String, String> valueDescriptions = new HashMap<>();

    public void fieldStartMet(String fieldTag) {
        this.fixTag = 0;
        this.representationTag = 0;
        // The representation tag mode defaults to 2, while every other numeric setting defaults to
        // 0.
        this.representationTagMode = 2;
        this.extendedValues = null;
        this.alias = "";
        this.dataType = "";
        this.validation = 0;
        this.values = null;
        this.valueDescriptions.clear();
    }

    public void fieldEndMet() {
        Object field;
        // readOnly_ comes from the superclass and picks the lockable subclass.
        if (this.readOnly_) {
            field = new ELTReadOnlyFieldVersionSpecificMetaData(this.fixTag, this.representationTag, this.representationTagMode, this.extendedValues, this.validation, "", this.alias);
        } else {
            field = new ELTFieldVersionSpecificMetaData(this.fixTag, this.representationTag, this.representationTagMode, this.extendedValues, this.validation, "", this.alias);
        }
        if (this.values != null) {
            for(int i = 0; i < this.values.length; ++i) {
                // A value with no matching ValueDesc entry falls back to itself; for example,
                // value "B" with no pair gets the description "B".
                String desc = this.valueDescriptions.get(this.values[i]);
                if (desc == null) {
                    desc = this.values[i];
                }

                ((ELTFieldVersionSpecificMetaData)field).addValueInfo(this.values[i], desc);
            }
        }

        ((ELTFieldVersionSpecificMetaData)field).setType(this.dataType);
        // Interning makes equal validation strings across many fields share one instance.
        String validationInfo = ((ELTFieldVersionSpecificMetaData)field).getValidationInfo();
        if (validationInfo != null) {
            ((ELTFieldVersionSpecificMetaData)field).setValidationInfo(validationInfo.intern());
        }

        // Lock the metadata only after it has been fully populated
        if (this.readOnly_) {
            ((ELTReadOnlyFieldVersionSpecificMetaData)field).setReadOnly(true);
        }

        // Registration happens last, so any read-only metadata is already locked when it is
        // stored.
        this.addFieldMetaData((ELTFieldVersionSpecificMetaData)field);
    }

    public void attributeMet(XMLDtdAttributeDecl decl) {
        if (decl.getAttributeName().equals("FIXTag")) {
            // parseInt is not caught here, so a non-numeric FIXTag propagates a
            // NumberFormatException.
            this.fixTag = Integer.parseInt(decl.getDefaultValue());
        } else if (decl.getAttributeName().equals("Alias")) {
            this.alias = decl.getDefaultValue();
        } else if (decl.getAttributeName().equals("DataType")) {
            this.dataType = decl.getDefaultValue();
        } else if (decl.getAttributeName().equals("Value")) {
            // Value reads the attribute's enumerated options, not its default. Because
            // descriptions are looked up only in fieldEndMet, the Value and ValueDesc attributes
            // may arrive in either order.
            this.values = decl.getOptions();
        } else if (decl.getAttributeName().equals("ValueDesc")) {
            this.setValueDescriptions(decl.getDefaultValue());
        } else if (decl.getAttributeName().equals("Validation")) {
            this.validation = Value.convertValidationStyle(decl.getDefaultValue());
        } else if (decl.getAttributeName().equals("RepresentationTag")) {
            this.representationTag = Integer.parseInt(decl.getDefaultValue());
        } else if (decl.getAttributeName().equals("RepresentationTagMode")) {
            this.representationTagMode = AbstractFieldMetaData.convertStringToRepresentationTagMode(decl.getDefaultValue());
        } else if (decl.getAttributeName().equals("ExtendedValues")) {
            this.extendedValues = AbstractFieldMetaData.ExtendedValues.valueOfConfigName(decl.getDefaultValue());
        }

    }

    /**
     * Parses "value=description" pairs; for example, "1=Buy;2=Sell" maps "1" to "Buy" and "2" to
     * "Sell". Each token is split at its first '=', so "a=b=c" gives value "a" and description
     * "b=c".
     */
    protected void setValueDescriptions(String valueDecriptions) {
        try {
            // Semicolon-separated "value=description" pairs
            String[] tokens = UtilityFunctions.getTokens(valueDecriptions, ";", true);
            if (tokens.length != 0) {
                for(int i = 0; i < tokens.length; ++i) {
                    // A token with no '=' gets index -1, and substring(0, -1) throws. Pairs stored
                    // before that token remain in the map.
                    int index = tokens[i].indexOf('=');
                    String value = tokens[i].substring(0, index);
                    String desc = tokens[i].substring(index + 1);
                    this.valueDescriptions.put(value, desc);
                }
            }
        } catch (Exception ex) {
            // The error is logged and swallowed, so the field is still built, using any
            // descriptions parsed so far.
            GlobalSystem.getLogFacility().error().write(new Object[]{"Error reading FieldsMetaData from the dtd file:\n", "      valid values-descriptions pairs contains error\n", "String: " + valueDecriptions});
        }

    }
}
