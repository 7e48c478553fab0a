package com.zalrizo.eltrader.message;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * Keeps the allowed values in one '|'-separated string alongside the base class's value list, so
 * the two must be changed together.
 */
public class ELTFieldVersionSpecificMetaData extends AbstractFieldMetaData 
{
	/*
	 * a list of values for the field. Values are separated by '|'
	 */
	String validationInfo_;
    
    ELTFieldVersionSpecificMetaData() {
    } 

    /**
	 * Constructor.
	 * 
	 * @param tag
	 *            ELTField tag.
	 * @param valiationStyle
	 *            Validation style of the field.
     * @param validationInfo
     *                  a list of values for the field (can be modified later)
	 * @param fieldName
	 *            ELTField name.
	 */
	public ELTFieldVersionSpecificMetaData(int tag, int valiationStyle, String validationInfo, String fieldName )
	{
		super(tag, fieldName);
        validationInfo_ = validationInfo;
		validationStyle_ = valiationStyle;
	}

    public final void setValidationInfo(String validationInfo) {
        validationInfo_ = validationInfo;
    }

    public void addValueInfo(String value, String shortDescription ) {
        super.addValueInfo(value, shortDescription);
        if (null != validationInfo_ && 0 != validationInfo_.length()) {
            // Assumes the existing text already ends with '|', so each value sits between
            // separators, e.g. "|A|" plus "B" gives "|A|B|".
            validationInfo_ += value + '|';
        } else {
            // Null or empty info starts a new list with a leading separator, so "A" becomes "|A|".
            validationInfo_ = '|' + value + '|';
        }
    }

    public void copyValues(AbstractFieldMetaData source) {
        super.copyValues(source);
        // The cast throws ClassCastException when source is a different AbstractFieldMetaData
        // subtype.
        validationInfo_ = ((ELTFieldVersionSpecificMetaData)source).getValidationInfo();
        validationStyle_ = source.getValidationStyle();
    }
    
    public void removeAllValueInfos() {
        super.removeAllValueInfos();
        // Cleared to empty rather than null; the next addValueInfo restores the leading '|'.
        validationInfo_ = "";
    }

    public String[] getArrayOfValues() {
        return UtilityFunctions.getTokens(validationInfo_, "|", true);
    }

    public final String getValidationInfo() {
        return validationInfo_;
    }
}
