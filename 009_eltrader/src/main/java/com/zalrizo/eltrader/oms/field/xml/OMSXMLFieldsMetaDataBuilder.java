/*
 * Turns each attribute declaration of a fields DTD into a setting on the OMSFieldMetaData being
 * built. attributeMet switches on the attribute name and reads the declaration's default value.
 * The OMS-specific names set ClassName, the boolean flags or the dependency tags, and every other
 * name goes to the default builder so that the common attributes are still read.
 */
package com.zalrizo.eltrader.oms.field.xml;

import com.zalrizo.eltrader.oms.field.OMSFieldMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.fields.DefaultXMLFieldsMetaDataBuilder;

/**
 * Builds <code>OMSFieldMetaData</code> from a fields DTD: the common attributes as the default
 * builder reads them, plus ClassName and the OMS flags IsInternal, IsConstant, IsGrouping,
 * IsNonInfluential, IsMarketDataDependent and DependsOn (tags joined by ';').
 */
public class OMSXMLFieldsMetaDataBuilder extends DefaultXMLFieldsMetaDataBuilder
{
    protected AbstractFieldMetaData createFieldMetaData()
    {
        return new OMSFieldMetaData();
    }

    public void attributeMet(XMLDtdAttributeDecl attribute)
    {
        // The cast holds because createFieldMetaData, overridden below, is what fills
        // fieldMetaData_ for this builder.
        OMSFieldMetaData field = (OMSFieldMetaData)fieldMetaData_;
        String attrName = attribute.getAttributeName();
        // The value is the attribute's declared default in the DTD, not a value taken from an
        // element instance.
        String value = attribute.getDefaultValue();
        if (attrName.equals("ClassName"))
            field.setClassName(value);
        else if (attrName.equals("IsInternal"))
            field.setIsInternal("true".equals(value));
        else if (attrName.equals("IsConstant"))
            field.setIsConstant("true".equals(value));
        else if (attrName.equals("IsGrouping"))
            field.setIsGrouping("true".equals(value));
        else if (attrName.equals("IsNonInfluential"))
            field.setIsNonInfluential("true".equals(value));
        else if (attrName.equals("IsMarketDataDependent"))
            field.setIsMarketDataDependent("true".equals(value));
        else if (attrName.equals("DependsOn"))
        {
            // Example: "12;15" gives tokens "12" and "15", which become dependencies {12, 15}. A
            // token that is not a whole number makes parseInt throw NumberFormatException and
            // stops the attribute's processing.
            String[] tags = UtilityFunctions.getTokens(value, ";", true, true);
            int[] fieldTags = new int[tags.length];
            for (int i = 0; i < tags.length; i++)
                fieldTags[i] = Integer.parseInt(tags[i]);
            field.setDependencies(fieldTags);
        }
        else
            super.attributeMet(attribute);
    }
}
