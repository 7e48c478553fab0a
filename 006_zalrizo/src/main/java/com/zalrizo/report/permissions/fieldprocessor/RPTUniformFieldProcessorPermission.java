package com.zalrizo.report.permissions.fieldprocessor;

import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.RPTClearFieldProcessorRule;
import com.zalrizo.report.fields.processor.RPTCompositeFieldProcessorRule;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dataloader.Tokenizer;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Description: Field processors management. Every field processors rule validates fields by
 * specified valid values and clears other specified fields in case of incompatibility
 * of non-empty specified valid value and field value.
 * Field processors resource and list are taken from the configuration file.</p>
 * @see RPTFieldProcessorPermission
 */
public class RPTUniformFieldProcessorPermission extends RPTFieldProcessorPermission {

	/**
	 * Read from the security home directory, as securityHome + "/" + this name.
	 */
	public static final String CFG_RESOURCE_NAME = "FieldProcessorPermission.cfg";
	
	
	/**
	 * <p>Name of configuration parameter, which contains
	 * pathName or URI to resource file containing valid
	 * values for field proccessors</p>
	 */
	public static final String CFG_FIELD_PROCESSORS_RESOURCE_NAME = "fieldProcessorResource";

	/**
	 * <p>Name of configuration parameter to store
	 * list of field processors names which will be applied</p>
	 */
	public static final String CFG_FIELD_PROCESSOR_LIST = "fieldProcessorList";

	/**
	 * <p>Name of the parameter in configuration file, which contain all
	 * field processor's valid values</p>
	 */
	public final static String CFG_ALL_VALID_VALUES = "allValidValues";

	/**
	 * Internal parameter name
	 */
	protected static final String VALID_VALUES = "validValues";

	/**
	 * Field processors resources to load rules data from
	 */
	private static String FieldProcessorsResources_;

	/**
	 * Field processors to apply
	 */
	private static String FieldProcessorList_;

	/**
	 * <p>Value of parameter specified in configuration file,
	 * which contain all field processor's valid value names</p>
	 */
	private static String[] allValidValues_;

	static {
		// Runs once when the class is loaded. loadResources reads the file again for each
		// instance.
		loadConfig();
	}
	
	/**
	 * Constructs new RPTUniformFieldProcessorPermission instance
	 * @param appName application name
	 * @param id permission identificator
	 * @param parameters configuration parameters to be used
	 */
	public RPTUniformFieldProcessorPermission(String appName, String id, IParameterContainer parameters ) {
		super( appName, id, parameters );
	}

	/**
	 * Loads configuration
	 * @throws BadResourceException if failed to find configuration resources
	 * @throws XMLBadDataException if incoming XML data is malformed
	 * @throws XMLException in case of any unexpected XML-related exceptions
	 */
	protected void loadResources() 
	throws BadResourceException, XMLBadDataException, XMLException {
		// Rereads the shared static values before the superclass reads them through
		// getParameterValue.
		loadConfig();
		super.loadResources();
	}

	/**
	 * Loads configuration from configuration file
	 */
	protected static void loadConfig() {
		try {
			Configurator cfg = new Configurator(
					SecuritySystem.getSecurityHome() + "/" + CFG_RESOURCE_NAME
			);
			FieldProcessorsResources_ = cfg.getPropertyStringValue( CFG_FIELD_PROCESSORS_RESOURCE_NAME );
			FieldProcessorList_ = cfg.getPropertyStringValue( CFG_FIELD_PROCESSOR_LIST );
			String validValues = cfg.getPropertyStringValue( CFG_ALL_VALID_VALUES, "" );
			String[] validValuesArray = Tokenizer.split( validValues, "," );
			// Capacity is 1.5 times the token count, e.g. 10 values give 15. The set removes
			// duplicates and does not keep order.
			Set validValuesSet = new HashSet( ( int )( validValuesArray.length * 1.5 ));
			UtilityFunctions.addAll( validValuesSet, validValuesArray );
			allValidValues_ = ( String[] )validValuesSet.toArray(  new String[ validValuesSet.size() ] );
		} catch( BadConfigFileException ex ) {
			// Only logged. Static values not yet assigned keep their previous contents, which is
			// null before the first successful load.
			GlobalSystem.getLogFacility().error().write( ex );
		}
	}

	/**
	 * Returns all valid values
	 * @return all valid values
	 */
	public static String[] getAllValidValues() {
		return allValidValues_;
	}

	/**
	 * This operation should make valid values array to be common for all
	 * container-specific instances of field processing rules
	 */
	public void merging( BasePermission permission ) {
		// Both permissions must already have loaded their configuration, because validValues_ is
		// set only in loadResources. The other permission must be an
		// RPTUniformFieldProcessorPermission.
		if( equalsByName( permission )) {
			String[] validValues1 = validValues_;
			String[] validValues2 = (( RPTUniformFieldProcessorPermission )permission).validValues_;
			Set validValues = new HashSet( ( int )(( validValues1.length + validValues2.length ) * 1.5 ));
			UtilityFunctions.addAll( validValues, validValues1 );
			UtilityFunctions.addAll( validValues, validValues2 );
			this.validValues_ = ( String[] )validValues.toArray(  new String[ validValues.size() ] );
			// The union is published under the VALID_VALUES parameter, which getValidValuesString
			// reads.
			getParameters().setParameterValue( VALID_VALUES, new RPTFieldProcessorValidValues( this.validValues_ ));
			// Only this instance's stored rules are updated. Rules returned earlier by
			// getFieldProcessorRule are clones and keep their old values.
			for(
					Iterator processingRules = fieldProcessorRules_.values().iterator();
					processingRules.hasNext();
					)
			{
				IRPTFieldProcessorRule rule = ( IRPTFieldProcessorRule )processingRules.next();
				applyValidValuesToRule( rule, validValues_ );
			}
		}
	}

	/**
	 * Applies valid values to field-clear processing rules
	 * @param rule rule to apply valid value to
	 * @param validValues valid values to apply
	 */
	protected void applyValidValuesToRule( IRPTFieldProcessorRule rule, String[] validValues ) {
		// Composite rules are walked recursively. Rules of other types are left unchanged.
		if( rule instanceof RPTClearFieldProcessorRule ) {
			(( RPTClearFieldProcessorRule )rule).setValidValues( validValues );
		} else if( rule instanceof RPTCompositeFieldProcessorRule ) {
			RPTCompositeFieldProcessorRule compositeRule =( RPTCompositeFieldProcessorRule )rule;
			for( int i =  0, count = compositeRule.getRulesCount(); i < count; i++ ) {
				applyValidValuesToRule( compositeRule.getRuleAt( i ), validValues );
			}
		}
	}

  /* (non-Javadoc)
	 * @see com.zalrizo.report.permissions.fieldprocessor.RPTFieldProcessorPermission#getValidValuesString(java.lang.String, java.lang.String)
	 */
	protected String[] getValidValuesString(String validValuesTemplateList, String attributeTemplateResource) {
		// Always exactly one string, taken from the VALID_VALUES parameter, which must be set;
		// both arguments are ignored. With several processors the counts then differ, so all
		// processors share the split values.
		return new String[] { getParameterValue( VALID_VALUES ).toString() };
	}

	/**
	 * Returns required parameter identificators for this permission type
	 * @return required parameter identificators
	 */
	protected String[] getRequiredParameterIds() {
		// Both values come from the static configuration file, so the check fails when the file
		// lacks them.
		return new String[] {
				CFG_FIELD_PROCESSORS_RESOURCE_NAME,
				CFG_FIELD_PROCESSOR_LIST,
		};
	}

	/*
	 * @see com.zalrizo.report.permissions.fieldprocessor.RPTFieldProcessorPermission#getParameterValue(java.lang.String)
	 */
	public Object getParameterValue( String paramId ) {
		// Only these exact constant objects, or the equal interned base-class constants, hit the
		// static values. Any other String goes to the parameter container.
		Object retVal;
		// comparison by references is correct
		if( paramId == CFG_FIELD_PROCESSORS_RESOURCE_NAME ) {
			retVal = FieldProcessorsResources_;
		} else if( paramId == CFG_FIELD_PROCESSOR_LIST ) {
			retVal = FieldProcessorList_;
		} else {
			retVal = getParameters().getParameterValue( paramId );
		}
		return retVal;
	}

}
