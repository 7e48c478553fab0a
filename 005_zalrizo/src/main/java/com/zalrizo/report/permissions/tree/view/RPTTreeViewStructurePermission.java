package com.zalrizo.report.permissions.tree.view;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.EmptyArrays;

import java.security.Permission;

/**
 * A class representing restriction of required fields
 */
public class RPTTreeViewStructurePermission extends BasePermission {
	
	/** Version UID required by {@link java.io.Serializable} interface. */
	private static final long serialVersionUID = 1L;
	
	/** An identifier of required fields parameter. */
	public static final String REQUIRED_FIELDS_PARAM_ID = "requiredFieldsInfo";
	

	/**
	 * @param name permission name.
	 * @param actions permission actions.
	 * @param parameters permission parameters.
	 */
	public RPTTreeViewStructurePermission(String name, String actions,
			IParameterContainer parameters) {
		super(name, actions, parameters);
		
	}

	/*
	 * (non-Javadoc)
	 * @see java.security.Permission#implies(java.security.Permission)
	 */
	public boolean implies(Permission permission) {
		// This permission only carries required-field data. Any implies check on it throws.
		throw new UnsupportedOperationException("This permission provides only information about restrictions.");
	}

	
	/**
	 * Returns an array with required fields for a certain tree level.
	 * 
	 * @param metaDataId identifier of the tree meta data.
	 * @param levelId identifier of the level.
	 * @return array with required fields for a certain tree level.
	 */
	public String[] getRequiredFieldsForLevel(Object metaDataId, String levelId) {
		// A missing or wrongly typed parameter yields the empty array.
		Object paramValue = getParameters().getParameterValue(REQUIRED_FIELDS_PARAM_ID);
		
		String[] requiredFields = EmptyArrays.STRING_ARRAY;
		
		if (paramValue instanceof RPTTreeRequiredFieldsInfo) {
			requiredFields = ((RPTTreeRequiredFieldsInfo)paramValue).getRequiredFields(metaDataId, levelId);
			// Falls back to the ANY_LEVEL entry of the same meta data when the level has none or
			// has an empty list. The result can still be empty.
			if (requiredFields == null || requiredFields.length == 0) {
				requiredFields = ((RPTTreeRequiredFieldsInfo)paramValue).getDefaultRequiredFields(metaDataId);
			}
		}
		
		
		return requiredFields;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(BasePermission base) {
		// Only a permission with the same name is merged. Nothing happens unless both permissions
		// carry a RPTTreeRequiredFieldsInfo.
		if (equalsByName(base)) {
			RPTTreeRequiredFieldsInfo restrictedInfo = null;
			Object paramValue = base.getParameters().getParameterValue(REQUIRED_FIELDS_PARAM_ID);
			if (paramValue instanceof RPTTreeRequiredFieldsInfo) {
				restrictedInfo = (RPTTreeRequiredFieldsInfo)paramValue;
			}
			
			RPTTreeRequiredFieldsInfo mainInfo = null;
			paramValue = parameters_.getParameterValue(REQUIRED_FIELDS_PARAM_ID);
			if (paramValue instanceof RPTTreeRequiredFieldsInfo) {
				mainInfo = (RPTTreeRequiredFieldsInfo)paramValue;
			}
			
			if (mainInfo != null && restrictedInfo != null) {
				// mainInfo is the object held in this permission's parameters, so the merge
				// changes it in place.
				mainInfo.merge(restrictedInfo);
			}
		}
	}
}
