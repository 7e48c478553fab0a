package com.zalrizo.util.defaulting;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

/**
 * Generic defaulter exception. Each error is identified by an error code and
 * may carry details that are available as substitutions through the
 * {@link #getValueProvider() value provider}.
 * 
 * @see com.zalrizo.util.defaulting.DefaulterCompositeException
 */
public class DefaulterException extends InfraException
{
	//============================================================================
	// Substitutions' text constants
	//============================================================================

	/** Standard field substitution name - field name. */
	protected static final String FIELD_NAME = "fieldName";
	
	/** Standard field substitution name - field value. */
	protected static final String FIELD_VALUE = "fieldValue";

	/** Standard field substitution name - data type. */
	protected static final String FIELD_TYPE = "fieldType";

	/** Standard action substitution name. */
	protected static final String ACTION_TYPE = "actionType";

	/** Standard expression substitution name - expression text itself. */
	protected static final String EXPRESSION = "expression";

	/** Standard class name substitution name. */
	protected static final String CLASS_NAME = "className";

	/** Standard text message substitution name. */
	protected static final String ERROR_MESSAGE = "message";

	/** Standard required class name substitution name. */
	protected static final String REQUIRED_CLASS_NAME = "requiredClassName";

	//============================================================================
	// Error codes
	//============================================================================

	private static final String TYPE_IS_NOT_SUPPORTED_ERROR = "TypeIsNotSupported";

	/**
	 * These codes are passed to the superclass constructor as the error code, so changing a value
	 * changes the code the exception reports.
	 */
	private static final String TEMPLATE_UNDEFINED_ERROR = "TemplateUndefinedError";

	private static final String SET_VALUE_ERROR = "SetValueError";
	
	private static final String ACTION_EXECUTION_ERROR = "ActionExecutionError";
	
	private static final String RULE_EVALUATION_ERROR = "RuleEvaluationError";
	
	private static final String FIELD_ACTION_EXECUTION_ERROR = "FieldActionExecutionError";
	
	private static final String EXPRESSION_EVALUATION_ERROR = "ExpressionEvaluationError";
	
	private static final String FIELD_NAME_IS_EMPTY_ERROR = "FieldNameIsEmpty";
	
	private static final String INVALID_EXPRESSION_ERROR = "InvalidExpression";
	
	private static final String EXPRESSION_IS_EMPTY_ERROR = "ExpressionIsEmpty";
	
	private static final String TEXT_FORMAT_IS_EMPTY_ERROR = "TextFormatIsEmpty";
	
	private static final String VALUES_ARE_EMPTY_ERROR = "ValuesAreEmpty";
	
	private static final String ERROR_MESSAGE_IS_EMPTY_ERROR = "ErrorMessageIsEmpty";
	
	private static final String INVALID_EXPR_IMPL_CLASS_ERROR = "InvalidExprImplClass";
	
	private static final String INVALID_VALUE_PROVIDER_IMPL_CLASS_ERROR = "InvalidValueProviderImplClass";
	
	private static final String INVALID_CUSTOM_ACTION_IMPL_CLASS_ERROR = "InvalidCustomActionImplClass";
	
	private static final String INVALID_VALUES_PROVIDER_IMPL_CLASS_ERROR = "InvalidValuesProviderImplClass";
	
	private static final String UNKNOWN_ACTION_TYPE_ERROR = "UnknownActionType";
	
	private static final String VALUE_PROVIDER_IS_NULL_CLASS = "ValueProviderIsNull";
	
	private static final String CUSTOM_ACTION_CLASS_NAME_IS_NULL = "CustomActionClassNameIsNull";
	
	private static final String VALUES_PROVIDER_IS_NULL_CLASS = "ValuesProviderIsNull";
	
	private static final String CONFIGURATION_IS_NULL_ERROR = "ConfigurationIsNull";
	
	private static final String RECURSIVE_SELF_INCLUDE_ERROR = "RecursiveSelfInclude";
	
	private static final String MISSING_XML_DATA_ERROR = "MissingXMLData";
	
	private static final String METADATA_IS_NULL_ERROR = "MetadataIsNull";
	
	private static final String EDITOR_ERROR = "EditorError";
	
	private static final String REGULAR_EXPRESSION_ERROR = "InvalidRegularExpression";
	//============================================================================
	
	/** A field name that resulted in an error. */
	protected String fieldName_;

	/** A field value that resulted in an error. */
	protected String fieldValue_;

	/** A field type related to the error. */
	protected String fieldType_;

	/** A type name of a defaulter action related to the error. */
	protected String actionType_;
	
	/** An expression string related to the error. */
	protected String expression_;
	
	/** A name of the class which is causing the error. */
	protected String className_;

	/** A name of the required class. */
	protected String requiredClassName_;

	/** A text message. */
	protected String message_;
	
	//============================================================================
	// Instance creation methods
	//============================================================================

	/**
	 * Creates a new instance of the defaulter exception with the specified
	 * error code.
	 * 
	 * @param
	 *     errorCode Error code.
	 */
	protected DefaulterException( String errorCode )
	{
		// The constructors are protected, so instances come from the static factory methods or
		// from subclasses.
		super( errorCode );
	}
		
	/**
	 * Creates a new instance of the defaulter exception with the specified error
	 * code and the exception that caused it.
	 * 
	 * @param errorCode
	 *     Error code.
	 * @param triggeringException
	 *     Exception that caused this one.
	 */
	protected DefaulterException( String errorCode, Throwable triggeringException )
	{
		super( errorCode, triggeringException );
	}
		
	/**
	 * Creates a new instance from the exception that caused it.
	 * 
	 * @param triggeringException
	 *     Exception that caused this one.
	 */
	protected DefaulterException( Throwable triggeringException )
	{
		super( triggeringException );
	}
		
	/**
	 * Creates an exception error that occurs when the defaulter
	 * configuration is <code>null</code>.
	 * 
	 * @return
	 *     A newly created instance of the configuration error.
	 * @see IDefaulter
	 * @see Defaulter#setDefaulterRules(com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer) 
	 */
	public static DefaulterException createConfigurationIsNullError()
	{
		return new DefaulterException( CONFIGURATION_IS_NULL_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when a field name is empty.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createFieldNameIsEmptyError()
	{
		return new DefaulterException( FIELD_NAME_IS_EMPTY_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when values are empty.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createValuesAreEmptyError()
	{
		return new DefaulterException( VALUES_ARE_EMPTY_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when an include template is
	 * undefined.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createIncludeTemplateUndefinedError()
	{
		return new DefaulterException( TEMPLATE_UNDEFINED_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when an error message is empty.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createErrorMessageIsEmptyError()
	{
		return new DefaulterException( ERROR_MESSAGE_IS_EMPTY_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when a defaulter expression string
	 * is invalid.
	 * 
	 * @param expression
	 *     The invalid expression string.
	 * @param triggeringException
	 *     The underlying error.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createInvalidExpressionError( String expression, Throwable triggeringException )
	{
		// triggeringException must not be null, because its message is read below.
		DefaulterException ex = new DefaulterException( INVALID_EXPRESSION_ERROR, triggeringException );
		ex.expression_ = expression;
		String message = triggeringException.getMessage();
		// When the cause has no message, its class name is used instead, so the "message"
		// substitution always has text.
		ex.message_ = (message != null) ? message : triggeringException.getClass().getName();
		return ex;
	}
		
	/**
	 * Creates an exception error that occurs when an expression is empty.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createExpressionIsEmptyError()
	{
		return new DefaulterException( EXPRESSION_IS_EMPTY_ERROR );
	}
		
	/**
	 * Creates an exception error that occurs when a data type is not supported.
	 * 
	 * @param
	 *     fieldType
     *     Name of the data type that is not supported.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createTypeIsNotSupportedError( String fieldType )
	{
		DefaulterException ex = new DefaulterException( TYPE_IS_NOT_SUPPORTED_ERROR );
		ex.fieldType_ = fieldType;
		return ex;
	}
		
	/**
	 * Creates an exception error that occurs when required data is missing in
	 * an XML representation.
	 * 
	 * @param dataDescription
	 *     Description of the missing data.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createMissingXMLDataError( String dataDescription )
	{
	    DefaulterException ex = new DefaulterException( MISSING_XML_DATA_ERROR );
	    ex.message_ = dataDescription;
	    return ex;
	}
		
	/**
	 * Creates an exception error that occurs when a required attribute is
	 * missing in an XML representation.
	 * 
	 * @param attributeName
	 *     Name of missing attribute.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createMissingXMLAttributeError( String attributeName )
	{
	    // For example, the attribute name "id" gives the message "id attribute".
	    return createMissingXMLDataError( attributeName + " attribute" );
	}
		
	/**
	 * Creates an exception error that occurs when a text format is empty.
	 * 
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createTextFormatIsEmptyError()
	{
		return new DefaulterException( TEXT_FORMAT_IS_EMPTY_ERROR );
	}

	/**
	 * Creates an exception error that occurs when an expression implementation
	 * class is invalid.
	 * 
	 * @param
	 *     classType Name of the implementation class.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createInvalidExpressionImplClassError( String classType )
	{
		DefaulterException ex = new DefaulterException( INVALID_EXPR_IMPL_CLASS_ERROR );
		ex.className_ = classType;
		return ex;
	}

	/**
	 * Creates an exception error that occurs when a value provider
	 * implementation class is invalid.
	 * 
	 * @param
	 *     classType Name of the implementation class.
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createInvalidValueProviderImplClassError( String classType )
	{
		DefaulterException ex = new DefaulterException( INVALID_VALUE_PROVIDER_IMPL_CLASS_ERROR );
		ex.className_ = classType;
		return ex;
	}

    /**
     * Creates an exception error that occurs when a custom action
     * implementation class is invalid.
     * 
     * @param className
     *     Name of the custom action class.
     * @return
     *     A newly created instance of the error.
     */
    public static DefaulterException createInvalidCustomActionImplClassError( String className )
    {
        DefaulterException ex = new DefaulterException( INVALID_CUSTOM_ACTION_IMPL_CLASS_ERROR );
        ex.className_ = className;
        return ex;
    }
		
    /**
     * Creates an exception error that occurs when an unrecognized type of
     * action is encountered.
     * 
     * @param actionType
     *     The unknown type of action.
     * @return
     *     A newly created instance of the error.
     */
	public static DefaulterException createUnknownActionTypeError( String actionType )
	{
		DefaulterException ex = new DefaulterException( UNKNOWN_ACTION_TYPE_ERROR );
		ex.actionType_ = actionType;
		return ex;
	}

	/**
	 * Creates an exception error that occurs when an unexpected error
	 * happens during a defaulter rule evaluation.
	 * 
	 * @param
	 *     triggeringException
	 *     A chained exception
	 * @return
	 *     A newly created instance of the error.
	 */
	public static DefaulterException createRuleEvaluationError( Throwable triggeringException )
	{
		// triggeringException must not be null, because its message is read below.
		DefaulterException ex = new DefaulterException( RULE_EVALUATION_ERROR, triggeringException );
		String message =  triggeringException.getMessage();
        // When the cause has no message, its class name is used instead.
        ex.message_ = (message != null) ? message : triggeringException.getClass().getName();
		return ex;
	}

	/**
	 * Creates an exception error that occurs when rules include themselves
	 * recursively.
	 * 
     * @param resourceLocation
     *     Location of the include causing recursive inclusion.
     * @param cycle
     *     Text of the recursive inclusion cycle.
	 * @return
	 *     A newly created instance of the error.
	 */
    public static DefaulterException createSelfIncludeError( String resourceLocation, String cycle )
    {
        DefaulterException ex = new DefaulterException( RECURSIVE_SELF_INCLUDE_ERROR );
        // The include location becomes the message, and the cycle text goes into the "expression"
        // substitution. Defaulter formats the cycle as one " - " line per location.
        ex.message_ = resourceLocation;
        ex.expression_ = cycle;
        return ex;
    }

    /**
     * Creates an exception error that occurs when an unexpected error
     * happens during the defaulter action execution.
     * 
     * @param actionType
     *     Type of the action that resulted in an error.
     * @param triggeringException
     *     Chained exception for detail value extraction.
     * @return
     *     A newly created instance of the error.
     */
	public static DefaulterException createActionExecutionError( Object actionType, Throwable triggeringException )
	{
		// Both arguments must be non-null, because actionType.toString() and the cause's
		// getMessage() are called.
		DefaulterException ex = new DefaulterException( ACTION_EXECUTION_ERROR, triggeringException );
		ex.actionType_ = actionType.toString();
		String message =  triggeringException.getMessage();
        // When the cause has no message, its class name is used instead.
        ex.message_ = (message != null) ? message : triggeringException.getClass().getName();
		return ex;
	}

    /**
     * Creates an exception error that occurs when an unexpected error
     * happens during the field defaulter action execution.
     * 
     * @param actionType
     *     Type of the action that resulted in an error.
     * @param fieldName
     *     Name of the field being processed.
     * @param triggeringException
     *     Chained exception for detail value extraction.
     * @return
     *     A newly created instance of the error.
     */
	public static DefaulterException createFieldActionExecutionError(
	    Object actionType, Object fieldName, Throwable triggeringException
    )
    {
        // actionType, fieldName and triggeringException must all be non-null, because each one is
        // dereferenced.
        DefaulterException ex = new DefaulterException( FIELD_ACTION_EXECUTION_ERROR, triggeringException );
        ex.actionType_ = actionType.toString();
        ex.fieldName_ = fieldName.toString();
        String message =  triggeringException.getMessage();
        ex.message_ = (message != null) ? message : triggeringException.getClass().getName();
        return ex;
    }

    /**
     * Creates an exception error that occurs when an expression evaluation
     * fails.
     *
     * @param expression
     *     Expression which caused the error.
     * @param triggeringException
     *     Chained exception for detail value extraction.
     * @return
     *     A newly created instance of the error.
	 */
	public static DefaulterException createExpressionEvaluationError( String expression, Throwable triggeringException )
	{
		// triggeringException must not be null, because its message is read below.
		DefaulterException ex = new DefaulterException( EXPRESSION_EVALUATION_ERROR, triggeringException );
		ex.expression_ = expression;
		String message =  triggeringException.getMessage();
        ex.message_ = (message != null) ? message : triggeringException.getClass().getName();
		return ex;
	}

    /**
     * Creates an exception error that occurs when setting a field value
     * fails.
     * 
     * @param fieldName
     *     Name of the field whose value could not be set.
     * @param fieldValue
     *     A value that could not be set.
     * @param fieldType
     *     Type of the data field.
     * @return
     *     A newly created instance of the error.
     */
	public static DefaulterException createSetValueError( Object fieldName, Object fieldValue, String fieldType )
    {
        // fieldName and fieldValue must be non-null because of the toString() calls. fieldType may
        // be null.
        DefaulterException ex = new DefaulterException( SET_VALUE_ERROR );
        ex.fieldName_ = fieldName.toString();
        ex.fieldValue_ = fieldValue.toString();
        ex.fieldType_ = fieldType;
        return ex;
    }

    /**
     * Creates an exception error that occurs when a value provider is
     * <code>null</code>.
     * 
     * @return
     *     A newly created exception instance.
     */
    public static DefaulterException createValueProviderIsNullError()
    {
        return new DefaulterException( VALUE_PROVIDER_IS_NULL_CLASS );
    }

    /**
     * Creates an exception error that occurs when a custom action class name
     * is <code>null</code>.
     * 
     * @return
     *     A newly created exception instance.
     */
    public static DefaulterException createCustomActionClassNameIsNullError()
    {
        return new DefaulterException( CUSTOM_ACTION_CLASS_NAME_IS_NULL );
    }
    
    /**
     * Creates an exception error that occurs when a values provider
     * implementation class is invalid.
     * 
     * @param classType
     *     Name of the implementation class.
     * @return
     *     A newly created instance of the error.
     */
	public static DefaulterException createInvalidValuesProviderImplClassError( String classType )
    {
        DefaulterException ex = new DefaulterException( INVALID_VALUES_PROVIDER_IMPL_CLASS_ERROR );
        ex.className_ = classType;
        return ex;
    }
	
	/**
     * Creates an exception error that occurs when a values provider is
     * <code>null</code>.
     * 
     * @return
     *     A newly created exception instance.
     */
    public static DefaulterException createValuesProviderIsNullError()
    {
        return new DefaulterException( VALUES_PROVIDER_IS_NULL_CLASS );
    }
    
    
	/**
     * Creates an exception error that occurs when metadata is
     * <code>null</code>.
     * 
     * @return
     *     A newly created exception instance.
     */
    public static DefaulterException createMetaDataIsNullError()
    {
        return new DefaulterException( METADATA_IS_NULL_ERROR );
    }	
    
    /**
     * Creates an editor error whose substitution message is the given text, stored as is.
     */
    public static DefaulterException createEditorError( Throwable triggeringException, String message )
    {
        DefaulterException ex = new DefaulterException( EDITOR_ERROR, triggeringException );
		ex.message_ = message;
		return ex;
    }

    public static DefaulterException createEditorError( String message )
    {
        DefaulterException ex = new DefaulterException( EDITOR_ERROR );
		ex.message_ = message;
		return ex;
    }
    
    /**
     * Creates an invalid regular expression error whose substitution message is the given details,
     * stored as is.
     */
    public static DefaulterException createRegularExpressionError( String details )
    {
        DefaulterException ex = new DefaulterException( REGULAR_EXPRESSION_ERROR );
        ex.message_ = details;
        return ex;
    }
    
    //============================================================================
	// Error specific methods
	//============================================================================
	
	/**
	 * Returns the message stored with this exception.
	 * 
	 * @return
	 *     The stored message or <code>null</code>.
	 */
	public String getErrorMessage()
	{
		// This is null for errors whose factory sets no message.
		return message_;
	}

	//============================================================================
	// Internal methods
	//============================================================================

	protected IValueProvider getValueProvider()
	{
		// A new provider is returned on each call, and it reads the fields when asked, so later
		// changes to them are visible.
		return new IValueProvider() {
			
			public Object getValue( Object keyword )
			{
				// Keywords are matched with equals() on the constants, so a null or unknown
				// keyword yields null.
				if ( FIELD_NAME.equals( keyword )) {
					return fieldName_;
				}
				if ( FIELD_VALUE.equals( keyword )) {
					return fieldValue_;
				}
				if ( FIELD_TYPE.equals( keyword )) {
					return fieldType_;
				}
				if ( ACTION_TYPE.equals( keyword )) {
					return actionType_;
				}
				if ( EXPRESSION.equals( keyword )) {
					return expression_;
				}
				if ( CLASS_NAME.equals( keyword )) {
					return className_;
				}
				if ( REQUIRED_CLASS_NAME.equals( keyword )) {
					// No factory in this class sets requiredClassName_, so this returns null
					// unless a subclass assigns it.
					return requiredClassName_;
				}
				if ( ERROR_MESSAGE.equals( keyword )) {
					// This goes through getErrorMessage() so that an override, such as the
					// composite's joined messages, is used.
					return getErrorMessage();
				}
				return null;
			}
		};
	}
}
