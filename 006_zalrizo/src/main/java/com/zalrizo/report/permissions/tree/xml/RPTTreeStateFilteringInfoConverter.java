package com.zalrizo.report.permissions.tree.xml;

import com.zalrizo.report.permissions.tree.RPTTreeStateFilteringInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

/**
 * Converts {@link RPTTreeStateFilteringInfo} parameter values to and from XML.
 */
public class RPTTreeStateFilteringInfoConverter extends AbstractComplexTypeConverter {

    /**
     * Untyped parameters with this name are converted by this converter.
     */
    public static final String IDENTIFIER = "treeFilteringInfo";

    private static final String ELEMENT_RESTRICTION_GROUP_LIST = "RestrictionGroupList";
    private static final String ELEMENT_LEVEL_RESTRICTION_LIST = "LevelRestrictionList";
    private static final String ELEMENT_RESTRICTION = "Restriction";
    
    private static final String ATTR_METADATA_ID = "metaDataId";
    private static final String ATTR_LEVEL_ID = "levelId";
    private static final String ATTR_EXPRESSION = "expression";
    
    /**
     * Returns an identifier of this type converter. All implementations
     * of this method should return unique identifiers. The name of this
     * identifier is used for parameters that are provided withoud a type.
     * Parameters that have a simple type are converted using an internal
     * converter. This method must not return <code>null</code>.
     *
     * @return a unique converter identifier.
     */
    public String getIdentifier() {
        return IDENTIFIER;
    }

    /**
     * Converts the given value to the {@link XMLData} format.
     *
     * @param value a value that must be converted.
     * @return converted value.
     * @throws IllegalArgumentException If the <code>value</code> parameter
     * does not belong to a supported type.
     */
    public XMLData convertToXml(Object value) {
        // Any other type, including null, is rejected.
        if (!(value instanceof RPTTreeStateFilteringInfo)) {
            throw new IllegalArgumentException(
                    "Value should be an instance of RPTTreeStateFilteringInfo");
        }
        RPTTreeStateFilteringInfo info = (RPTTreeStateFilteringInfo)value;
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(ELEMENT_RESTRICTION_GROUP_LIST));
        // Only metadata ids from getTreeMetaDataNames are written. Entries under any other id are
        // left out of the XML.
        String[] metaDataIds = RPTUtilityFunctions.getTreeMetaDataNames();
        for (int i = 0; i < metaDataIds.length; i++) {
            XMLData xmlRestrictionList = new XMLData();
            xmlRestrictionList.setDocumentRoot(xmlRestrictionList
                    .createNewElement(ELEMENT_LEVEL_RESTRICTION_LIST));
            // One LevelRestrictionList element is written per metadata id, even when it holds no
            // restrictions.
            xmlRestrictionList.setAttributeValue(ATTR_METADATA_ID, metaDataIds[i]);
            String[] levelIds = info.getRestrictedLevelIds(metaDataIds[i]);
            for (int j = 0; j < levelIds.length; j++) {
                XMLData xmlRestriction = new XMLData();
                xmlRestriction.setDocumentRoot(xmlRestriction
                        .createNewElement(ELEMENT_RESTRICTION));
                xmlRestriction.setAttributeValue(ATTR_LEVEL_ID, levelIds[j]);
                // The expression is looked up again by the pair, so a duplicated level writes the
                // first entry's expression each time.
                BoolExpr expr = info.getExpression(metaDataIds[i], levelIds[j]);
                // A null expression leaves out the attribute. Reading it back gives an entry with
                // a null string and no restriction.
                if (expr != null) {
                    xmlRestriction.setAttributeValue(ATTR_EXPRESSION, expr.toSQLString());
                }
                xmlRestrictionList.addData(xmlRestriction);
            }
            xmlData.addData(xmlRestrictionList);
        }
        return xmlData;
    }


    /**
     * Converts the given value from the {@link XMLData} format to a
     * {@link RPTTreeStateFilteringInfo} object.
     *
     * @param value extracted value as {@link XMLData}.
     * @return a converted value.
     */
    public Object convertFromXml(XMLData value) {
        ArrayList<RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo> params = 
                new ArrayList<RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo>();
        // Null input, or a missing root element, yields an info with no entries rather than null.
        XMLData xmlData = value != null ? value.getDocumentPart(ELEMENT_RESTRICTION_GROUP_LIST) : null;
        if (xmlData != null) {
            ISizedIterator outerIterator = xmlData.getDocumentPartsByTagName(ELEMENT_LEVEL_RESTRICTION_LIST);
            while (outerIterator.hasNext()) {
                XMLData xmlRestrictionList = (XMLData)outerIterator.next();
                String metaDataid = xmlRestrictionList.getAttributeStringValue(ATTR_METADATA_ID, null);
                ISizedIterator innerIterator = xmlRestrictionList.getDocumentPartsByTagName(ELEMENT_RESTRICTION);
                while (innerIterator.hasNext()) {
                    XMLData xmlRestriction = (XMLData)innerIterator.next();
                    String levelId = xmlRestriction.getAttributeStringValue(ATTR_LEVEL_ID, null);
                    // Restrictions lacking a metadata id or a level id are dropped.
                    if (metaDataid != null && levelId != null) {
                        String exprString = xmlRestriction.getAttributeStringValue(ATTR_EXPRESSION, null);
                        // Only the string is stored here. It is parsed on first getExpression,
                        // against the fields meta data registered at that time.
                        params.add(new RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo(metaDataid, levelId, exprString));
                    }
                }
            }
        }
        RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo[] paramArray = 
                new RPTTreeStateFilteringInfo.RPTLevelRestrictionInfo[params.size()];
        params.toArray(paramArray);
        return new RPTTreeStateFilteringInfo(paramArray);
    }

    /**
     * Returns a {@link Class} object that represents allowed parameter types
     * for this converter.
     *
     * @return a {@link Class} object that represents allowed parameter types
     * for this converter
     * @see com.zalrizo.security.permissions.xml.parameter.IParameterTypeConverter#getTypeClass()
     */
    public Class getTypeClass() {
        return RPTTreeStateFilteringInfo.class;
    }
}
