/*
 * Converts a PermissionedActionProxySpec to and from XML attributes: the base action id, the
 * permission id and an optional execution parameter name.
 */
package com.zalrizo.view.framework.action.xml;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;
import com.zalrizo.view.framework.action.PermissionedActionProxySpec;

public class XMLPermissionedActionProxySpecConverter implements IActionSpecConverter<PermissionedActionProxySpec> {
  private static final String BASE_ACTION_ID_ATTR="baseActionId";
  private static final String PERMISSION_ID_ATTR="permissionId";
  private static final String EXECUTION_PARAMETER_NAME_ATTR="executionParameterName";
  
  @Override
  public Class<PermissionedActionProxySpec> getSpecClass() {
    return PermissionedActionProxySpec.class;
  }

  @Override
  public String specToString(PermissionedActionProxySpec spec) {
    XMLData data =new XMLData();
    // The base action id is written through toString and read back as a String.
    data.setAttributeValue(BASE_ACTION_ID_ATTR, spec.getBaseActionId().toString());
    data.setAttributeValue(PERMISSION_ID_ATTR, spec.getPermissionId());
    // The execution parameter is written only when present, and reading defaults it to null, so an
    // absent value round-trips as null.
    if (spec.getExecutionParameter()!=null)
      data.setAttributeValue(EXECUTION_PARAMETER_NAME_ATTR, spec.getExecutionParameter());
    return data.stringValue();
  }

  @Override
  public PermissionedActionProxySpec stringToSpec(String specString) {
    XMLData data=XMLData.valueOf(specString);
    // The base action id and permission id are read without a default, unlike the execution
    // parameter.
    return new PermissionedActionProxySpec(
        data.getAttributeStringValue(BASE_ACTION_ID_ATTR),
        data.getAttributeStringValue(PERMISSION_ID_ATTR),
        data.getAttributeStringValue(EXECUTION_PARAMETER_NAME_ATTR, null));
  }

}
