/*
 * Base for combo-box editors. Subclasses supply the sentinel items for "no value" and "special
 * mode" and read the current selection, and this class turns that selection into a field value.
 * Selection changes fire through the action listener, and editable combos can also fire on each
 * text edit once advanced firing is switched on.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;

import javax.swing.event.DocumentListener;

public abstract class AbstractComboBoxEditorComponent<C extends VComboBox<?>> 
		extends SimpleEditorComponent<C> 
  		implements IAdvancedFiringEditorComponent 
  {

	
    private boolean advancedFiringEnabled = false;


    
    protected abstract Object getEmptyValueObject();
    
    protected abstract Object getSpecialValueObject();
    
    protected abstract Object getSelectedItemImpl();
    
  public boolean fillValue(Object user, Value value) {
    // While the special item is selected the combo holds no ordinary value, so nothing is filled.
    if (checkForSpecialMode() != null) {
      return false;
    }
    Object selected = getSelectedItemImpl();
    // The empty sentinel is compared by identity and must be the very object placed in the model.
    // Selecting it leaves the value container untouched but still reports success.
    if (selected != getEmptyValueObject()) {
      // numbers are always stored as doubles
      value.setValue(selected instanceof Number
          ? Double.valueOf(((Number)selected).doubleValue()) : selected);
    }
    return true;
  }
  
  
  public SpecialModeInfo checkForSpecialMode() {
    Object selectedItem = getSelectedItemImpl();
    if (getSpecialValueObject().equals(selectedItem)) {
      return getSpecialModeImpl();
    }
    return null;
  } 

  public void initialize(
  IFieldMetaData fieldMetaData, 
  IAWTComponentModel componentModel, 
  IBinding binding, 
  IEditorComponentMetaData componentMetaData) 
  {
	super.initialize(fieldMetaData, componentModel, binding, componentMetaData);
    ((VComboBox<?>)getAWTComponent()).setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
  }

  protected void setupActionListener() {
    ((VComboBox<?>)getAWTComponent()).addActionListener(getDefaultEditorListener());
    if ( this.advancedFiringEnabled &&  ((VComboBox<?>)getAWTComponent()).isEditable()) {
      DocumentListener dl = getDefaultDocumentListener();
      ((VComboBox<?>)getAWTComponent()).getTextEditorDocument().addDocumentListener(dl);
    }
  }

  /**
   * Takes effect only if it is called before setupActionListener runs, since the flag is read only
   * there.
   */
  public void enableAdvancedEvenFiring() {
    this.advancedFiringEnabled = true;
  }
  
}
