/*
 * Serializes EditCustomLayoutActionSpec to a string and back by storing its two resource paths as
 * attributes of an XMLData value. getSpecClass binds this converter to the spec type, and the
 * attribute names here must match on both sides of the round trip.
 */
package com.zalrizo.view.util.designer.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class EditCustomLayoutActionSpecConverter implements IActionSpecConverter<EditCustomLayoutActionSpec> {

  private static final String FIELDS_META_DATA_RESOURCE_ATTRIBUTE = "fieldsMetaDataResource"; //$NON-NLS-1$
  private static final String CUSTOM_LAYOUT_CONFIG_RESOURCE_ATTRIBUTE = "customLayoutConfigResource"; //$NON-NLS-1$
  
  @Override
  public Class<EditCustomLayoutActionSpec> getSpecClass() {
    return EditCustomLayoutActionSpec.class;
  }

  @Override
  public String specToString(EditCustomLayoutActionSpec spec) {
    XMLData x = new XMLData();
    x.setAttributeValue(FIELDS_META_DATA_RESOURCE_ATTRIBUTE, spec.getFieldsMetaDataResource());
    x.setAttributeValue(CUSTOM_LAYOUT_CONFIG_RESOURCE_ATTRIBUTE, spec.getCustomLayoutConfigResource());
    return x.stringValue();
  }

  @Override
  public EditCustomLayoutActionSpec stringToSpec(String s) {
    if (s == null) {
      throw new BadConfigInfoException();
    }
    
    XMLData data = XMLData.valueOf(s);

    // A missing attribute reads as null instead of failing, so a string without one of the paths
    // yields a spec whose path is null.
    String fieldsMetaDataResource = data.getAttributeStringValue(FIELDS_META_DATA_RESOURCE_ATTRIBUTE, null);
    String customLayoutConfigResource = data.getAttributeStringValue(CUSTOM_LAYOUT_CONFIG_RESOURCE_ATTRIBUTE, null);
    
    return new EditCustomLayoutActionSpec(fieldsMetaDataResource, customLayoutConfigResource);
  }

}
