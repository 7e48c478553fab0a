package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies value from one field to another.
 */
public class DefaulterCopyValueAction extends AbstractDefaulterFieldAction {

	public static final Object ACTION_TYPE = "Copy";

	private String sourceFieldName_;

	/**
	 * Creates an instance of defaulter action that copies value from one field to another.
	 * @param sourceFieldName  String that represents source field name.
	 * @param destinationFieldName  String that represents destination field name.
	 * @param ifUndefinedOnly indicates if only if destination field is not defined then the field has to be modified.
	 * @param comment Any text that describes the modification being performed by created action.
	 */
	public DefaulterCopyValueAction(String sourceFieldName, String destinationFieldName, boolean ifUndefinedOnly, String comment) throws DefaulterException {
		// The destination becomes the action's field name. The inherited field name and the
		// ifUndefinedOnly flag therefore refer to the destination, not the source.
		super(destinationFieldName, ifUndefinedOnly, comment);
		// A null source is rejected at creation, so later calls to getSourceFieldName() never see
		// null.
		if (sourceFieldName != null)
			sourceFieldName_ = sourceFieldName;
		else
			throw DefaulterException.createFieldNameIsEmptyError();
	}

	/**
	 * Gets type of the action.
	 * @return   a type of the action as an object.
	 */
	public Object getActionType() {
		return ACTION_TYPE;
	}

	/**
	 * Gets name of the source field.
	 * @return   source field name.
	 */
	public String getSourceFieldName() {
		return sourceFieldName_;
	}
	/**
	 * Overriden method of the superclass.<br>Defines equality of the action.
	 * @return a result of comparison.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true; 
		else if (obj instanceof DefaulterCopyValueAction) {
			DefaulterCopyValueAction action = (DefaulterCopyValueAction)obj;
			// getSourceFieldName() is non-null because the constructor guarantees it, so it can be
			// dereferenced directly.
			return getFieldName().equals(action.getFieldName()) &&
					getIfUndefinedOnly() == action.getIfUndefinedOnly() &&
					getSourceFieldName().equals(action.getSourceFieldName()) &&
					UtilityFunctions.propertiesEqual(getComment(), action.getComment()) ;
		}
		return false;
	}
	
	/**
	 * Overriden method of the superclass.<br>Defines string representation of the action.
	 * @param fieldsMetaData Metadata of fields for which the action is being performed.
	 * @param helper The defaulter helper for application of the action to encapsulation system specific logic of setting field value.
	 * @return   string that represents the action.
	 */
	public String toString(IFieldsMetaData fieldsMetaData, IDefaulterHelper helper) {
		StringBuffer result = new StringBuffer(getNamePrefix());
		// The helper is optional. Without it only field names are printed. With it, the current
		// values follow each name in brackets.
		if (helper != null)
			result.append("[").append(helper.getValue(getFieldName())).append("]");
		result.append(" from \"").append(getSourceFieldName()).append("\"");
		if (helper != null)
			result.append("[").append(helper.getValue(getSourceFieldName())).append("]");
		if (getIfUndefinedOnly())
			result.append(" only if it's empty");
 		return result.toString();
	}	
	
	/**
	 * Performs this action
	 * @param helper The defaulter helper for application of the action to encapsulation system specific logic of setting field value.
	 */
	protected void performActionImpl(IDefaulterHelper helper) throws Exception {
		Object val = helper.getValue(sourceFieldName_);
		// The source value is passed on as returned, including null, so an empty source clears the
		// destination.
		helper.setValue(getFieldName(), val);
	}

	/**
	 * Gets names of fields that are affected by the action and values that are allowed for them if possible.
	 * @return   map that contains field names as keys and asrrays of values allowed for the field.
	 */
	public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
		Map<Object, Object[]> result = new HashMap<Object, Object[]>();
		// The destination is the field that gets modified, and null means no fixed values are
		// listed for it.
		result.put(getFieldName(), null);
		if (getSourceFieldName() == null)
			result.put(getSourceFieldName(), null);
		return result;
	}

}
