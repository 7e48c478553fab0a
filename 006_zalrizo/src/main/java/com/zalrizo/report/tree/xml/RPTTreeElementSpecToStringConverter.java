/*
 * Converts tree element specs to and from XML with a ReportElement root that carries spec-wide
 * attributes and one Level child per level, each holding Field children. Writing runs
 * convertRPTElementSpecToString, then convertRPTElementSpecToXMLData, then createXMLFromLevelSpec
 * for each level. Reading runs convertStringToRPTElementSpec, then convertXMLDataToRPTElementSpec,
 * then createLevelSpecFromXML for each level. Subclasses build the actual spec and level objects
 * through createElementSpec and createLevelSpec. A level may name a fieldsSourceResource; both
 * directions load the first tree spec found there, so only fields beyond that source level's are
 * written, and they are merged back in on reading.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;

/**
 * Abstract base class; building the concrete spec and level objects is left to the two abstract
 * factory methods near the end.
 */
public abstract class RPTTreeElementSpecToStringConverter implements IRPTElementSpecToStringConverter {
	
	
	private static final String ELEMENT_SPEC_TAG = 		"ReportElement";
	private static final String TYPE_ATTR_TAG = 		"type";
	private static final String PURGING_LEVEL_TAG	=	"purgingLevel";

	private static final String ELEMENT_LEVEL_SPEC_TAG = "Level";
	private static final String GROUPER_ATTR_TAG = "grouper";
	private static final String FILTER_ATTR_TAG = 	"filter";

	private static final String ELEMENT_FIELD_TAG = 	"Field";
	private static final String FIELD_IDENTIFIER_ATTR_TAG = "id";

	private static final String TREE_METADATA_NAME =	"treeMetaDataName"; 
	private static final String INTERCEPTOR_CLASS_NAME = 	"interceptorClassName";
	private static final String TREE_BUILDER_CLASS_NAME = 	"treeBuilderClassName";
	private static final String NODE_FACTORY_CLASS_NAME = 	"nodeFactoryClassName";
	private static final String SHARE_SOURCE_FIELD_VALUES =	"shareSourceFieldValues";

	private static final String FIELDS_SOURCE_RESOURCE = "fieldsSourceResource";
	private static final String MOVING_FIELD_IDS = "movingFieldIdentifiers";	
	
	private static RPTGroupingTreeElementSpecToStringConverter DefaultConverter_ = null;
	/**
	 * Lazily creates one shared grouping converter, checking the field a second time inside a lock
	 * on the grouping converter class before creating it.
	 */
	public static RPTGroupingTreeElementSpecToStringConverter getDefaultConverter() {
		if ( null == DefaultConverter_ ) {
			synchronized (RPTGroupingTreeElementSpecToStringConverter.class) {
				if ( null == DefaultConverter_ ) {
					DefaultConverter_ = new RPTGroupingTreeElementSpecToStringConverter();
				}
			}
		}
		return DefaultConverter_;
	}
	
	
	
	public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
		return convertRPTElementSpecToXMLData(elementSpec).stringValue(true, false);
	}
	
	/**
	 * Any spec that is not an RPTTreeElementSpec fails with a bad-class error. The metadata name,
	 * the interceptor, tree builder and node factory classes, and the moving field ids are written
	 * only when present, so they read back as null. The type and purgingLevel are always written.
	 */
	public XMLData convertRPTElementSpecToXMLData(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
		if (! (elementSpec instanceof RPTTreeElementSpec)) {
			throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTTreeElementSpec.class.getName(), elementSpec.getClass().getName() ));
		}
		XMLData xmlRoot = XMLData.newInstance(ELEMENT_SPEC_TAG);
		
		RPTTreeElementSpec spec = (RPTTreeElementSpec)elementSpec;
		
		// The type value is whatever the registry maps to getElementSpecClass(), so each subclass
		// reports the type of the spec class it handles.
		xmlRoot.setAttributeValue(TYPE_ATTR_TAG, RPTElementTypeRegistry.getInstance().getElementType(getElementSpecClass()));
		
		if (spec.getTreeMetaDataIdentifier() != null) {
			xmlRoot.setAttributeValue(TREE_METADATA_NAME, spec.getTreeMetaDataIdentifier().toString());
		}
		
		
		Class interceptorClass = spec.getInterceptorClass();
		if (interceptorClass != null) {
			xmlRoot.setAttributeValue(INTERCEPTOR_CLASS_NAME, interceptorClass.getName());
		}
		Class treeBuilderClass = spec.getTreeBuilderClass();
		if (treeBuilderClass != null) {
			xmlRoot.setAttributeValue(TREE_BUILDER_CLASS_NAME, treeBuilderClass.getName());
		}
		Class nodeFactoryClass = spec.getNodeFactoryClass();
		if (nodeFactoryClass != null) {
			xmlRoot.setAttributeValue(NODE_FACTORY_CLASS_NAME, nodeFactoryClass.getName());
		}
		xmlRoot.setAttributeValue(PURGING_LEVEL_TAG, String.valueOf(spec.getPurgingLevel()));

		// An empty array is treated like null and left out, so on reading it comes back as null
		// rather than as an empty array.
		Object movingFieldIds[] = spec.getMovingFieldIdentifiers();
		if ( movingFieldIds != null && movingFieldIds.length > 0 ) {
			xmlRoot.setAttributeValue(MOVING_FIELD_IDS, movingFieldIds);
		}
		
		// Levels are appended in index order, and reading rebuilds them in document order, which
		// keeps level positions stable across a round trip.
		int count = spec.getLevelCount();
		for (int i = 0; i < count; i++) {
			RPTLevelSpec levelSpec = spec.getLevelSpecAt(i);
			xmlRoot.addData(createXMLFromLevelSpec(levelSpec));
		}
		
		return xmlRoot;
	}
	
	
	/**
	 * Null or empty input fails before parsing. Malformed XML becomes a cannot-convert error that
	 * carries the input, and XML without a ReportElement part fails with that tag named.
	 */
	public IRPTElementSpec convertStringToRPTElementSpec( String stringSpec ) throws RPTCannotConvertSpecException {
		if ( null == stringSpec || stringSpec.length() <= 0 ) {
			throw RPTCannotConvertSpecException.createStringIsNull();
		}
		XMLData xmlSpecData = null;
		try {
			xmlSpecData = XMLData.valueOfWithException(stringSpec);
		}
		catch (XMLBadDataException ex ) {
			throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
		}
		xmlSpecData = xmlSpecData.getDocumentPart( ELEMENT_SPEC_TAG );
		if (xmlSpecData == null) {
			throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
		}
		
		return convertXMLDataToRPTElementSpec(xmlSpecData);
	}
	
	
	/**
	 * Only the presence of the type attribute is checked; its value does not choose what gets
	 * built, which is left to createElementSpec.
	 */
	public IRPTElementSpec convertXMLDataToRPTElementSpec(XMLData xmlSpecData) throws RPTCannotConvertSpecException {
		String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR_TAG, null );
		if ( null == type ) {
			throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG, ELEMENT_SPEC_TAG);
		}
		
		// A named metadata must be registered or the conversion fails. When the name is absent,
		// the default metadata's identifier is used instead of null.
		String treeMetaDataIdentifier = xmlSpecData.getAttributeStringValue(TREE_METADATA_NAME, null);
		if (treeMetaDataIdentifier != null) {
			if (RPTTreeElementSpec.getTreeMetaData(treeMetaDataIdentifier) == null) {
				throw new RPTCannotConvertSpecException(RPTConfigurationException.createUnknownMetaDataName(treeMetaDataIdentifier));
			}
		}
		else {
			treeMetaDataIdentifier = RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier().toString();
		}
		
		String interceptorClassName = xmlSpecData.getAttributeStringValue(INTERCEPTOR_CLASS_NAME, null );
		// Each class name goes through createClass, so a name that cannot be loaded fails the
		// whole conversion instead of being dropped.
		Class interceptorClass = (interceptorClassName != null ? createClass(interceptorClassName) : null);
		String treeBuilderClassName = xmlSpecData.getAttributeStringValue(TREE_BUILDER_CLASS_NAME, null );
		Class treeBuilderClass = (treeBuilderClassName != null ? createClass(treeBuilderClassName) : null);
		String nodeFactoryClassName = xmlSpecData.getAttributeStringValue(NODE_FACTORY_CLASS_NAME, null );
		Class nodeFactoryClass = (nodeFactoryClassName != null ? createClass(nodeFactoryClassName) : null);

		// A missing purgingLevel reads as -1, and moving field ids are split on commas, giving
		// null when the attribute is absent.
		int purgingLevel = xmlSpecData.getAttributeIntValue(PURGING_LEVEL_TAG, -1 );
		
		Object movingFieldIds[] = xmlSpecData.getAttributeArrayValue(MOVING_FIELD_IDS, ",", true, null );
		
		ISizedIterator levelSpecsIterator = xmlSpecData.getDocumentPartsByTagName(ELEMENT_LEVEL_SPEC_TAG);
		RPTLevelSpec levelSpecs[] = new RPTLevelSpec[levelSpecsIterator.size()];
		for (int i = 0; levelSpecsIterator.hasNext(); i++) {
			XMLData levelSpec = (XMLData)levelSpecsIterator.next();
			
			String levelGrouper = levelSpec.getAttributeStringValue(GROUPER_ATTR_TAG, null);
			String fieldsSourceResource = levelSpec.getAttributeStringValue(FIELDS_SOURCE_RESOURCE, null);
			
			// Example: a level with grouper g and fieldsSourceResource r loads the first tree spec
			// in r. If that spec's level for g has fields a and b and this Level lists c, the new
			// level gets a, b and c combined. With no resource, or no tree spec found, only the
			// listed fields are used.
			RPTTreeElementSpec sourceTreeSpec = loadSourceTreeSpec(fieldsSourceResource);
			RPTLevelSpec treeLevelSpec = sourceTreeSpec != null ? sourceTreeSpec.getLevelSpec(levelGrouper) : null;
			
			levelSpecs[i] = createLevelSpecFromXML(levelSpec, treeLevelSpec, levelGrouper);
			// The resource is recorded only when a source spec was found, so a resource that
			// yields no tree spec is not written back out.
			if ( sourceTreeSpec != null ) {
				levelSpecs[i].setFieldsSourceResource(fieldsSourceResource);
			}
		}
		
		return createElementSpec(levelSpecs, purgingLevel, movingFieldIds, treeMetaDataIdentifier, 
								interceptorClass, treeBuilderClass, nodeFactoryClass, xmlSpecData);
	}

	/**
	 * Returns null for a null resource. Otherwise it scans the resource's ReportElement parts in
	 * order and returns the first one the converter registry turns into an RPTTreeElementSpec.
	 * Parts that fail to convert or give another spec type are skipped, and other errors from
	 * loading the resource are rethrown as cannot-convert errors.
	 */
	private RPTTreeElementSpec loadSourceTreeSpec(String fieldsSourceResource) throws RPTCannotConvertSpecException {
		
		if ( fieldsSourceResource != null ) {
			try {
				XMLData resourceXmlData = RPTXmlUtilityFunctions.createXmlDataFromResource(fieldsSourceResource);
				for ( ISizedIterator elementIterator = resourceXmlData.getDocumentPartsByTagName(ELEMENT_SPEC_TAG); elementIterator.hasNext(); ) {
					XMLData elementData = (XMLData)elementIterator.next();
					IRPTElementSpec elementSpec = null;
					try {
						elementSpec = RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(elementData.stringValue());
					}
					catch (RPTCannotConvertSpecException ex) {
						elementSpec = null;
					}
					if ( elementSpec instanceof RPTTreeElementSpec ) {
						return (RPTTreeElementSpec)elementSpec;
					}
				}
			}
			catch (RPTException ex ) {
				throw new RPTCannotConvertSpecException(ex);
			}
		}
		return null;
	}

	/**
	 * Field ids come from each Field's id attribute, so a Field without an id gives a null entry.
	 * shareSourceFieldValues defaults to false, and filter defaults to null.
	 */
	protected RPTLevelSpec createLevelSpecFromXML(XMLData levelSpec, RPTLevelSpec sourceReportLevelSpec, Object levelGrouper) {
		
		ISizedIterator levelFieldsIterator = levelSpec.getDocumentPartsByTagName(ELEMENT_FIELD_TAG);
		String fields[] = new String[levelFieldsIterator.size()];
		for (int j = 0; levelFieldsIterator.hasNext(); j++) {
			XMLData fieldData = (XMLData)levelFieldsIterator.next();
			fields[j] = fieldData.getAttributeStringValue(FIELD_IDENTIFIER_ATTR_TAG, null);
		}
		boolean shareFieldValues = levelSpec.getAttributeBooleanValue(SHARE_SOURCE_FIELD_VALUES, false);
		Object levelFilterId = levelSpec.getAttributeStringValue(FILTER_ATTR_TAG, null);
		
		Object[] fieldIds = sourceReportLevelSpec != null ? UtilityFunctions.uniteArrays(sourceReportLevelSpec.getFieldIdentifiers(), fields) : fields;
	
		return createLevelSpec(levelGrouper, levelFilterId, fieldIds, shareFieldValues, levelSpec);
	}

	/**
	 * Reverses createLevelSpecFromXML: fields already in the source level, found through the same
	 * resource lookup, are excluded. With a source level of a and b and a level of a, b and c,
	 * only c is written. The grouper id is always written.
	 */
	protected XMLData createXMLFromLevelSpec(RPTLevelSpec levelSpec) throws RPTCannotConvertSpecException {
		
		Object grouperId = levelSpec.getGroupingConditionIdentifier();
		Object groupFilterId = levelSpec.getGroupFilterIdentifier();
		String fieldsSourceResource = levelSpec.getFieldsSourceResource();
		
		XMLData xmlLevel = XMLData.newInstance(ELEMENT_LEVEL_SPEC_TAG);
		
		xmlLevel.setAttributeValue(GROUPER_ATTR_TAG, grouperId.toString());
		if ( groupFilterId != null ) {
			xmlLevel.setAttributeValue(FILTER_ATTR_TAG, groupFilterId.toString());
		}
		if ( fieldsSourceResource != null ) {
			xmlLevel.setAttributeValue(FIELDS_SOURCE_RESOURCE, fieldsSourceResource);
		}
		xmlLevel.setAttributeValue(SHARE_SOURCE_FIELD_VALUES, String.valueOf(levelSpec.isShareFieldValues()));
			
		RPTTreeElementSpec sourceTreeSpec = loadSourceTreeSpec(fieldsSourceResource);
		RPTLevelSpec sourceLevelSpec = sourceTreeSpec != null ? sourceTreeSpec.getLevelSpec(grouperId) : null;
		Object[] fieldIds = sourceLevelSpec != null ? UtilityFunctions.excludeFromArray(levelSpec.getFieldIdentifiers(), sourceLevelSpec.getFieldIdentifiers()) :
															levelSpec.getFieldIdentifiers(); 

		// Sorting makes the Field order independent of the spec's order; Arrays.sort needs the ids
		// to be mutually Comparable, or it throws ClassCastException.
		Arrays.sort( fieldIds );
		
		for (int j = 0; j < fieldIds.length; j++) {
			XMLData xmlField = XMLData.newInstance(ELEMENT_FIELD_TAG);
			xmlField.setAttributeValue(FIELD_IDENTIFIER_ATTR_TAG, fieldIds[j].toString());
			xmlLevel.addData(xmlField);
		}
		
		return xmlLevel;
	}
	/**
	 * Also receives the ReportElement XML, which gives implementations access to attributes not
	 * parsed here.
	 */
	protected abstract RPTTreeElementSpec createElementSpec(RPTLevelSpec[] levelSpecs, int purgingLevel, Object movingFieldIds[], Object treeMetaDataIdentifier,  
													Class interceptorClass, Class treeBuilderClass, 
													Class nodeFactoryClass, XMLData xmlSpecData) throws RPTCannotConvertSpecException;
	
	protected abstract RPTLevelSpec createLevelSpec(Object levelGrouper, Object levelFilterId, Object[] fieldIds,
				boolean shareFieldValues, XMLData levelSpec);
	
	
	/**
	 * Loads the class by name with Class.forName and wraps ClassNotFoundException in a
	 * cannot-convert error.
	 */
	protected Class createClass(String className) throws RPTCannotConvertSpecException {
		Class result = null;
		try {
			result = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new RPTCannotConvertSpecException(e);
		}
		return result;
	}

}
