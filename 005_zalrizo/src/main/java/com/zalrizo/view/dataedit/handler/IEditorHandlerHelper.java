package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IDefaulterHelperWithSpecialMode;

import java.awt.Component;

/**
 * Interface of entity, that helps to use IEditorHandler over visual model of editor.
 */
public interface IEditorHandlerHelper<K,V> extends IDefaulterHelper<K,V>, IDefaulterHelperWithSpecialMode<K>
{
  /**
   * Gets visual component for editing data.
   * @return Editing component.
   */
  Component getEditorComponent();

  /**
   * Sets list of valid value of specified field. The field should be either drop-down list or lookup.
   * @param fieldId   Field identifier.
   * @param values    List of values.
   */
  void setValidValues( Object fieldId, String[] values );

  /**
   * Gets list of valid value of specified field. The field should be either drop-down list or lookup.
   * @param fieldId   Field identifier.
   * @return List of valid values.
   */
  String[] getValidValues( Object fieldId );
  
  /**
   * set enabled or disabled specific field
   * @param fieldId field identifier
   * @param value status of field: enabled - <code>true</code>, disabled - <code>false</code>.
   * @param setEditable field will be set to editable or uneditable.
   */
  void setEnabled( Object fieldId, boolean value, boolean setEditable );
  
  /**
   * set enabled or disabled all components except panel
   * @param value status of components: enabled - <code>true</code>, disabled - <code>false</code>.
   */
  void setEnabled( boolean value );

  /**
   * get status <code>enabled</code> or <code>disabled</code> of a field
   * @param fieldId field identifier 
   * @return true if field is <code>enabled</code> or false if field is <code>disabled</code>
   */
  default boolean isEnabled( Object fieldId)
  {
    // This default always throws. Helpers that support the query must override it, and callers
    // must expect UnsupportedOperationException otherwise.
    throw new UnsupportedOperationException("Not implemented");
  }
}
