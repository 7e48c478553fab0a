/*
 * Checks defaulter rules for include actions that reach themselves again. Conditions yield no
 * errors. For an include action, collectIncludeErrors walks its contained rules depth first,
 * pushing each include location onto one shared IncludePath and popping it on return, so the path
 * holds the current chain of includes. A location that closes a cycle produces a recursion error
 * listing the cycle, and a failure to load included rules produces a load error. Both kinds are
 * collected rather than stopping the walk.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;

import java.util.List;

public class VDefaulterRuleValidator extends VAbstractRuleValidator {

	//Error codes
	public static final String ERROR_ACTION_RECURSIVELY_INCLUDES = "Action recursively includes itself.";

	public VDefaulterRuleValidator(IFieldsMetaData metaData) {
		super(metaData);
	}

	/**
	 * Conditions are never checked here; null means no errors.
	 */
	protected ErrorDescription[] validateCondition(IDefaulterRuleCondition condition, String[] errorsIgnored) {
		return null;
	}

	protected ErrorDescription[] validateAction(IDefaulterAction action, String[] errorsIgnored) {
		ErrorDescription[] descr = null;
		if (action instanceof AbstractDefaulterIncludeAction) {
			if (isNeededError(ERROR_ACTION_RECURSIVELY_INCLUDES, errorsIgnored)) {
				// Each top-level include starts from a fresh, empty path.
				descr = collectIncludeErrors((AbstractDefaulterIncludeAction) action, new Defaulter.IncludePath());
			}
		}
		return descr;
	}

	@SuppressWarnings("unchecked")
	private ErrorDescription[] collectIncludeErrors(AbstractDefaulterIncludeAction action,
													 Defaulter.IncludePath<AbstractDefaulterIncludeAction.IncludeActionLocation> includePath) {

		ErrorDescription[] descr = new ErrorDescription[0];
		// A non-null result is taken as the cycle, and the contained rules are then not visited,
		// which is what stops the recursion.
		List<AbstractDefaulterIncludeAction.IncludeActionLocation> cycle = includePath.appendLevel(action.getLocation());
		if (cycle != null) {
			AbstractDefaulterIncludeAction.IncludeActionLocation[] includeLocations =
					cycle.toArray(new AbstractDefaulterIncludeAction.IncludeActionLocation[cycle.size()]);
			descr = new ErrorDescription[]{
					new ErrorDescription(ERROR_ACTION_RECURSIVELY_INCLUDES,
							action.getLocation() + "",
							"Cycle:\n - " + UtilityFunctions.objectArrayToString(includeLocations, "\n - ", ""))
			};
		} else {
			try {
				IDefaulterRulesContainer rulesContainer = action.getContainedRules();
				if (rulesContainer != null) {
					for (int i = 0, count = rulesContainer.getRuleCount(); i < count; i++) {
						IDefaulterRule rule = rulesContainer.getRuleAt(i);
						for (int j = 0, acount = rule.getActionCount(); j < acount; j++) {
							IDefaulterAction a_action = rule.getActionAt(j);
							if (a_action instanceof AbstractDefaulterIncludeAction) {
								// Passing the same path lets nested includes be checked against
								// every ancestor include.
								ErrorDescription[] rcrdError = collectIncludeErrors((AbstractDefaulterIncludeAction) a_action, includePath);
								descr = UtilityFunctions.uniteArrays(descr, rcrdError);
							}
						}
					}
				}
			} catch (DefaulterException err) {
				// A load failure becomes an error entry carrying the exception message, and errors
				// already collected are kept.
				descr = UtilityFunctions.uniteArrays(descr, new ErrorDescription[]{
						new ErrorDescription("Failed to load included action.",
								action.getLocation() + "",
								err.getLocalizedMessage())
				});
			}
		}
		// Pairs with the appendLevel call on both branches, so the caller sees the path as it was
		// before this call.
		includePath.removeLevel();
		return descr;
	}
}
