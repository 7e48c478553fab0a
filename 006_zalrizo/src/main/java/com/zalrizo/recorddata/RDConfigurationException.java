/*
 * Builds configuration errors for record-data metadata setup through static factory methods. Each
 * factory starts from the no-argument constructor and replaces its UnknownError code with a
 * specific one. It then fills at most one detail field or a triggering exception. getValueProvider
 * exposes those details by lookup key, so text keyed by the error code can pull in the missing
 * attribute name, resource name, attribute value, joined attribute list or the triggering
 * exception's message.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;

/**
* Exception for RDF metadata configuration errors.
*/
public class RDConfigurationException extends RDException {

	/**
	 * Error codes passed to setErrorCode; each factory below uses one of these, and the
	 * no-argument constructor defaults to UnknownError.
	 */
	protected  static final String UNKNOWN_ERROR = "UnknownError";
	protected static final String FIELDS_METADATA_RESOURCE_NOT_SPECIFIED = "FieldsMetadataResourceNotSpecified";
	protected static final String FIELDS_METADATA_RESOURCE_READING_ERROR = "FieldsMetadataResourceReadingError";
	protected static final String FIELDS_METADATA_RESOURCE_PARSING_ERROR = "FieldsMetadataResourceParsingError";
	protected static final String NAME_NOT_SPECIFIED_ERROR = "NameNotSpecified";
	protected static final String DEFAULT_FIELDS_METADATA_NAME_NOT_SPECIFIED_ERROR = "DefaultFieldsMetadataNameNotSpecified";
	protected static final String DEFAULT_FIELDS_METADATA_NOT_FOUND_ERROR = "DefaultFieldsMetadataNotFound";
	protected static final String CONTEXT_ASSIGNER_INSTANTIATION_ERROR = "ContextAssignerInstantiationError";
	protected static final String RECORD_IMPLEMENTATION_INSTANTIATION_ERROR = "RecordImplementationInstantiationError";
	protected static final String ADJACENT_RECORD_FACILITY_NAME_NOT_SPECIFIED_ERROR = "AdjacentRecordFacilityNameNotSpecified";
    protected static final String MUTUALLY_EXCLUSIVE_ATTRIBUTES_ERROR = "MutuallyExclusiveAttributes";

    /**
     * Lookup keys understood by getValueProvider; any other key yields null from this class's
     * provider.
     */
    private static final String ATTRIBUTE = "attribute";
    private static final String ERROR = "error";
    private static final String RESOURCE_NAME = "resourceName";
    private static final String ATTRIBUTE_VALUE = "attributeValue";
    private static final String ATTRIBUTES_LIST = "attributesList";

    /**
     * Detail fields; a factory sets at most one of them, so the others stay null and their keys
     * resolve to null.
     */
    protected String notSpecifiedAttributeName_;
    protected String resourceName_;
    protected String attributeValue_;
    protected String[] attributesList_;

	public RDConfigurationException() {
		super();

		setErrorCode( UNKNOWN_ERROR );
	}

	/**
	 * Only records the cause; it sets no error code, unlike the no-argument constructor, and none
	 * of the factories below calls it.
	 */
	public RDConfigurationException( final Throwable rethrownException ) {
		setTriggeringException( rethrownException );
	}

	public static RDConfigurationException createFieldsMetaDataResourceNotSpecifiedException() {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( FIELDS_METADATA_RESOURCE_NOT_SPECIFIED );
	    // Records which configuration attribute was missing, so the attribute key can report it.
	    retVal.notSpecifiedAttributeName_ = RDDefs.CFG_FIELDS_METADATA_RESOURCE;

		return retVal;
	}

	public static RDConfigurationException createNameNotSpecifiedException() {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( NAME_NOT_SPECIFIED_ERROR );
		// NAME is the inherited name constant, so the attribute key reports that string itself
		// rather than a configured value.
		retVal.notSpecifiedAttributeName_ = NAME;

		return retVal;
	}

	public static RDConfigurationException createFieldsMetaDataReadingException( String resourceName ) {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( FIELDS_METADATA_RESOURCE_READING_ERROR );
	    retVal.resourceName_ = resourceName;

		return retVal;
	}

	public static RDConfigurationException createFieldsMetaDataParsingException( Throwable rethrownException ) {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( FIELDS_METADATA_RESOURCE_PARSING_ERROR );
		// The cause's message is what the error key later returns.
		retVal.setTriggeringException( rethrownException );

		return retVal;
	}

	public static RDConfigurationException createDefaultFieldsMetaDataNameNotSpecifiedException() {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( DEFAULT_FIELDS_METADATA_NAME_NOT_SPECIFIED_ERROR );
	    retVal.notSpecifiedAttributeName_ = RDDefs.CFG_DEFAULT_FIELDS_METADATA_NAME;

		return retVal;
	}

	public static RDConfigurationException createDefaultFieldsMetaDataNotFoundException( final String name ) {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( DEFAULT_FIELDS_METADATA_NOT_FOUND_ERROR );
		// The configured default name that could not be found, reported under the attributeValue
		// key.
		retVal.attributeValue_ = name;

		return retVal;
	}

	public static RDConfigurationException createContextAssignerInstantiationException( Throwable rethrownException ) {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( CONTEXT_ASSIGNER_INSTANTIATION_ERROR );
		retVal.setTriggeringException( rethrownException );

		return retVal;
	}

    public static RDConfigurationException createMutuallyExclusiveAttributesException(String[] attributesList) {
        RDConfigurationException retVal = new RDConfigurationException();
        retVal.setErrorCode(MUTUALLY_EXCLUSIVE_ATTRIBUTES_ERROR);
        // The array reference is stored as given; the attributesList key passes it to
        // UtilityFunctions.arrayToString with a comma-and-space separator.
        retVal.attributesList_ = attributesList;

        return retVal;
    }
    
	public static RDConfigurationException createRecordImplementationInstantiationException( Throwable rethrownException ) {
		RDConfigurationException retVal = new RDConfigurationException();
		retVal.setErrorCode( RECORD_IMPLEMENTATION_INSTANTIATION_ERROR );
		retVal.setTriggeringException( rethrownException );

		return retVal;
	}

	/**
	 * Each call returns a new provider that reads the fields when a key is looked up, so values
	 * are not captured at creation time.
	 */
	@Override
    public IValueProvider getValueProvider() {
		return new IValueProvider() {
			public Object getValue(Object key) {
				// Keys are compared with equals against the constants above, so matching is exact
				// and case-sensitive.
				if( key.equals( ATTRIBUTE ) ) {
					return getNotSpecifiedAttributeName();
				} else if ( key.equals( ERROR ) ) {
					return getTriggeringExceptionMessage();
				} else if ( key.equals( RESOURCE_NAME ) ) {
                    return getResourceName();
				} else if ( key.equals( ATTRIBUTE_VALUE ) ) {
					return getAttributeValue();
                } else if ( key.equals( ATTRIBUTES_LIST ) ) {
                    return UtilityFunctions.arrayToString( attributesList_, ", " );
                }
				// Unknown keys return null, including the name key that RDException's provider
				// handles, because this override does not delegate to super.
				return null;
			}
		};
	}

	public String getNotSpecifiedAttributeName() {
		return notSpecifiedAttributeName_;
	}
	
	public String getResourceName() {
		return resourceName_;
	}
	
	public String getAttributeValue() {
		return attributeValue_;
	}
}
