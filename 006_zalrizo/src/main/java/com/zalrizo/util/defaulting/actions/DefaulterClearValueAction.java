package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Clears value of the field.
 */
public class DefaulterClearValueAction extends AbstractDefaulterFieldAction {

	public static final Object ACTION_TYPE = "Clear";

	/**
	 * Creates an instance of defaulter action that clears value of the field.
	 * @param fieldName  String that represents field name.
	 * @param comment Any text that describes the modification being performed by created action.
	 */
	public DefaulterClearValueAction(String fieldName, String comment) throws DefaulterException {
		// ifUndefinedOnly is always false, so the field is cleared whatever it currently holds.
		super(fieldName, false, comment);
	}

	/**
	 * Gets type of the action.
	 * @return   a type of the action as an object.
	 */
	public Object getActionType() {
		return ACTION_TYPE;
	}
	
	/**
	 * Overriden method of the superclass.<br>Defines equality of the action.
	 * @return a result of comparison.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true; 
		else if (obj instanceof DefaulterClearValueAction) {
			DefaulterClearValueAction action = (DefaulterClearValueAction)obj;
			// The field name and the comment are the only configuration this action has, so they
			// alone decide equality.
			return getFieldName().equals(action.getFieldName()) &&
					UtilityFunctions.propertiesEqual(getComment(), action.getComment());
		}
		return false;
	}
	
	/**
	 * Performs this action.<br>Performing clearing of the field.
	 * @param helper The defaulter helper for application of the action to encapsulation system specific logic of setting field value.
	 */
	protected void performActionImpl(IDefaulterHelper helper) throws Exception {
		// The field is set to null, not to an empty string.
		helper.setValue(getFieldName(), null);
	}

	/**
	 * Gets names of fields that are affected by the action and values that are allowed for them if possible.
	 * @return   map that contains field names as keys and asrrays of values allowed for the field.
	 */
	public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
		Map<Object, Object[]> result = new HashMap<Object, Object[]>();
		// The field is affected, but null means no fixed values are listed for it.
		result.put(getFieldName(), null);
		return result;
	}

}
