/*
 * A permission that carries table-view required-fields data in its parameters instead of granting
 * access, so implies always throws. Both the lookup and merging read an RPTTableRequiredFieldsInfo
 * stored under REQUIRED_FIELDS_PARAM_ID. Merging changes that stored object in place rather than
 * replacing it.
 */
package com.zalrizo.report.permissions.table.view;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.EmptyArrays;

import java.security.Permission;

/**
 * This permission stores information what restrictions are applied for each table view.
 * implies() throws UnsupportedOperationException
 * 
 */
public class RPTTableViewStructurePermission extends BasePermission {
  private static final long serialVersionUID = 1L;
          
  public static final String REQUIRED_FIELDS_PARAM_ID = "requiredFieldsInfo"; //$NON-NLS-1$

  public RPTTableViewStructurePermission(String name, String actions, IParameterContainer parameters) {
    super(name, actions, parameters);
  }
  
  /**
   * @return always throws UnsupportedOperationException
   */
  public boolean implies(Permission permission) {
    throw new UnsupportedOperationException("This permission provides only information about restrictions."); //$NON-NLS-1$
  }

  /**
   * @return the required fields for the specified table view id.
   */
  public String[] getRequiredFields(Object metaDataId) {
    // A missing parameter, or a value of any other type, gives an empty array.
    Object obj = getParameters().getParameterValue(REQUIRED_FIELDS_PARAM_ID);
    
    return obj instanceof RPTTableRequiredFieldsInfo ? 
      ((RPTTableRequiredFieldsInfo)obj).getRequiredFields(metaDataId) : 
      EmptyArrays.STRING_ARRAY;
  }

  public void merging(BasePermission anotherPermission) {
    // Merges only when the names match and both permissions hold an info object; in every other
    // case nothing changes.
    if (equalsByName(anotherPermission)) {
      Object obj = anotherPermission.getParameters().getParameterValue(REQUIRED_FIELDS_PARAM_ID);
      RPTTableRequiredFieldsInfo anotherInfo = obj instanceof RPTTableRequiredFieldsInfo ? (RPTTableRequiredFieldsInfo)obj : null;

      obj = parameters_.getParameterValue(REQUIRED_FIELDS_PARAM_ID);
      RPTTableRequiredFieldsInfo thisInfo = obj instanceof RPTTableRequiredFieldsInfo ? (RPTTableRequiredFieldsInfo)obj : null;

      if (thisInfo != null && anotherInfo != null)
        thisInfo.merge(anotherInfo);
    }
  }
}
