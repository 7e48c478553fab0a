/*
 * Converts a RPTTreeRequiredFieldsInfo to and from a three-level XML tree. The root is a
 * RestrictionGroupList, which holds one LevelRestrictionList per tree meta data, and each list
 * holds one Restriction per restricted level. Writing walks the known tree meta data names and
 * asks the info object for each one's levels and delimited required-field strings. Reading
 * rebuilds LevelRestriction objects from the attributes and always returns a new info object,
 * which is empty when there is no input.
 */
package com.zalrizo.report.permissions.tree.view.xml;

import com.zalrizo.report.permissions.tree.view.RPTTreeRequiredFieldsInfo;
import com.zalrizo.report.permissions.tree.view.RPTTreeRequiredFieldsInfo.LevelRestriction;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

/**
 * 
 * This IParameterValueConverter is designed for the xml persisting of the corresponding values.
 * 
 * <p> Permission always has a list of parameters, each parameter has values and 
 * uses a IParameterValueConverter. </p>
 * 
 */
public class RPTTreeRequiredFieldsInfoConverter extends AbstractComplexTypeConverter {

	/**
	 * The identifier of this converter.
	 */
	public static final String IDENTIFIER = "treeRequiredFieldsInfo";
	
	private static final String restrictionGroupListTag = "RestrictionGroupList";
	private static final String levelRestrictionListTag = "LevelRestrictionList";
	private static final String restrictionTag = "Restriction";
	private static final String metaDataIdAttribute = "metaDataId";
	private static final String levelIdAttribute = "levelId";
	private static final String requiredFieldsAttribute = "requiredFields";
	
	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.xml.parameter.ISingleParameterValueConverter#getIdentifier()
	 */
	public String getIdentifier() {
		return IDENTIFIER;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter#convertToXml(java.lang.Object)
	 */
	public XMLData convertToXml(Object value) {
		if (!(value instanceof RPTTreeRequiredFieldsInfo)) {
			throw new IllegalArgumentException("Value should be an instance of RPTTreeRequiredFieldsInfo");
		}
		
		RPTTreeRequiredFieldsInfo object = (RPTTreeRequiredFieldsInfo)value;
		XMLData xmlData = new XMLData();
		xmlData.setDocumentRoot(xmlData.createNewElement(restrictionGroupListTag));
		
		// Only restrictions whose meta data id equals one of these name strings are written. Every
		// name gets a LevelRestrictionList element, even one that has no Restriction children.
		String[] metaDataIds = RPTUtilityFunctions.getTreeMetaDataNames();
		
		for (int i=0; i<metaDataIds.length; i++) {
			XMLData metaDataRestrictions = new XMLData();
			metaDataRestrictions.setDocumentRoot(metaDataRestrictions.createNewElement(levelRestrictionListTag));
			metaDataRestrictions.setAttributeValue(metaDataIdAttribute, metaDataIds[i]);
			
			String[] levels = object.getRestrictedLevelIds(metaDataIds[i]);
			for (int j=0; j<levels.length; j++) {
				XMLData restrictionData = new XMLData();
				restrictionData.setDocumentRoot(restrictionData.createNewElement(restrictionTag));
				restrictionData.setAttributeValue(levelIdAttribute, levels[j]);
				// The delimited form is stored as it is, so the reader can hand it straight to the
				// String constructor of LevelRestriction.
				restrictionData.setAttributeValue(requiredFieldsAttribute, object.getRequiredFieldsValue(metaDataIds[i], levels[j]));
				metaDataRestrictions.addData(restrictionData);
			}

			xmlData.addData(metaDataRestrictions);
		}
		
		return xmlData;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.xml.parameter.AbstractComplexTypeConverter#convertFromXml(com.zalrizo.util.xml.XMLData)
	 */
	public Object convertFromXml(XMLData xmlData) {
		ArrayList levelRestrictions = new ArrayList();
		
		// A null document gives no group list, and the method then returns an info object with an
		// empty restriction array.
		XMLData restrictionGroupList = xmlData != null ? xmlData.getDocumentPart(restrictionGroupListTag) : null;
		
		if (restrictionGroupList != null) {
			ISizedIterator restrictionInstancesIterator = restrictionGroupList.getDocumentPartsByTagName(levelRestrictionListTag);
			while (restrictionInstancesIterator.hasNext()) {
				XMLData levelRestrictionList = (XMLData)restrictionInstancesIterator.next();
				// The meta data id is read back as a string, so after a round trip the ids are
				// strings, matching the names used when writing.
				Object metaDataId = levelRestrictionList.getAttributeStringValue(metaDataIdAttribute, null);
				
				ISizedIterator levelRestrictionIterator = levelRestrictionList.getDocumentPartsByTagName(restrictionTag);
				while (levelRestrictionIterator.hasNext()) {
					XMLData levelRestrictionData = (XMLData)levelRestrictionIterator.next();
					String levelId = levelRestrictionData.getAttributeStringValue(levelIdAttribute, null);
					// Entries without a meta data id or a level id are skipped silently. A missing
					// requiredFields attribute produces a restriction with a null delimited value,
					// whose getRequiredFields then returns null.
					if (metaDataId != null && levelId != null) {
						LevelRestriction restriction = new LevelRestriction(metaDataId, levelId, 
								levelRestrictionData.getAttributeStringValue(requiredFieldsAttribute, null));
						levelRestrictions.add(restriction);
					}
				}
			}
		}
		
		LevelRestriction[] restrictions = new LevelRestriction[levelRestrictions.size()];
		levelRestrictions.toArray(restrictions);
		
		return new RPTTreeRequiredFieldsInfo(restrictions);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.xml.parameter.IParameterValueConverter#getTypeClass()
	 */
	public Class getTypeClass() {
		return RPTTreeRequiredFieldsInfo.class;
	}
}
