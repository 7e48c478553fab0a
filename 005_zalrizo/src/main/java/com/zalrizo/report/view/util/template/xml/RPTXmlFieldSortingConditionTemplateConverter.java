/*
 * Converts between a sorting condition template and an XML node that holds one Field child per
 * sorted field, each with a name and an optional direction. Reading collects the Field children in
 * document order into two parallel arrays, names and descending flags, and passes both with the
 * identifier to the template constructor. Writing walks the template's names and emits one Field
 * element per name, asking the template for that name's direction. A missing name or an unknown
 * direction aborts reading with CannotConvertTemplateException.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.template.RPTFieldSortingConditionTemplate;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * A template converter class to convert xml data node to RPTFieldSortingConditionTemplate
 * instance and vice versa.
 * The data contained in the xml node is expected to have the folloing structure:
 * <pre>
 * <%=getType()%>
 *  <Field name="SpecName1" direction="ASCENDING"/>
 *  ....
 *  <Field name="SpecNameN" direction="DESCENDING"/>
 * </%=getType()%>
 * Where:
 * SpecNameI - String name of the i-th element specification included in sorting. 
 * </pre>
 */

public class RPTXmlFieldSortingConditionTemplateConverter extends XmlAbstractTemplateConverter {
    
    protected static final String ELEMENT_FIELD = "Field";
    protected static final String ATTRIBUTE_FIELD_NAME = "name";
    protected static final String ATTRIBUTE_DIRECTION = "direction";
    /**
     * These are the only two direction values accepted on read and the only two written;
     * comparison is case-sensitive, so "descending" in lower case fails conversion.
     */
    protected static final String DIRECTION_ASCENDING = "ASCENDING";
    protected static final String DIRECTION_DESCENDING = "DESCENDING";

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Sorting Condition";
    }

    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        ISizedIterator fieldDataList = documentData.getDocumentPartsByTagName(ELEMENT_FIELD);
        // Both arrays are sized from the iterator before the loop, and counter fills them index by
        // index, so fields[i] and directions[i] describe the same Field element; with no Field
        // children the template gets two empty arrays.
        String[] fields = new String[fieldDataList.size()];
        boolean[] directions = new boolean[fieldDataList.size()];
        int counter = 0;
        while (fieldDataList.hasNext()) {
            XMLData fieldData = (XMLData) fieldDataList.next();
            fields[counter] = fieldData.getAttributeStringValue(
                ATTRIBUTE_FIELD_NAME, null);
            // A Field without a name attribute stops the whole conversion instead of leaving a
            // null entry in the array.
            if (fields[counter] == null) {
                throw new CannotConvertTemplateException(new XMLException(
                    ATTRIBUTE_FIELD_NAME, ELEMENT_FIELD));
            }
            // A missing direction defaults to ascending; the flag is true for descending, so
            // direction="DESCENDING" gives true, an absent attribute gives false, and a value such
            // as "Down" reaches the throw below.
            String direction = fieldData.getAttributeStringValue(ATTRIBUTE_DIRECTION, DIRECTION_ASCENDING);
            if (DIRECTION_ASCENDING.equals(direction)) {
                directions[counter] = false;
            } else if (DIRECTION_DESCENDING.equals(direction)) {
                directions[counter] = true;
            } else {
                throw new CannotConvertTemplateException(new XMLException(
                        ATTRIBUTE_FIELD_NAME, ELEMENT_FIELD, direction));
            }
            counter++;
        }
        return new RPTFieldSortingConditionTemplate(fields, directions, identifier);
    }

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof RPTFieldSortingConditionTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTFieldSortingConditionTemplate.class);
        }
        
        String[] fields = ((RPTFieldSortingConditionTemplate)template).getStringArray();
        for (int counter = 0; counter < fields.length; ++ counter) {
            XMLData fieldData = new XMLData();
            fieldData.setDocumentRoot(fieldData.createNewElement(ELEMENT_FIELD));
            fieldData.setAttributeValue(ATTRIBUTE_FIELD_NAME, fields[counter]);
            // The direction is looked up by field name rather than by position.
            boolean desc = ((RPTFieldSortingConditionTemplate)template).getSortDirection(fields[counter]);
            fieldData.setAttributeValue(ATTRIBUTE_DIRECTION, desc ? DIRECTION_DESCENDING : DIRECTION_ASCENDING);
            documentData.addData(fieldData);
        }

    }

}
