package com.zalrizo.view.action;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.StringValuePermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Registry of custom action classes and related information.
 */
public class ActionTypesRegistry {
	private static final String PERMISSION_NAME = "EditCustomActionTypes";
	private static final String WILDCARD = "*";
	/**
	 * "*|a,b" means every type except a and b may be edited.
	 */
	private static final String NEGATED_WILDCARD_PREFIX = WILDCARD + "|";

	private static class ActionInfo
	{
		public ActionInfo(final Class class_, final String description_, final Class editorClass_)
		{
			this.class_ = class_;
			this.editorClass_ = editorClass_;
			this.description_ = description_;
		}

		Class class_; // Custom Action class
		Class editorClass_; // Action editor's class (Editor Type)
		String description_; // Action description
	}

	/**
	 * Types of custom actions and related information (action class and class of the editor to edit this action)
	 */
	private HashMap<String /* type */, ActionInfo /* information */> actionInfos = new HashMap<String, ActionInfo>();

	public String[] getEditableActionTypes() {
	    return getEditableActionTypes(true);
	}

	/**
	 * @return List of action types that can be edited by user
	 */
	public String[] getEditableActionTypes(final boolean withoutPrivateSubActions) {
		// Only types with an editor class qualify. When the flag is set, classes implementing
		// IPrivateSubAction are also skipped.
		final ArrayList<String> types = new ArrayList<String>();
		for (final Map.Entry<String, ActionInfo> action: actionInfos.entrySet()) {
			if (action.getValue().editorClass_ != null && !(withoutPrivateSubActions &&
			        IPrivateSubAction.class.isAssignableFrom(action.getValue().class_))) {
				types.add(action.getKey());
			}
		}
		filterByPermission(types);
		return types.toArray(new String[types.size()]);
	}

	/**
	 * @param type Type of a custom action
	 * @return Custom action class if type is registered, null otherwise
	 */
	public Class getActionClassByType(final String type)
	{
		final ActionInfo actionInfo = actionInfos.get(type);
		return actionInfo != null ? actionInfo.class_ : null;
	}

	/**
	 * @param actionClass Class of a custom action
	 * @return Type of custom action if the action class is registered, null otherwise
	 */
	public String getTypeByActionClass(final Class actionClass)
	{
		// Matches the exact class only, not subclasses. If several types share one class, HashMap
		// iteration order decides which type is returned.
		for (final Map.Entry<String, ActionInfo> action: actionInfos.entrySet()) {
			if (action.getValue().class_.equals(actionClass)) {
				return action.getKey().toString();
			}
		}
		return null;
	}

	/**
	 * @param type Custom action type
	 * @return Description of specified action, null if specified action is not registered
	 */
	public String getActionDescriptionByType(final String type) {
		final ActionInfo actionInfo = actionInfos.get(type);
		return actionInfo != null ? actionInfo.description_ : null;
	}

	/**
	 * @param type Custom action type
	 * @return Editor class for the specified action, null if specified action is not registered or there is no editor for this action
	 */
	public Class getActionEditorClassByType(final String type) {
		// The permission check runs before the lookup, so an unpermitted type returns null just
		// like an unregistered one.
		if (isActionTypePermittedForEdit(type)) {
			final ActionInfo actionInfo = actionInfos.get(type);
			return actionInfo != null ? actionInfo.editorClass_ : null;
		}
		else {
			return null;
		}
	}

	/**
	 * Register custom action type
	 * @param type Action type
	 * @param class_ Action class
	 * @param editor_ Action editor class
	 * @param description_ Action description
	 */
	public void registerActionType(final String type, final Class class_, final String description_, final Class editor_) {
		// Registering an existing type replaces its class, description and editor.
		actionInfos.put(type, new ActionInfo(class_, description_, editor_));
	}

	public String[] getEditableActionTypesForActionClasses(final Class[] classes) {
		if (classes == null) {
			return new String[0];
		}

		final HashSet<String> result = getTypesForActionClasses(classes);
		filterByPermission(result);

		return result.toArray(new String[result.size()]);
	}

	private HashSet<String> getTypesForActionClasses(final Class[] classes) {
		final HashSet<String> result = new HashSet<String>();
		for (int i = 0; i < classes.length; i++) {
			if (classes[i] != null) {
				final String currentType = getTypeByActionClass(classes[i]);
				if (currentType != null) {
					result.add(currentType);
				}
			}
		}

		return result;
	}

	/**
	 * Returns List of allowed action types for edit and whether action types in the list are allowed or prohibited
	 */
	private Pair<List<String>, Boolean> getPermissionFilter() {
		final BasePermission editCustomActionTypesPermission =
				SecurityService.getGrantedPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), PERMISSION_NAME);
		
		if (editCustomActionTypesPermission instanceof StringValuePermission) {
			final String acceptedActionTypes = ((StringValuePermission) editCustomActionTypesPermission).getValue();

			// A plain "*" is returned as a null list with TRUE, which filterByPermission treats as
			// "everything allowed".
			if (acceptedActionTypes.equals(WILDCARD)) {
				return new Pair<List<String>, Boolean>(null, Boolean.TRUE);
			}

			Boolean actionTypesIsAllowed = Boolean.TRUE;

			String processedValue = acceptedActionTypes;
			if (acceptedActionTypes.startsWith(NEGATED_WILDCARD_PREFIX)) {
				actionTypesIsAllowed = Boolean.FALSE;
				processedValue = acceptedActionTypes.substring(NEGATED_WILDCARD_PREFIX.length());
			}

			// The remaining value is a comma-separated list. For "*|A,B" the list is [A, B] with
			// FALSE, meaning A and B are prohibited.
			final String[] typesArray = UtilityFunctions.getTokens(processedValue, ",");

			return new Pair<List<String>, Boolean>(Arrays.asList(typesArray), actionTypesIsAllowed);
		}
		else {
			GlobalSystem.getLogFacility().warning().write("EditCustomActionTypes permission is not configured.");

			// Without a string permission the allowed list is empty, so filtering removes every
			// type.
			List<String> allowedTypes = Collections.emptyList();
			return new Pair<List<String>, Boolean>(allowedTypes, Boolean.TRUE);
		}
	}

	/**
	 * Filters types collection according to EditCustomActionTypes permission.
	 */
	private boolean filterByPermission(final Collection types) {
		// Edits the given collection in place. Returns true only if something was removed.
		final Pair permissionFilterData = getPermissionFilter();

		boolean result = false;
		if (((Boolean) permissionFilterData.getSecond()).booleanValue()) {
			if (permissionFilterData.getFirst() != null) {
				// Allowed action types are specified
				result = types.retainAll((Collection) permissionFilterData.getFirst());
			}
			else {
				// Wildcard is used, so all the actions are allowed
				result = false;
			}
		}
		else {
			// "Negated" action types wildcard
			result = types.removeAll((Collection) permissionFilterData.getFirst());
		}

		return result;
	}


	/**
	 * @param type Action type
	 * @return Whether user has permission to edit an action of specified type. True value means yes
	 */
	public boolean isActionTypePermittedForEdit(final Object type) {
		if (type == null) {
			return false;
		}

		// A one-element list is filtered. The type is permitted exactly when filtering removed
		// nothing. With "*|Report", "Report" is removed and the answer is false.
		final List<String> typesArray = new ArrayList(1);
		// A non-String type fails this cast with ClassCastException.
		typesArray.add((String) type);
		return !filterByPermission(typesArray);
	}

	/**
	 *
	 * @return true - if action editing is allowed to current user,
	 *  false - otherwise
	 */
	public boolean isActionEditingPermitted(final IAction action) {
		boolean result = true;
		// Only configured actions are checked. Any other action is always editable. The lookup
		// uses the exact runtime class, so an unregistered class gives null and the answer is
		// false.
		if (action instanceof IConfiguredAction) {
			result = isActionTypePermittedForEdit(getTypeByActionClass(action.getClass()));
		}

		return result;
	}
}
