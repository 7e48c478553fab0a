/*
 * Validates a defaulter rule tree against field metadata and returns a pruned copy holding only
 * the parts that pass, recording a description of each rejected part. getValidRules clears the
 * previous errors and then recurses through getValidatedRule into every rule, included rule and
 * else rule. Each condition and action is compared with the metadata by describeMetadataMismatch,
 * each action type is checked against the supplied authorizer, and the subclass hooks
 * validateCondition and validateAction add their own checks. Errors build up in one ordered map of
 * three parallel lists, so the instance keeps state between calls and reports only the latest run.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;
import com.zalrizo.view.defaulting.util.DummyDefaulterDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class VAbstractRuleValidator implements IRuleValidator {
	
	/**
	 * Error type strings: callers list them in errorsToProcess to choose which checks run, and
	 * they are stored in the Type list of the error map.
	 */
	public final static String ERROR_FIELDS_VALUES_ARE_ABSENT = "Field(s) and/or values are absent in current metadata";
	public final static String ERROR_ACTION_TYPE_IS_NOT_ALLOWED = "Action type is not allowed for current event.";
	
	/**
	 * One error as a type, location and data triple; appendError spreads its parts over the three
	 * lists of the error map.
	 */
	protected static class ErrorDescription {
		
		private final static String 
			TYPE_KEY = "Type", 
			LOCATION_KEY = "Location", 
			DATA_KEY = "Data"
		;
		
		/**
		 * Fixes the key order of the error map; index 0, the type key, is the one hasErrors reads.
		 */
		private final static String[] KEYS = {TYPE_KEY, LOCATION_KEY, DATA_KEY};
		private String type, location, data;
		
		public ErrorDescription(String type, String location, String data) {
			this.type = type;
			this.location = location;
			this.data = data;
		}
		
		public String getType() { return type; }
		public String getLocation() { return location; }
		public String getData() { return data; }
		
	}
	
// Public
	
	public VAbstractRuleValidator(IFieldsMetaData fieldsMetaData) {
		// Each key gets its own list, and appendError adds to all three, so entry i of each list
		// describes the same error.
		this.fieldsMetaData = fieldsMetaData;
		errorMap = new OrderedMap<String, List<String>>();
		for(String key : ErrorDescription.KEYS) {
			errorMap.put(key, new ArrayList<String>(7));
		}
	}

	@Override
	public boolean hasErrors() {
		// Reading the type list alone is enough because appendError grows the three lists
		// together.
		List<String> errorList = errorMap.get(ErrorDescription.KEYS[0]);
		return (errorList.size() > 0);
	}

	@Override
	public OrderedMap<String, List<String>> getErrorMap() { return errorMap; }
	
	@Override
	public IDefaulterRulesContainer getValidRules(IDefaulterRulesContainer ruleTree, VDefaulterActionsPanel.IActionRegistrationAuthorizer actionRegistrationAuthorizer, String[] errorsToProcess) {
		
		// Stays null when ruleTree is null, and that null is what the caller receives.
		DefaulterRulesContainer validRuleTree = null; 
		// Errors from the previous call are discarded, so getErrorMap reflects only this run.
		for(String key : ErrorDescription.KEYS) {
			errorMap.get(key).clear();
		}
		if (ruleTree != null) {
			List<IDefaulterRule> validRuleList = new ArrayList<IDefaulterRule>(ruleTree.getRuleCount());
			for(int i = 0; i < ruleTree.getRuleCount(); i++) {
				// Each top-level rule starts from a fresh include path; a null result means the
				// rule was rejected or ended up empty, and it is left out.
				IDefaulterRule validRule = getValidatedRule(ruleTree.getRuleAt(i), new Defaulter.IncludePath(), actionRegistrationAuthorizer, errorsToProcess);
				if (validRule != null) {
					validRuleList.add(validRule);
				}
			}
			validRuleTree = new DefaulterRulesContainer(validRuleList.toArray(new IDefaulterRule[validRuleList.size()]));
			// The new container carries over the source tree's debug mode.
			validRuleTree.setDebugMode(ruleTree.getDebugMode());
		}
		
		return validRuleTree;
		
	}

// Protected
	
	protected static boolean isNeededError(String errorType, String[] errorsToProcess) {
		// A null filter enables every check; otherwise only the types found in the array run.
		// Example: passing only ERROR_ACTION_TYPE_IS_NOT_ALLOWED skips both metadata comparisons.
		return (errorsToProcess == null || UtilityFunctions.indexOfInArray(errorType, errorsToProcess) >= 0);
	}
	
	/**
	 * <p>Note that the <code>rule</code> instance is recreated, i.e. you should use
	 * only the return value.</p>
	 * 
	 * @param rule a source rule.
	 * @param includePath an include path, only passed on to included rules.
	 * @param errorsToProcess a set of errors ({@link #ERROR_FIELDS_VALUES_ARE_ABSENT} or {@link #ERROR_ACTION_TYPE_IS_NOT_ALLOWED})
	 * that should be processed or <code>null</code> if all errors should be processed.
	 * 
	 * @return either a valid recreated {@link IDefaulterRule} instance if there are no errors 
	 * or a similar recreated {@link IDefaulterRule} instance containing only valid actions
	 * and a set of valid included rules, for example, or <code>null</code> if all actions
	 * within the <code>rule</code> are invalid and all included rules are empty.
	 */
	protected IDefaulterRule getValidatedRule(IDefaulterRule rule, Defaulter.IncludePath<AbstractDefaulterIncludeAction.IncludeActionLocation> includePath, VDefaulterActionsPanel.IActionRegistrationAuthorizer actionRegistrationAuthorizer, String[] errorsToProcess) {
		
		// Stays null for rules that are not DefaulterRule, so their copy is built without a
		// condition.
		IDefaulterRuleCondition condition = null;
		
		if (rule instanceof DefaulterRule) {
			
			condition = ((DefaulterRule)rule).getCondition();
			if (condition != null) {
				
				// Both the metadata check and validateCondition report before the decision is
				// made, so one pass records every problem found on the condition.
				boolean metadataError = false;
				if (isNeededError(ERROR_FIELDS_VALUES_ARE_ABSENT, errorsToProcess)) {
					String description = describeMetadataMismatch(condition.getFieldsAndValues(getDataProvider()));
					if (description.length() > 0) {
						appendErrors(new ErrorDescription[]{
							new ErrorDescription(
								ERROR_FIELDS_VALUES_ARE_ABSENT,
								"Condition '" + condition.toString() + "'", 
								description
							)
						});
						metadataError = true;
					}
				}
				ErrorDescription[] errorDescriptions = validateCondition(condition, errorsToProcess);
				if (errorDescriptions != null && errorDescriptions.length > 0) {
					appendErrors(errorDescriptions);
					// A failed condition drops the whole rule, including its actions, included
					// rules and else rule.
					return null;
				} else if (metadataError) {
					return null;
				}
				
			}
			
		}
		
		// Actions are filtered one by one: a bad action is reported and dropped while the rest of
		// the rule survives.
		ArrayList<IDefaulterAction> actList = new ArrayList<IDefaulterAction>(rule.getActionCount());
		for(int i = 0; i < rule.getActionCount(); i++) {
			IDefaulterAction action = rule.getActionAt(i);
			// Null actions are skipped and no error is recorded for them.
			if (action != null) {
				
				boolean metadataError = false;
				// This check runs only when an authorizer is given; with a null authorizer every
				// action type passes.
				if (isNeededError(ERROR_ACTION_TYPE_IS_NOT_ALLOWED, errorsToProcess) && actionRegistrationAuthorizer != null && !actionRegistrationAuthorizer.allowRegistration(action.getClass())) {
					metadataError = true;
					appendErrors(new ErrorDescription[]{
						new ErrorDescription(
							ERROR_ACTION_TYPE_IS_NOT_ALLOWED,
							"Action '" + action.toString() + "'", 
							"Action type: " + action.getActionType()
						)
					});
				}
				if (isNeededError(ERROR_FIELDS_VALUES_ARE_ABSENT, errorsToProcess)) {
					String description = describeMetadataMismatch(action.getFieldsAndValues(getDataProvider()));
					if (description.length() > 0) {
						appendErrors(new ErrorDescription[]{
							new ErrorDescription(
								ERROR_FIELDS_VALUES_ARE_ABSENT,
								"Action '" + action.toString() + "'", 
								description
							)
						});
						metadataError = true;
					}
				}
				// validateAction still runs after a metadata or type error, so every error for the
				// action is recorded; the action is kept only if none of the checks failed.
				ErrorDescription[] errorDescriptions = validateAction(action, errorsToProcess);
				if (errorDescriptions != null && errorDescriptions.length > 0) {
					appendErrors(errorDescriptions);
				} else if (!metadataError) {
					actList.add(action);
				}
				
			}
		}
		
		// The copy keeps the original condition and comment but holds only the surviving actions.
		DefaulterRule validatedRule = new DefaulterRule(condition, actList.toArray(new IDefaulterAction[actList.size()]), rule.getComment());
		validatedRule.setDebugMode(rule.getDebugMode());
		
		// Included rules are validated recursively with the same include path and authorizer;
		// rejected or empty ones are left out.
		for(int i = 0; i < rule.getRuleCount(); i++) {
			IDefaulterRule includedRule = getValidatedRule(rule.getRuleAt(i), includePath, actionRegistrationAuthorizer, errorsToProcess);
			if (includedRule != null) {
				validatedRule.addRule(includedRule);
			}
		}
		
		IDefaulterRule includedRule = rule.getElseRule();
		if (includedRule != null) {
			// The else rule is replaced by its validated copy, which is null if it was rejected or
			// emptied.
			validatedRule.setElseRule(getValidatedRule(includedRule, includePath, actionRegistrationAuthorizer, errorsToProcess));
		}
		
		// Only actions and included rules count here: a rule with neither becomes null even when
		// it has an else rule, and its caller then drops it.
		if (validatedRule.getActionCount() == 0 && validatedRule.getRuleCount() == 0) {
			validatedRule = null;
		}
		
		return validatedRule;
		
	}

	/**
	 * @return an {@link IDefaulterDataProvider} instance used to process and validate
	 * <code>rule</code> on generating defaulter.
	 */
	private IDefaulterDataProvider getDataProvider() {
		// Created on first use from the metadata and reused for every later condition and action.
		if (dataProvider == null) {
			dataProvider = new DummyDefaulterDataProvider(getFieldsMetaData());
		}
		return dataProvider;
	}

	/**
	 * @param fieldsAndValues an input to simulate testing of the validity of the 
	 * given information in current {@link IFieldsMetaData}.
	 * 
	 * @return errors found on validating <code>fieldsAndValues</code> or an empty
	 * string if data are all valid.
	 */
	private String describeMetadataMismatch(Map<Object, Object[]> fieldsAndValues) {
		
	    // Unknown fields and invalid values are gathered in separate comma-separated lists and
	    // joined at the end.
	    StringBuilder result = new StringBuilder(), 
	    	       errorFieldList = new StringBuilder(), 
	    	       errorValueList = new StringBuilder();
	    // Null metadata, a null map or an empty map yields no errors, so an empty string is
	    // returned.
	    if (fieldsMetaData != null && fieldsAndValues != null && fieldsAndValues.size() > 0) {
	        // Keys are read from a snapshot array, in the map's key-set order.
	        for (Object fieldId : fieldsAndValues.keySet().toArray()) {
	            IFieldMetaData fieldMetaData;
	            if (!fieldsMetaData.fieldExists(fieldId)) {
	                if (errorFieldList.length() > 0) {
	                    errorFieldList.append(", ");
	                }
	                errorFieldList.append(fieldId);
	            } else {
	                Object[] values = fieldsAndValues.get(fieldId);
	                // A known field whose value array is null is accepted without any value check.
	                if (values != null) {
	                    fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldId);
	                    Object[] allowedValues = fieldMetaData.getValueArray();
	                    // Values are checked only for fields that have a value array and are
	                    // restricted to allowed values; other fields accept any value.
	                    if (allowedValues != null && fieldMetaData.hasOnlyAllowedValues()) {
	                        Object[] invalidValues = UtilityFunctions.excludeFromArray(values, allowedValues);
	                        if (invalidValues.length > 0) {
	                            if (errorValueList.length() > 0) {
	                                errorValueList.append(", ");
	                            }
	                            errorValueList.append("value(s) ");
	                            errorValueList.append(Arrays.toString(invalidValues));
	                            errorValueList.append(" for field " + fieldId);
	                        }
	                    }
	                }
	            }
	        }
	        // Example: if field X is unknown and [5] is left for field A, the result is "Field(s)
	        // that are absent in current metadata: X; Values invalid for given fields with current
	        // metadata: value(s) [5] for field A".
	        if (errorFieldList.length() > 0) {
	            result.append("Field(s) that are absent in current metadata: ");
	            result.append(errorFieldList);
	        }
	        if (errorValueList.length() > 0) {
	            if (result.length() > 0) {
	                result.append("; ");
	            }
	            result.append("Values invalid for given fields with current metadata: ");
	            result.append(errorValueList);
	        }
	    }
	    return result.toString().trim();
	    
	}

	/**
	 * @return an {@link IFieldsMetaData} instance used to validate a rule container
	 * on calling the {@link IRuleValidator#getValidRules(IDefaulterRulesContainer, VDefaulterActionsPanel.IActionRegistrationAuthorizer, String[])}
	 * function.
	 */
	protected IFieldsMetaData getFieldsMetaData() { return fieldsMetaData; }
	
	/**
	 * Subclass hook for further condition checks: a non-empty result rejects the whole rule, while
	 * null or an empty array means no errors. errorsToProcess is passed so the subclass can skip
	 * checks that were not requested.
	 */
	protected abstract ErrorDescription[] validateCondition(IDefaulterRuleCondition condition, String[] errorsToProcess);
	
	/**
	 * Same contract for each action, except that a non-empty result drops only that action.
	 */
	protected abstract ErrorDescription[] validateAction(IDefaulterAction action, String[] errorsToProcess);
	
	protected void appendErrors(ErrorDescription[] errorDescription) {
		// Each description becomes one entry in all three lists, in array order.
		for(ErrorDescription error : errorDescription) {
			appendError(error.getType(), error.getLocation(), error.getData());
		}
	}
	/**
	 * Appends an error to an internal list.
	 * @param type error type, e.g. {@link #ERROR_FIELDS_VALUES_ARE_ABSENT}.
	 * @param location error location where it occurs.
	 * @param data error details.
	 */
	protected void appendError(String type, String location, String data) {
		// Adding to all three lists together keeps them the same length, which lets hasErrors read
		// only one of them.
		errorMap.get(ErrorDescription.TYPE_KEY).add(type);
		errorMap.get(ErrorDescription.LOCATION_KEY).add(location);
		errorMap.get(ErrorDescription.DATA_KEY).add(data);
	}

// Members
	
	private IFieldsMetaData fieldsMetaData;
	/**
	 * Built lazily by getDataProvider.
	 */
	private IDefaulterDataProvider dataProvider;
	/**
	 * Its three keys are fixed in the constructor and are never removed here.
	 */
	private OrderedMap<String, List<String>> errorMap;
	
}
