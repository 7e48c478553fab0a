/*
 * Builds one ELTFieldVersionSpecificMetaData per declared field from its attributes and adds it to
 * the inherited fieldsMetaData_. fieldStartMet resets the per-field state. attributeMet fills the
 * tag, alias, data type, validation style, valid values and descriptions by attribute name.
 * fieldEndMet assembles the object, so the three calls must arrive in that order for each field.
 * Unlike ELTXMLFieldsMetaDataBuilder it keeps no type size, and it hands the DataType text to
 * setType as a string instead of converting it with Value.convertType.
 */
package com.zalrizo.eltrader.util.xml.fields;

import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.fields.DefaultXMLFieldsMetaDataBuilder;

import java.util.HashMap;

public class ELTXMLVersionSpecificFieldsMetaDataBuilder extends DefaultXMLFieldsMetaDataBuilder
{
	protected int tag_;
	protected int validationStyle_;
	protected String type_;
	protected String name_;
	protected String[] validValues_;
	/**
	 * Cleared in fieldStartMet; holds the value-to-description pairs filled by
	 * setValueDescriptions and read only in fieldEndMet.
	 */
	protected HashMap descriptionValues_ = new HashMap();
	
	public void fieldStartMet(String fieldName)
	{
		tag_ = 0;
		name_ = "";
		type_ = "";
		validationStyle_ = 0;
		validValues_ = null;
		descriptionValues_.clear();
	}
	
	public void fieldEndMet()
	{
		ELTFieldVersionSpecificMetaData fieldMetaData = new ELTFieldVersionSpecificMetaData (tag_,
		                                                                                     validationStyle_,
		                                                                                     "", 
		                                                                                     name_);
		
		if (validValues_ != null)
		{
			// Each option becomes a value entry; when no description was parsed for it, the value
			// text doubles as its description, so option A without a pair is stored as (A, A).
			for (int i = 0; i < validValues_.length; i++)
			{
				String description = (String) descriptionValues_.get(validValues_[i]);
			    if (description == null)
			    	description = validValues_[i];
				fieldMetaData.addValueInfo(validValues_[i], description);
			}
		}

		fieldMetaData.setType(type_);
    fieldsMetaData_.addFieldMetaData(fieldMetaData);
	}
	
	public void attributeMet(XMLDtdAttributeDecl attribute)
	{
		if (attribute.getAttributeName().equals("FIXTag"))
		{
			// Non-numeric FIXTag text throws NumberFormatException from the Integer constructor;
			// nothing here catches it.
			tag_ = new Integer(attribute.getDefaultValue()).intValue();
		}
		else if (attribute.getAttributeName().equals("Alias"))
		{
			name_ = attribute.getDefaultValue();
		}
		else if (attribute.getAttributeName().equals("DataType"))
		{
			type_ = attribute.getDefaultValue();
		}
		else if (attribute.getAttributeName().equals("Value"))
		{
			// Takes the options of the declaration, not its default value; when no Value attribute
			// appears, validValues_ stays null and fieldEndMet adds no value entries.
			validValues_ = attribute.getOptions();
		}
		else if (attribute.getAttributeName().equals("ValueDesc"))
		{
			String valueDescriptions = attribute.getDefaultValue();
			
			setValueDescriptions(valueDescriptions);
		}
		else if (attribute.getAttributeName().equals("Validation"))
		{
			validationStyle_ = Value.convertValidationStyle(attribute.getDefaultValue());
		}
		return ;
	}
	
	// Splits the string into value/description pairs and stores them in descriptionValues_.
	protected void setValueDescriptions(String valueDescriptionsString)
	{
		try
		  {
		    String[] valueDescStrings = UtilityFunctions.getTokens(valueDescriptionsString, 
		                                                           new String(new char[]{VALUE_DESCR_PAIRS_DELIMITER_CHARACTER}),
		                                                                            true);
		    
		    if (valueDescStrings.length != 0)
		    {
		      for (int i = 0; i < valueDescStrings.length; i++)
		      {
		        int separatorIndex = valueDescStrings[i].indexOf(VALUE_DESCRIPTION_DELIMITER_CHARACTER);
		        
		        // With no delimiter in the token, indexOf returns -1 and substring(0, -1) throws;
		        // the exception is logged with the full string, and pairs already put before that
		        // token are kept.
		        String value = valueDescStrings[i].substring(0, separatorIndex);
		        String description = valueDescStrings[i].substring(separatorIndex + 1);
		        descriptionValues_.put(value, description);
		      }
		    }
		  }
		  catch (Exception ex)
		  {
		    GlobalSystem.getLogFacility().error()
		                                 .write(new Object[]{"Error reading FieldsMetaData from the dtd file:\n",
		                                        "      valid values-descriptions pairs contains error",
		                                        "String: " + valueDescriptionsString});
		  }
	}	
}
