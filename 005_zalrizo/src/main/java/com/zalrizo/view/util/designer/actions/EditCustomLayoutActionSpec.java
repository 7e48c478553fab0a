/*
 * Describes an action that edits a custom layout, identified by two resource paths: the fields
 * metadata and the custom layout configuration. Instances are built from the editor panel or from
 * a serialized string, and equalsTo compares them by both paths after the base-class check.
 */
package com.zalrizo.view.util.designer.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class EditCustomLayoutActionSpec extends AbstractActionSpec {

  private String fieldsMetaDataResource;
  private String customLayoutConfigResource;

  public EditCustomLayoutActionSpec(String fieldsMetaDataResource, String customLayoutConfigResource) {
    super();
    this.fieldsMetaDataResource = fieldsMetaDataResource;
    this.customLayoutConfigResource = customLayoutConfigResource;
  }
  
  public String getFieldsMetaDataResource() {
    return fieldsMetaDataResource;
  }
  
  public String getCustomLayoutConfigResource() {
    return customLayoutConfigResource;
  }
  

  /**
   * Two specs match only when the base comparison passes, x is an EditCustomLayoutActionSpec (or
   * subclass), and both resource paths compare equal through UtilityFunctions.eq.
   */
  @Override
  public boolean equalsTo(IActionSpec x) {
    if (!super.equalsTo(x)) {
      return false;
    }
    
    if (!(x instanceof EditCustomLayoutActionSpec)) {
      return false;
    }
    
    EditCustomLayoutActionSpec spec = (EditCustomLayoutActionSpec)x;
    return 
      UtilityFunctions.eq(fieldsMetaDataResource, spec.fieldsMetaDataResource) &&
      UtilityFunctions.eq(customLayoutConfigResource, spec.customLayoutConfigResource);
  }
  
}
