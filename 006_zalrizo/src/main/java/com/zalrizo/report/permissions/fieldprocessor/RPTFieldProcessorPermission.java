package com.zalrizo.report.permissions.fieldprocessor;

import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.RPTClearFieldProcessorRule;
import com.zalrizo.report.fields.processor.RPTCompositeFieldProcessorRule;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dataloader.Tokenizer;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLDataUtil;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: Field processors management</p>
 */
public class RPTFieldProcessorPermission  extends BasePermission {

	/**
	 * Must stay the same literal as CFG_FIELD_PROCESSORS_RESOURCE_NAME in
	 * RPTUniformFieldProcessorPermission. Its getParameterValue matches names by reference, and
	 * that works only because identical compile-time string constants are interned to one object.
	 */
	protected static final String FIELD_PROCESSOR_RESOURCE = "fieldProcessorResource";

	/**
	 * Must stay the same literal as CFG_FIELD_PROCESSOR_LIST in
	 * RPTUniformFieldProcessorPermission, for the same reference comparison.
	 */
	protected static final String FIELD_PROCESSOR_LIST = "fieldProcessorList";

	protected static final String VALID_VALUES_TEMPLATE_LIST = "validValuesTemplateList";

	/**
	 * Permission instance configuration XML
	 * top element name
	 */
	private static final String CFG_FIELD_PROCESSOR_LIST = "FieldProcessorList";

	/**
	 * Child of <code>FieldProcessorList</code> XML element
	 * Each <code>FieldProcessor</code> element represents
	 * particular set of rules 
	 */
	private static final String CFG_FIELD_PROCESSOR = "FieldProcessor";

	/**
	 * <code>FieldProcessorList</code> element's attribute, represents
	 * resource with attribute templates
	 */
	private static final String CFG_ATTRIBUTE_TEMPLATEE_RESOURCE = "attributeTemplateResource";

	/**
	 * <code>FieldProcessor</code> element's attribute, represents
	 * name of field processors group for future reference
	 */
	private static final String CFG_FIELD_PROCESSOR_NAME = "name";

	/**
	 * <code>FieldProcessor</code> element's attribute, represents
	 * identificator of metadata to validate fields by
	 */
	private static final String CFG_METADATA_ID = "metaDataId";

	/**
	 * <code>FieldProcessor</code> element's attribute, represents
	 * list of  <code>Level</code> element's id's to apply to
	 */
	private static final String CFG_LEVEL_ID_LIST = "levelIdList";

	/**
	 * <code>FieldProcessor</code> element's attribute, manager name
	 * for which rules should be applied
	 */
	private static final String CFG_REPORT_MANAGER_NAME = "reportManagerName";

	/**
	 * <code>FieldProcessor</code> element's attribute, reports names
	 * for which rules should be applied on server
	 * '?&#42;' wildcards are possible
	 */
	private static final String CFG_REPORTS_WITH_PROCESSOR_IN_SOURCE = "reportsWithFieldProcessorInSource";

	/**
	 * <code>FieldProcessor</code> element's attribute, reports names
	 * for which rules should be applied on client
	 * '?&#42;' wildcards are possible
	 */
	private static final String CFG_REPORTS_WITH_PROCESSOR_IN_LISTENER = "reportsWithFieldProcessorInProxy";

	/**
	 * Child of <code>FieldProcessor</code> XML element
	 * represents field clearing rule
	 */
	private static final String CFG_FIELD_CLEARING_RULE = "FieldClearingRule";

	/**
	 * <code>FieldClearingRule</code> element's attribute
	 * represents metadata field to check
	 */
	private static final String CFG_FIELD_TO_CHECK = "fieldToCheck";

	/**
	 * <code>FieldClearingRule</code> element's attribute,
	 * represents fields to clear
	 */
	private static final String CFG_FIELDS_TO_CLEAR = "fieldsToClear";

	/**
	 * Adaptable field processors rules records. Values are
	 * <code>IRPTFieldProcessorRule</code> instances
	 */
	protected Map fieldProcessorRules_;

	/**
	 * Valid values common for all rules, if any
	 */
	protected String[] validValues_;

	/**
	 * Whether configuration has been loaded
	 */
	private boolean cfgLoaded_;

	/**
	 * Constructs new instance
	 * @param appName application name
	 * @param id permission identificator
	 * @param parameters configuration parameters to be used
	 */
	public RPTFieldProcessorPermission(String appName, String id, IParameterContainer parameters) {
		super( appName, id, parameters );
		// getFieldProcessorRule returns the first applicable entry in this map's iteration order.
		fieldProcessorRules_ = new OrderedMap();
		validValues_ = null;
	}

	/**
	 * Ensures that permission parameters are correctly inited and
	 * permission configuration is loaded
	 * @return is initialized
	 */
	protected boolean ensureConfigurationLoaded() {
		// A failed parameter check leaves the flag unset, so the check runs again on every later
		// call.
		if( !cfgLoaded_ ) {
			try {
				checkParameters();
			} catch( IllegalArgumentException x ) {
				GlobalSystem.getLogFacility().warning().write(
						"Permission '" +getPermissionId() + "' isn't initialized properly. "
						+ x.getMessage() + ". Cannot instantiate any field processing rule" );
				return false;
			}
			try {
				// A load failure is only logged. The flag is still set, so loading is not retried
				// and any rules added before the failure stay.
				loadResources();
			} catch ( Exception x ) {
				GlobalSystem.getLogFacility().warning().write(
						"Cannot load information for '" + getPermissionId() + "' permission. ", x );
			}
			cfgLoaded_ = true;
		}
		return true;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		ensureConfigurationLoaded();
		// When a shared valid-values set exists, only it is shown. Otherwise each rule key is
		// shown on its own line.
		if( validValues_ != null ) {
			return UtilityFunctions.arrayToString(validValues_, "," );
		} 
		StringBuffer buffer = new StringBuffer();
		for( Iterator iter = fieldProcessorRules_.keySet().iterator(); iter.hasNext(); ) {
			buffer.append( iter.next() ).append( "\n" );
		}
		return buffer.toString();
	}

	/**
	 * Returns field processing rule by its dimensions
	 * @param reportManager manager name
	 * @param reportName report name
	 * @param levelId level identificator
	 * @param isSource whether rule is requested for the source side
	 * @return copy of the applicable rule or null
	 */
	public IRPTFieldProcessorRule getFieldProcessorRule(
			String reportManager,
			String reportName,
			String levelId,
			boolean isSource
	) {
		IRPTFieldProcessorRule rule = null;
		if( ensureConfigurationLoaded() ) {
			// The loop stops at the first applicable entry, so earlier entries shadow later ones
			// for the same report. The result is null when parameters are invalid or nothing
			// applies.
			for(
					Iterator it = fieldProcessorRules_.entrySet().iterator();
					it.hasNext() && rule == null;
					)
			{
				Map.Entry entry =( Map.Entry )it.next();
				FieldProcessorAdaptabilityInfo adaptabilityInfo = ( FieldProcessorAdaptabilityInfo )entry.getKey();
				if( adaptabilityInfo.isApplicableFor( reportManager, reportName, levelId, isSource ) ) {
					rule =( IRPTFieldProcessorRule )entry.getValue();
				}
			}
			// Deep cloning is required because composite rule is not immutable
			if( rule  != null ) {
				rule =( IRPTFieldProcessorRule ) rule.clone();
			}
		}
		return rule;
	}

	/**
	 * Deep impelemtation of cloning
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		ensureConfigurationLoaded();
		// Configuration is loaded first so the copy starts from the loaded rules.
		RPTFieldProcessorPermission newObj =( RPTFieldProcessorPermission ) super.clone();
		if(  fieldProcessorRules_ != null ) {
			// Rule values are cloned, but the adaptability keys are shared with this instance.
			// Capacity is 1.5 times the size, e.g. 4 rules give 6.
			newObj.fieldProcessorRules_ = new OrderedMap( ( int )( fieldProcessorRules_.size() * 1.5 ) );
			for( Iterator it = fieldProcessorRules_.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry  entry = ( Map.Entry )it.next();
				newObj.fieldProcessorRules_.put(
						entry.getKey(),
						(( IRPTFieldProcessorRule )entry.getValue()).clone()
				);
			}
		}
		return newObj;
	}

	/**
	 * Merging is not supported here: it only logs an error and leaves both permissions unchanged.
	 */
	public void merging(BasePermission permission) {
		GlobalSystem.getLogFacility().error().write(
				"Merging isn't supported for " +getClass().getName() );
	}

	/**
	 * Actually loads information from configuration resources
	 * @throws BadResourceException if failed to find configuration resources
	 * @throws XMLBadDataException if incoming XML data is malformed
	 * @throws XMLException in case of any unexpected XML-related exceptions
	 */
	protected void loadResources() throws BadResourceException, XMLBadDataException, XMLException {
		String resourceName = ( String ) getParameterValue( FIELD_PROCESSOR_RESOURCE );
		String processorNameParam = ( String )getParameterValue( FIELD_PROCESSOR_LIST );
		// Processor names are matched one to one, by index, against the valid-values strings
		// below.
		String[] processerNames = UtilityFunctions.getTokens( processorNameParam, "," );
		XMLData xml = XMLDataUtil.createXmlDataFromResource( resourceName );
		XMLData fieldProcessorListXml = xml.getDocumentPart( CFG_FIELD_PROCESSOR_LIST );
		if( fieldProcessorListXml == null ) {
			throw XMLException.createElementNotFound( CFG_FIELD_PROCESSOR_LIST );
		}
		String[] validValuesStrings = getValidValuesString(
				( String )getParameterValue( VALID_VALUES_TEMPLATE_LIST ),
				fieldProcessorListXml.getAttributeStringValue( CFG_ATTRIBUTE_TEMPLATEE_RESOURCE, "" ));
		// When no template value was found, no rule is loaded at all.
		if( validValuesStrings.length > 0 ) {
			// With unequal counts (e.g. 2 templates, 3 processors), all templates are joined into
			// one shared set used by every processor. With equal counts, the i-th template goes to
			// the i-th processor. With a single processor, that set is also kept in validValues_.
			if( validValuesStrings.length != processerNames.length ) {
				Set allValidValues = new HashSet();
				for( int i =  0; i < validValuesStrings.length; i++ ) {
					UtilityFunctions.addAll( allValidValues, Tokenizer.split( validValuesStrings[i], "," ) );
				}
				// The HashSet removes duplicates, so the order of the values is not kept.
				validValues_ = ( String[] ) allValidValues.toArray( new String[ allValidValues.size() ] );
			} else if( 1 == processerNames.length ) {
				validValues_ = Tokenizer.split( validValuesStrings[0], "," );
			}
			for( int i =  0; i < processerNames.length; i++ ) {
				// The FieldProcessor element is selected by its name attribute. A name with no
				// element is logged and skipped.
				XMLData fieldProcessorXml = fieldProcessorListXml.getDocumentPart( 
						new XMLDataPathElement( CFG_FIELD_PROCESSOR, CFG_FIELD_PROCESSOR_NAME, processerNames[i] ));
				if( fieldProcessorXml != null ) {
					// Every clearing rule of this processor receives this same array object.
					String[] validValues =(  validValues_ != null ? validValues_ : Tokenizer.split( validValuesStrings[i], "," ));
					String metaDataId = fieldProcessorXml.getAttributeStringValue( CFG_METADATA_ID );
					IMetaData metadata = MetaDataRegistry.getInstance().getMetaData( metaDataId );
					// A processor whose metadata is not registered is logged and skipped.
					if( metadata != null ) {
						IFieldsMetaData fieldsMetaData = metadata.getFieldsMetaData();
						String reportManager = fieldProcessorXml.getAttributeStringValue( CFG_REPORT_MANAGER_NAME );
						String[] levelIds = Tokenizer.split( fieldProcessorXml.getAttributeStringValue( CFG_LEVEL_ID_LIST ), "," );
						String[] reportsWithProcessorsInSource = fieldProcessorXml.getAttributeArrayValue( CFG_REPORTS_WITH_PROCESSOR_IN_SOURCE );
						String[] reportsWithProcessorsInListener = fieldProcessorXml.getAttributeArrayValue( CFG_REPORTS_WITH_PROCESSOR_IN_LISTENER );
						// Proxy report names fill the client slot and source report names fill the
						// server slot, matching the constructor's parameter order.
						FieldProcessorAdaptabilityInfo adaptabilityInfo = new FieldProcessorAdaptabilityInfo(
								processerNames[i],
								validValues,
								reportManager,
								reportsWithProcessorsInListener,
								reportsWithProcessorsInSource,
								levelIds );
						ISizedIterator szIt = fieldProcessorXml.getDocumentPartsByTagName( CFG_FIELD_CLEARING_RULE );
						// One clearing rule is built for each FieldClearingRule child, in document
						// order.
						IRPTFieldProcessorRule rules[] = new IRPTFieldProcessorRule[ szIt.size() ];
						for( int j= 0; j < rules.length; j++ ) {
							XMLData clearingRuleXml = ( XMLData )szIt.next();
							String fieldToCheck = clearingRuleXml.getAttributeStringValue( CFG_FIELD_TO_CHECK );
							String[] fieldsToClear = clearingRuleXml.getAttributeArrayValue( CFG_FIELDS_TO_CLEAR );
							rules[j] = new RPTClearFieldProcessorRule( fieldToCheck, validValues, fieldsToClear, fieldsMetaData );
						}
						// FieldProcessorAdaptabilityInfo keeps Object identity for equals and
						// hashCode. A name listed twice therefore adds two entries, and the first
						// one wins in lookups.
						fieldProcessorRules_.put(
								adaptabilityInfo,
								new RPTCompositeFieldProcessorRule( rules ));
					} else {
						GlobalSystem.getLogFacility().warning().write( 
								getPermissionId() + " permission: metadata '" + metaDataId + "' is not found" );
					}
				} else {
					GlobalSystem.getLogFacility().warning().write( 
							getPermissionId() + " permission: field processor '" + processerNames[i] + "' is not found" );
				}
			}
		} else {
			GlobalSystem.getLogFacility().warning().write( 
					getPermissionId() + " permission: any attribute valid attribute template was not found" );
		}
	}

	/**
	 * Returns values from resources by its names
	 * @param validValuesTemplateList list of names ( separated by ',' tokens )
	 * @param attributeTemplateResource resource to search values for names in
	 * @return values
	 * @throws BadResourceException if any of resources isn't found
	 * @throws XMLBadDataException if attribute templates resource is malformed
	 */
	protected String[] getValidValuesString(
			String validValuesTemplateList,
			String attributeTemplateResource )
	throws BadResourceException, XMLBadDataException {
		// Names without a template value are skipped. The result can then be shorter than the name
		// list, which makes loadResources join all values into one shared set.
		String[] validValuesTemplateNames = UtilityFunctions.getTokens( validValuesTemplateList, "," );
		Map attributes = XMLDataUtil.loadAttributeTemplateList( attributeTemplateResource );
		List validValuesStringsList = new ArrayList( validValuesTemplateNames.length );
		for( int i =  0; i < validValuesTemplateNames.length; i++ ) {
			String value =( String ) attributes.get( validValuesTemplateNames[i] );
			if( value != null ) {
				validValuesStringsList.add( value );
			} else {
				GlobalSystem.getLogFacility().warning().write( 
						getPermissionId() + " permission: " +
						" value for attribute template '" + validValuesTemplateNames[i] + "' is not found" );
			}
		}
		return ( String[] ) validValuesStringsList.toArray( new String[ validValuesStringsList.size() ] );
	}

	/**
	 * Checks configuration parameters ( validity and values )
	 * @throws IllegalArgumentException if some of required parameters isn't found
	 */
	protected void checkParameters() {
		IParameterContainer parameters = getParameters();
		// Null or empty parameters fail at once. Otherwise every required parameter is checked,
		// and all blank ones are reported together in one exception.
		if( parameters != null && parameters.getParameterCount() != 0 ) {
			String[] paramIds = getRequiredParameterIds();
			List emptyParams = null;
			for( int i =  0; i < paramIds.length; i++ ) {
				String id = paramIds[i];
				// This goes through the overridable getParameterValue, so subclasses can supply
				// values from elsewhere.
				Object value = getParameterValue( id );
				if( value == null || "".equals( value.toString().trim() )) {
					if( emptyParams == null ) {
						emptyParams = new ArrayList();
					}
					emptyParams.add( id );
				}
			}
			if( emptyParams != null ) {
				throw new IllegalArgumentException(
						"Parameter" + ( emptyParams.size() > 1 ? "s " : " " ) +
						emptyParams + " cannot be empty" );
			}
		} else {
			throw new IllegalArgumentException( "Permission parameters isn't found" );
		}
	}

	/**
	 * Returns parameters identificators which required
	 * to proceed initialization
	 * @return parameters identificators
	 */
	protected String[] getRequiredParameterIds() {
		return new String[] {
				FIELD_PROCESSOR_RESOURCE,
				FIELD_PROCESSOR_LIST,
				VALID_VALUES_TEMPLATE_LIST };
	}

	/**
	 * Returns permission parameter value by its identificator
	 * @param paramId parameter identificator
	 * @return parameter value
	 */
	protected Object getParameterValue( String paramId ) {
		// Requires getParameters() to be non-null. checkParameters ensures this before loading.
		return getParameters().getParameterValue( paramId );
	}

	/**
	 * Context object to store information
	 * about validation context
	 */ 
	static class FieldProcessorAdaptabilityInfo {

		/**
		 * Rule name
		 */
		private String name_;

		/**
		 * Valid values list
		 */
		private String[] validValues_;

		/**
		 * Manager name
		 */
		private String reportManager_;

		/**
		 * Reports to apply rule to on client
		 * '?&#42;' wildcards are possible
		 */
		private String[] reportsWithFieldProcessorOnClient_;

		/**
		 * Reports to apply rule to on server
		 * '&#42;?' wildcards are possible
		 */
		private String[] reportsWithFieldProcessorOnServer_;

		/**
		 * Identificators of the levels to apply rule to
		 */
		private String[] levelIds_;

		/**
		 * Constructs new RPTFieldProcessorPermission.FieldProcessorAdaptabilityInfo instance
		 */
		public FieldProcessorAdaptabilityInfo(
				String name,
				String[] validValues,
				String reportManager,
				String[] reportsWithFieldProcessorOnClient,
				String[] reportsWithFieldProcessorOnServer,
				String[] levelIds ) {
			name_ = name;
			validValues_ = validValues;
			reportManager_ = reportManager;
			reportsWithFieldProcessorOnClient_ = reportsWithFieldProcessorOnClient;
			reportsWithFieldProcessorOnServer_ = reportsWithFieldProcessorOnServer;
			levelIds_ = levelIds;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return name_ + ": " + UtilityFunctions.arrayToString( validValues_, "," ) + ";";
		}

		/**
		 * Checks whether rule is applicable for given manager, report and level
		 * @param isOnServer whether rule is requested for the server side
		 * @return is applicable
		 */
		public boolean isApplicableFor(
				String manager,
				String report,
				String levelId,
				boolean isOnServer ) {
			// The manager and report names must match first, and then the level. On the client
			// side, a report that matches a server pattern is excluded, so a rule applied on the
			// server is not applied again on the client.
			boolean applicable = false;
			if( UtilityFunctions.isStringLike( manager, reportManager_ )
					&&(
							( isOnServer && match( report, reportsWithFieldProcessorOnServer_ ))
							|| ( !isOnServer
									 && !match( report, reportsWithFieldProcessorOnServer_ )
									 && match( report, reportsWithFieldProcessorOnClient_ )))
			) {
				applicable = match( levelId, levelIds_ );
			}
			return applicable;
		}

		/**
		 * Checks whether test string matches any of patterns
		 * @return true if any pattern matches
		 */
		private boolean match( String testString, String[] patterns ) {
			boolean result = false;
			// Stops at the first matching pattern. An empty pattern array never matches.
			for( int i =  0; i < patterns.length && !result; i++ ) {
				result = UtilityFunctions.isStringLike( testString, patterns[i] );
			}
			return result;
		}

	}

}
