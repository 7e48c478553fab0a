/*
 * Base for editors backed by a scrollable list whose model is built from the field's allowed
 * values, each shown by its description when the metadata has one. setValidValues can replace the
 * model later, and list events reach fireFieldChanged through the default editor listener.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.VScrollableList;

import java.util.Collection;


public abstract class AbstractListEditorComponent 
	extends SimpleEditorComponent<VScrollableList<String>> 
{

  public void initialize(
  				IFieldMetaData fieldMetaData, 
  				IAWTComponentModel awtComponentModel,
  				IBinding binding,
  				IEditorComponentMetaData bindingMetaData)
  {
    super.initialize(fieldMetaData, awtComponentModel, binding, bindingMetaData);
    Object[] valueArray = fieldMetaData.getValueArray();
    // A null or empty value array leaves the model as the superclass initialization set it.
    if ((valueArray != null) && (valueArray.length > 0)) {
      String[] newValues = new String[valueArray.length];
      for (int i = 0; i < newValues.length; i++) {
        newValues[i] = valueArray[i].toString();
      }
      updateModel(newValues);
    }
  }

  
  public void setValidValues(String[] validValues) {
	updateModel(validValues);
  }

  
  public String[] getValidValues() {
	Collection<?> v = ((VScrollableList<?>)getAWTComponent()).getModelValues();
	return v != null ? v.toArray(new String[v.size()]) : null;
  }
  

  protected void setupActionListener() {
    getAWTComponent().addListener(getDefaultEditorListener());
  }

  
  /**
   * Maps each key to its display text, so key "R" with description "Red" is shown as "Red". A null
   * array installs a null model.
   */
  private void updateModel(String[] validValues) {
	Configurator m = null;
    if (validValues != null) {
      m = new Configurator();
      for (String key : validValues) {
        Object valueDescription = getFieldMetaData().getValueDescription(key);
        m.put(key, valueDescription != null ? valueDescription.toString() : key);
      }
    }
    getAWTComponent().setModel(m);
  }
}
