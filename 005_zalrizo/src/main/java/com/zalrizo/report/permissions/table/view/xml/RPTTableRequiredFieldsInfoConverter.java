/*
 * Converts RPTTableRequiredFieldsInfo to and from XML: a RestrictionList root holding Restriction
 * elements with metaDataId and requiredFields attributes. Writing loops over the table metadata
 * names from RPTUtilityFunctions rather than over the stored restrictions. As a result,
 * restrictions for other ids are not written, and a listed name without a restriction is still
 * written with an empty field string. Reading creates one restriction for each element that has a
 * metaDataId.
 */
package com.zalrizo.report.permissions.table.view.xml;

import com.zalrizo.report.permissions.table.view.RPTTableRequiredFieldsInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

public class RPTTableRequiredFieldsInfoConverter extends AbstractComplexTypeConverter {
  public static final String IDENTIFIER = "tableRequiredFieldsInfo";
  
  private static final String RESTRICTION_LIST_TAG = "RestrictionList";
  
  private static final String RESTRICTION_TAG = "Restriction";
  private static final String META_DATA_ID_ATTRIBUTE = "metaDataId";
  private static final String REQUIRED_FIELDS_ATTRIBUTE = "requiredFields";
  
  public RPTTableRequiredFieldsInfoConverter() {
  }
  
  public String getIdentifier() {
    return IDENTIFIER;
  }

  /**
   * The value has to be an instance of RPTTableRequiredFieldsInfo
   */
  public XMLData convertToXml(Object value) {
    if (!(value instanceof RPTTableRequiredFieldsInfo))
      throw new IllegalArgumentException("Value should be an instance of RPTTableRequiredFieldsInfo");
    
    RPTTableRequiredFieldsInfo info = (RPTTableRequiredFieldsInfo)value;

    XMLData result = new XMLData();
    result.setDocumentRoot(result.createNewElement(RESTRICTION_LIST_TAG));
    
    String[] para = RPTUtilityFunctions.getTableMetaDataNames();

    for (int i = 0; i < para.length; ++i) {
      XMLData restriction = new XMLData();
      restriction.setDocumentRoot(restriction.createNewElement(RESTRICTION_TAG));
      restriction.setAttributeValue(META_DATA_ID_ATTRIBUTE, para[i]);
      // getRequiredFieldsValue returns "" when no restriction has this id, so every listed name
      // produces an element.
      restriction.setAttributeValue(REQUIRED_FIELDS_ATTRIBUTE, info.getRequiredFieldsValue(para[i]));
      
      result.addData(restriction);
    }

    return result;
  }
      
  public Object convertFromXml(XMLData xmlData) {
    ArrayList<RPTTableRequiredFieldsInfo.Restriction> result = new ArrayList<RPTTableRequiredFieldsInfo.Restriction>();

    // Null input, or input without a RestrictionList part, yields an info with zero restrictions
    // rather than null.
    XMLData restrictionList = xmlData != null ? xmlData.getDocumentPart(RESTRICTION_LIST_TAG) : null;

    if (restrictionList != null) {
      ISizedIterator iterator = restrictionList.getDocumentPartsByTagName(RESTRICTION_TAG);
      while (iterator.hasNext()) {
        XMLData restriction = (XMLData)iterator.next();
        String metaDataId = restriction.getAttributeStringValue(META_DATA_ID_ATTRIBUTE, null);
      
        // Elements without metaDataId are skipped. A missing requiredFields attribute gives a
        // restriction with a null value, whose getRequiredFields then returns null.
        if (metaDataId != null)
          result.add(new RPTTableRequiredFieldsInfo.Restriction(
            metaDataId,
            restriction.getAttributeStringValue(REQUIRED_FIELDS_ATTRIBUTE, null)));
      }
    }

    RPTTableRequiredFieldsInfo.Restriction[] resultArr = new RPTTableRequiredFieldsInfo.Restriction[result.size()];
    result.toArray(resultArr);
    
    return new RPTTableRequiredFieldsInfo(resultArr);
  }

  public Class getTypeClass() {
    return RPTTableRequiredFieldsInfo.class;
  }
}
