package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldValidValuesConfigurableProvider;
import com.zalrizo.util.defaulting.IFieldValidValuesProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.defaulting.IFieldValueProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks value of the field.
 */
public class DefaulterCheckValueAction extends AbstractDefaulterFieldAction implements IDefaulterValidationAction {

	public static final Object ACTION_TYPE = "Check";

	public static final String CHECK = "check";
	public static final String CHECK_TYPE = "checkType";
	public static final String CHECK_VALUE = "checkValue";
	public static final String CHECK_VALUE_BY_PROVIDER = "checkValueByProvider";
	public static final String CHECK_VALUES = "checkValues";
	public static final String CHECK_VALUES_BY_PROVIDER = "checkValuesByProvider";

	/**
	 * Maps each performer type key to the check that runs for it. Every factory sets
	 * performerType_ to one of these keys, so performActionImpl always finds an entry. The map is
	 * filled once here and only read afterwards.
	 */
	private static Map<String, IPerformer> Performers_ = new HashMap<String, DefaulterCheckValueAction.IPerformer>();
	static {
		Performers_.put(CHECK, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				// An empty field is the only failure for CHECK. The message, the warning flag and
				// the break flag all come from the action.
				if (action.isFieldEmpty(helper))
					throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
			}
		});
		Performers_.put(CHECK_TYPE, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				// An empty field passes this check, because emptiness is only enforced by CHECK.
				// The type guard repeats the rule applied in createCheckTypeAction.
				if (!action.isFieldEmpty(helper) && Value.canHaveNumericRepresentation(action.getType())) {
					String s = helper.getValue(action.getFieldName()).toString();
					try {
						// Only success or failure of the conversion matters; the converted value
						// is discarded.
						Value.convertStringValueToNumeric(s, action.getType(), null);
					} catch (Throwable th) {
						// Any Throwable from the conversion, including runtime errors, is reported
						// as a validation failure.
						throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
					}
				}
			}
		});
		Performers_.put(CHECK_VALUE, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				// The comparison goes through eq, which compares string forms. A field value of
				// Integer 5 therefore matches the expected string "5". A null expected value
				// matches only a null field value.
				if (!eq(action.getValue(), helper.getValue(action.getFieldName())))
					throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
			}
		});
		Performers_.put(CHECK_VALUE_BY_PROVIDER, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				Object expectedValue = null;
				// The provider is created and cached on first use. A plain provider receives
				// providerParam_ on every call. A configurable one received it once in initialize.
				Object provider = action.getFieldValueProvider();
				// getFieldValueProvider returns one of the two provider types or throws, so the
				// cast in the else branch cannot fail.
				if (provider instanceof IFieldValueProvider)
					expectedValue = ((IFieldValueProvider)provider).getValue(action.getFieldName(), helper, action.providerParam_);
				else
					expectedValue = ((IFieldValueConfigurableProvider)provider).getValue(action.getFieldName(), helper);
				if (!eq(expectedValue, helper.getValue(action.getFieldName())))
					throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
			}
		});
		Performers_.put(CHECK_VALUES, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				// values_ is never null here because the factory rejects null. An empty array
				// makes every ordinary field value fail.
				if (!equalsToOneOf(helper, action.getFieldName(), action.getValues()))
					throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
			}
		});
		Performers_.put(CHECK_VALUES_BY_PROVIDER, new IPerformer() {
			public void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException {
				Object[] validValues = null;
				Object provider = action.getFieldValuesProvider();
				if (provider instanceof IFieldValidValuesProvider)
					validValues = ((IFieldValidValuesProvider)provider).getValidValues(action.getFieldName(), helper, action.providerParam_);
				else
					validValues = ((IFieldValidValuesConfigurableProvider)provider).getValidValues(action.getFieldName(), helper);
				// A null result from the provider gives no allowed values, so the check fails.
				if (!equalsToOneOf(helper, action.getFieldName(), validValues))
					throw new DefaulterValidationException(action.getErrorMessage(helper), action.isWarning(), action.isBreakingExecution());
			}
		});
	}

	private String performerType_;
 	private String errorMessage_;
 	private boolean isWarning_;
 	/**
 	 * Stays 0 unless createCheckTypeAction sets it. It takes part in equals and in the generated
 	 * messages.
 	 */
 	private int type_ = 0;
	private String value_;
	private String[] values_;
	private String fieldValueProviderClass_;
	private String fieldValuesProviderClass_;
	/**
	 * Used by whichever provider path the performer type selects. An action only ever has one
	 * performer type.
	 */
	private Object providerParam_;
	private XMLData advancedProviderParams_;
	/**
	 * Holds the first provider creation failure, so later calls rethrow the same exception instead
	 * of trying again.
	 */
	protected DefaulterException initializationException_;
	private IFieldValueProvider fieldValueProvider_;
	private IFieldValueConfigurableProvider advancedFieldValueProvider_;
	private IFieldValidValuesProvider fieldValuesProvider_;
	private IFieldValidValuesConfigurableProvider advancedFieldValuesProvider_;
	private boolean breakingExecution_;
	private boolean inverted_;

	/**
	 * Only the factory methods create instances, and each one sets performerType_. ifUndefinedOnly
	 * is always false because validation never writes the field.
	 */
	private DefaulterCheckValueAction(Object fieldName, String comment) throws DefaulterException {
		super(fieldName, false, comment);
	}

	/**
	 * Creates an instance of validation action that validates that value of the field is not empty.
	 * @param fieldName  Field name to validate.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is drived validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckValueAction(String fieldName, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK;
	 	action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
		return action;
	}

	/**
	 * Creates an instance of validation action that validates that value of the field can be represented in the internal system representation.
	 * @param fieldName  Field name to validate.
	 * @param type Field type for which numeric representation has to be tried to be got.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is drived validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckTypeAction(String fieldName, int type, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK_TYPE;
	 	action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
	 	// Only types that can have a numeric representation are supported.
	 	if (Value.canHaveNumericRepresentation(type))
	 		action.type_ = type;
	 	else
	 		throw DefaulterException.createTypeIsNotSupportedError(Value.convertTypeToString(type));
		return action;
	}

	/**
	 * Creates an instance of validation action that validates that value of the field equals to specified one.
	 * @param fieldName  Field name to validate.
	 * @param value Expected value.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is drived validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckValueAction(String fieldName, String value, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK_VALUE;
		action.value_ = value;
		action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
		return action;
	}

	/**
	 * Creates an instance of validation action that validates that value of the field equals to the one that might be got from specified value provider.
	 * @param fieldName  Field name to validate.
	 * @param fieldValueProviderClassName Name of the class that represents value of the field that shall be validated.
	 * @param param Custom parameter for the provider.
	 * @param advancedParams Custom advanced parameters for the provider.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is drived validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckValueByProviderAction(String fieldName, String fieldValueProviderClassName, Object param, XMLData advancedParams, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK_VALUE_BY_PROVIDER;
	 	action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
		// Only the class name is checked at creation. The class itself is loaded on the first
		// check, so a bad name fails there.
		if (fieldValueProviderClassName != null) {
			action.fieldValueProviderClass_ = fieldValueProviderClassName;
			action.providerParam_ = param;
			action.advancedProviderParams_ = advancedParams;
		} else
			throw DefaulterException.createValueProviderIsNullError();
		return action;
	}

	/**
	 * Creates an instance of validation action that validates that value of the field equals to one of the specified values.
	 * @param fieldName  Field name to validate.
	 * @param values a set of expected values.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is drived validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckValuesAction(String fieldName, String[] values, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK_VALUES;
	 	action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
		// An empty array is accepted here. The resulting action rejects every ordinary value.
		if (values != null)
			action.values_ = values;
		else
			throw DefaulterException.createValuesAreEmptyError();
		return action;
	}

	/**
	 * Creates an instance of validation action that validates that value of the field equals to one of the values that might be got from specified values provider.
	 * @param fieldName  Field name to validate.
	 * @param fieldValuesProviderClassName Name of the class that represents set of values for the field that shall be validated.
	 * @param param Custom parameter for the provider.
	 * @param advancedParams Custom advanced parameters for the provider.
	 * @param errorMessage Message to be passed together with the exception when the validation fails.
	 * @param inverted The validation fails when the check holds instead of when it does not.
	 * @param isWarning If field is derrived, validation exception shall be marked as warning.
	 * @param breakingExecution Flag indicating execution of rules should be broken after this action fails.
	 * @param comment Any text that describes the validation being performed by created validator.
	 */
	public static DefaulterCheckValueAction createCheckValuesByProviderAction(String fieldName, String fieldValuesProviderClassName, Object param, XMLData advancedParams, String errorMessage, boolean inverted, boolean isWarning, boolean breakingExecution, String comment) throws DefaulterException {
		DefaulterCheckValueAction action = new DefaulterCheckValueAction(fieldName, comment);
		action.inverted_ = inverted;
		action.performerType_ = CHECK_VALUES_BY_PROVIDER;
	 	action.errorMessage_ = errorMessage;
	 	action.isWarning_ = isWarning;
	 	action.breakingExecution_ = breakingExecution;
		if (fieldValuesProviderClassName != null) {
			action.fieldValuesProviderClass_ = fieldValuesProviderClassName;
			action.providerParam_ = param;
			action.advancedProviderParams_ = advancedParams;
		} else
			throw DefaulterException.createValuesProviderIsNullError();
		return action;
	}

	/**
	 * Gets type of the action.
	 * @return   A type of the action as an object.
	 */
	public Object getActionType() {
		return ACTION_TYPE;
	}

	/**
	 * Gets the type of the performer of the action.
	 * @return   A type of the action.
	 */
	public String getPerformerType() {
		return performerType_;
	}

	/**
	 * Gets the type of the field that value has to be compatible with.
	 * @return   Value type. 
	 */
	public int getType() {
		return type_;
	}

	/**
	 * Gets the value which field is compared with.
	 * @return   A value for comparing.
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * Gets description of value associated with field by its metadata or value itsefl.
	 * @param fieldMetaData Field metadata.
	 * @return  Description or value itself.
	 */
	public String getDescriptionOrValue(IFieldMetaData fieldMetaData) {
		String result = getValue();
		Object descr = fieldMetaData == null ? null : fieldMetaData.getValueDescription(result);
		// The description is trimmed, and a blank description falls back to the raw value.
		return descr != null && descr.toString().trim().length() > 0 ? descr.toString().trim() : result;
	}

	/**
	 * Gets the array of values that are allowed for.
	 * @return   Array of values for comparing.
	 */
	public String[] getValues() {
		return values_;
	}

	/**
	 * Gets array of value descriptions associated with values allowed for the field by its metadata if any values are specified by action explicitly.
	 * @param fieldMetaData Field metadata.
	 * @return  Array of value descriptions if they are available.
	 */
	public String[] getDescriptionsOrValues(IFieldMetaData fieldMetaData) {
		String[] result;
		// Without metadata the same values_ array is returned, not a copy.
		if (values_ != null && fieldMetaData != null) {
			result = new String[values_.length];
			for (int i = 0; i < result.length; i++) {
				Object descr = fieldMetaData.getValueDescription(values_[i]);
				// Unlike getDescriptionOrValue, the description is not trimmed. Only a zero-length
				// description falls back to the value.
				result[i] = descr != null && descr.toString().length() != 0 ? descr.toString() : values_[i];
			}
		} else
			result = values_;
		return result;
	}

	/**
	 * Gets name of the class that represents value of the field that shall be compared with the provided one.
	 * @return   qualified class name.
	 */
	public String getFieldValueProviderClassName() {
		return fieldValueProviderClass_;
	}

	/**
	 * Gets name of the class that represents set of values that are allowed for the field to be compared with.
	 * @return    name of the class that can provide allowed values.
	 */
	public String getFieldValuesProviderClassName() {
		return fieldValuesProviderClass_;
	}

	/**
	 * Gets custom parameter for advanced provider.
	 * @return   custom parameter .
	 */
	public Object getCustomProviderParam() {
		return providerParam_;
	}

	/**
	 * Gets custom advanced parameters for advanced provider.
	 * @return   advanced parameters as Xml data structure.
	 */
	public XMLData getCustomProviderAdvancedParams() {
		return advancedProviderParams_;
	}

	/**
	 * Gets an exception message associated with the action.
	 * @return    String that represents exception message.
	 */
	public String getErrorMessage() {
		return errorMessage_;
	}
	
	/**
	 * Get flag indicating execution of rules should be broken after this action fails.
	 * @return    <code>true</code> if execution of rules should be stoped when this action is failed.
	 */
	public boolean isBreakingExecution() {
		return breakingExecution_;
	}

	/**
	 * Get flag indicating if exception has to be rhown like a warning.
	 * @return    <code>true</code> if exteption has to be rhown like a warning.
	 */
	public boolean isWarning() {
		return isWarning_;
	}

	/**
	 * Overriden method of the <code>Object</code> class.<br>Defines equality of the action.
	 * @param obj the object to compare with.
	 * @return a result of comparison.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (obj instanceof DefaulterCheckValueAction) {
			DefaulterCheckValueAction action = (DefaulterCheckValueAction)obj;
			// Compares configuration only. Cached providers and initializationException_ are left
			// out, so equality does not depend on whether a provider has been created yet.
			// getFieldName() and performerType_ must be non-null.
			return getFieldName().equals(action.getFieldName()) &&
					performerType_.equals(action.performerType_) &&
					breakingExecution_ == action.breakingExecution_ &&
					isWarning_ == action.isWarning_ &&
					inverted_ == action.inverted_ &&
					type_ == action.type_ &&
					UtilityFunctions.propertiesEqual(errorMessage_, action.errorMessage_) &&
					UtilityFunctions.propertiesEqual(value_, action.value_) &&
					UtilityFunctions.propertiesEqual(values_, action.values_) &&
					UtilityFunctions.propertiesEqual(fieldValueProviderClass_, action.fieldValueProviderClass_) &&
					UtilityFunctions.propertiesEqual(fieldValuesProviderClass_, action.fieldValuesProviderClass_) &&
					UtilityFunctions.propertiesEqual(providerParam_, action.providerParam_) &&
					UtilityFunctions.propertiesEqual(advancedProviderParams_, action.advancedProviderParams_) &&
					UtilityFunctions.propertiesEqual(getComment(), action.getComment());
		}
		return false;
	}

	/**
	 * Gets string representation of the action.
	 * @param fieldsMetaData Metadata of fields for which the action is being performed.
	 * @param helper The defaulter helper for application of the action to encapsulation system specific logic of setting field value.
	 * @return   string that represents the action.
	 */
	public String toString(IFieldsMetaData fieldsMetaData, IDefaulterHelper helper) {
		IFieldMetaData fieldMetaData = fieldsMetaData == null ? null : fieldsMetaData.getFieldMetaDataById(getFieldName());
		StringBuffer result = new StringBuffer();
		result.append(getNamePrefix());
		// If no branch matches, only the name prefix is returned.
		if (CHECK.equals(performerType_))
			result.append(", value required");
		else if (CHECK_TYPE.equals(performerType_))
			result.append(" to be of type '").append(Value.convertTypeToString(type_)).append("'");
		else if (CHECK_VALUE.equals(performerType_))
			result.append(" to be '").append(getDescriptionOrValue(fieldMetaData)).append("'");
		else if (CHECK_VALUE_BY_PROVIDER.equals(performerType_))
			result.append(" to be same as provided by '").append(getFieldValueProviderClassName()).append("'");
		else if (CHECK_VALUES.equals(performerType_))
			result.append(" to be in [" + UtilityFunctions.arrayToString(getDescriptionsOrValues(fieldMetaData), ",")).append("]");
		else if (CHECK_VALUES_BY_PROVIDER.equals(performerType_))
			result.append(" to be in range provided by '").append(getFieldValuesProviderClassName()).append("'");
		return result.toString();
	}

	/**
	 * Performs this action.
	 * @param helper The defaulter helper for application of the action to encapsulation system specific logic of setting field value.
	 */
	protected void performActionImpl(IDefaulterHelper helper) throws Exception {
		// performerType_ is always a map key, since the constructor is private and every factory
		// sets it.
		IPerformer performer = Performers_.get(performerType_);
		if (!inverted_) {
			performer.perform(this, helper);
			return;
		}
		// Inverted: the check failing is the success, and the check holding the failure.
		try {
			performer.perform(this, helper);
		} catch (DefaulterValidationException ex) {
			return;
		}
		throw new DefaulterValidationException(getErrorMessage(helper), isWarning(), isBreakingExecution());
	}

	/**
	 * @return true if the validation fails when the check holds
	 */
	public boolean isInverted() {
		return inverted_;
	}

	/**
	 * Synchronized so that concurrent first checks create and initialize a single provider. The
	 * failure cache is shared with getFieldValuesProvider, but an action uses only one of them.
	 */
	protected synchronized Object getFieldValueProvider() throws DefaulterException {
		if (initializationException_ != null)
			throw initializationException_;
		// A null instance fails both instanceof tests and is reported as an invalid provider
		// class.
		if (fieldValueProvider_ == null && advancedFieldValueProvider_ == null) {
			Object provider = UtilityFunctions.instantiateObject(fieldValueProviderClass_);
			if (provider instanceof IFieldValueProvider)
				fieldValueProvider_ = (IFieldValueProvider)provider;
			else if (provider instanceof IFieldValueConfigurableProvider) {
				advancedFieldValueProvider_ = (IFieldValueConfigurableProvider)provider;
				// Runs once per action, with the same parameters the plain provider would receive
				// on each call.
				advancedFieldValueProvider_.initialize(providerParam_, advancedProviderParams_);
			} else {
				initializationException_ = DefaulterException.createInvalidValueProviderImplClassError(fieldValueProviderClass_);
				throw initializationException_;	
			}
		}
		return fieldValueProvider_ != null ? fieldValueProvider_ : advancedFieldValueProvider_;
	}

	/**
	 * Same lazy creation and failure caching as getFieldValueProvider, applied to the valid-values
	 * provider.
	 */
	protected synchronized Object getFieldValuesProvider() throws DefaulterException {
		if (initializationException_ != null)
			throw initializationException_;
		if (fieldValuesProvider_ == null && advancedFieldValuesProvider_ == null) {
			Object provider = UtilityFunctions.instantiateObject(fieldValuesProviderClass_);
			if (provider instanceof IFieldValidValuesProvider)
				fieldValuesProvider_ = (IFieldValidValuesProvider)provider;
			else if (provider instanceof IFieldValidValuesConfigurableProvider) {
				advancedFieldValuesProvider_ = (IFieldValidValuesConfigurableProvider)provider;
				advancedFieldValuesProvider_.initialize(providerParam_, advancedProviderParams_);
			} else {
				initializationException_ = DefaulterException.createInvalidValuesProviderImplClassError(fieldValuesProviderClass_);
				throw initializationException_;	
			}
		}
		return fieldValuesProvider_ != null ? fieldValuesProvider_ : advancedFieldValuesProvider_;
	}

	/**
	 *  Gets an error message that can be associated with validation result when this action fails.
	 *  @param helper The defaulter helper for access system specific data.
	 * @return    a string that represents an error message.<br>The message can explain wat exactly is bad in data validated.
	 */
	protected String getErrorMessage(IDefaulterHelper helper) throws DefaulterException {
		// An explicit message is formatted against the helper's field values. An empty message
		// counts as absent and falls back to a generated one.
		return errorMessage_ != null && errorMessage_.length() > 0 ? TextFormatter.defaultFormat(errorMessage_, helper, helper.getFieldsMetaData()) : createErrorMessage(helper);
	}

	/**
	 *  Creates an error message that can be associated with validation result when this action fails.<br>The error message is used when
	 *  it's not explicitly set.
	 *  @param helper The defaulter helper for access system specific data.
	 * @return    a string that represents an error message.<br>The message can explain wat exactly is wrong in data validated.
	 */
	protected String createErrorMessage(IDefaulterHelper helper) throws DefaulterException {
		// Stays null for an unknown performer type. The provider branches call the provider again,
		// so the expected value is fetched a second time when a failure is reported.
		String result = null;
		if (CHECK.equals(performerType_))
			result = "Value for the field '" + getFieldName() + "'" + (isWarning() ? " should not be empty" : " is required.");
		else if (CHECK_TYPE.equals(performerType_))
			result = "Value for the field '" + getFieldName() + "'" + " (" + helper.getValue(getFieldName()).toString() + ") should be compatible with type '" + Value.convertTypeToString(type_) + "'.";
		else if (CHECK_VALUE.equals(performerType_))
			result = "Value for the field '" + getFieldName() + "' should be '" + getValue() + "'.";
		else if (CHECK_VALUE_BY_PROVIDER.equals(performerType_)) {
			Object expectedValue = null;
			Object provider = getFieldValueProvider();
			if (provider instanceof IFieldValueProvider)
				expectedValue = ((IFieldValueProvider)provider).getValue(getFieldName(), helper, providerParam_);
			else
				expectedValue = ((IFieldValueConfigurableProvider)provider).getValue(getFieldName(), helper);
			result = "Value for the field '" + getFieldName() + "' should be '" + expectedValue + "'.";
		} else if (CHECK_VALUES.equals(performerType_))
			result = "Value for the field '" + getFieldName() + "' should be in [" + UtilityFunctions.arrayToString(getValues(), ",") + "].";
		else if (CHECK_VALUES_BY_PROVIDER.equals(performerType_)) {
			Object[] validValues = null;
			Object provider = getFieldValuesProvider();
			if (provider instanceof IFieldValidValuesProvider)
				validValues = ((IFieldValidValuesProvider)provider).getValidValues(getFieldName(), helper, providerParam_);
			else
				validValues = ((IFieldValidValuesConfigurableProvider)provider).getValidValues(getFieldName(), helper);
			result = "Value for the field '" + getFieldName() + "' should be in [" + UtilityFunctions.objectArrayToString(validValues, ",") + "].";
		}
		return result;
	}

	/**
	 * Gets if value of the field equals to one of specified objects.
	 * @param helper The defaulter helper for access system specific data.
	 * @param fieldName the id of the checked field.
	 * @param objs the objects to be compared to.
	 * @return  Value of <code>true</code> tells about real equality.
	 */
	private static boolean equalsToOneOf(IDefaulterHelper helper, Object fieldName, Object[] objs) {
		// Returns false when objs is null. It also returns false when objs is empty, except for a
		// token list with no tokens.
		boolean result = false;
		Object obj = helper.getValue(fieldName);
		IFieldsMetaData fieldsMetadata = helper.getFieldsMetaData();
        IFieldMetaData fieldMetadata = fieldsMetadata != null ? fieldsMetadata.getFieldMetaDataById(fieldName) : null;
        // For type 23 the value is a space separated list, each token of which must be allowed.
        if (obj != null && objs != null && fieldMetadata != null && fieldMetadata.getType() == Value.typeMultipleValueString) {
        	// Starts as true and is cleared by the first token that matches no allowed value. For
        	// example, "A B" against {A, B, C} passes and "A D" fails. If there are no tokens, the
        	// result stays true.
        	result = true;
        	String[] tokens = UtilityFunctions.getTokens(obj.toString(), " ");
        	for (int j = 0; j < tokens.length; j++) {
                boolean in = false;
                for (int i = 0; i < objs.length; i++)
                	if (eq(tokens[j], objs[i])) {
                        in = true;
                        break;
                    }
            	if (!in) {
                	result = false;
            		break;
                }
        	}
        } else {
			// A null field value matches a null entry in objs, since eq treats two nulls as equal.
			for (int i = 0; objs != null && i < objs.length; i++) {
				if (eq(obj, objs[i])) {
					result = true;
					break;
				}
			}
        }
		return result;
	}

	private static boolean eq(Object obj1, Object obj2) {
		// Two nulls are equal, and one null never equals a value. Otherwise the string forms are
		// compared case-sensitively, so Integer 5 equals "5".
		return obj1 == obj2 || obj1 != null && obj2 != null && obj1.toString().equals(obj2.toString());
	}

	/**
	 * Gets names of fields that are affected by the action and values that are allowed for them if possible.
	 * @return   map that contains field names as keys and asrrays of values allowed for the field.
	 */
	public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
		// Only CHECK_VALUE and CHECK_VALUES can list allowed values. Other types map the field to
		// null, which means no fixed list is known.
		Map<Object, Object[]> result = new HashMap<Object, Object[]>();
		if (CHECK_VALUE.equals(performerType_))
			result.put(getFieldName(), new Object[]{getValue()});
		else if (CHECK_VALUES.equals(performerType_))
			result.put(getFieldName(), getValues());
		else
			result.put(getFieldName(), null);
		return result;
	}

	/**
	 * There is one stateless implementation per performer type, shared by every action through
	 * Performers_.
	 */
	private interface IPerformer {
		void perform(DefaulterCheckValueAction action, IDefaulterHelper helper) throws DefaulterException;
	}

}
