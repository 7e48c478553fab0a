package com.zalrizo.view;

/**
 * This interface represents a record of tree model. 
 * The record consist of fields and holds 
 * information about the checkboxed state (checked/unchecked/disabled).
 * The number of possible fields will be constant and equal to the 
 * number of columns of the corresponding tree model.
 * Fields may contain 0 objects.
 * 
 */
public interface ITreeRecord {
    
	/**
	 * Get field from the specified position index.
	 * @return field at 'index'
	 */
	public Object getField (int index);
	
	/**
	 * Get number of fields.
	 * @return number of fields
	 */
	public int getFieldCount();
	
	/**
	 * Return index of field 'obj'.
	 * @return index of field 'obj'
	 */
	public int getFieldIndex(Object obj);
	
	/**
	 * Check is a field 'obj' belongs to a record
	 * @return true if field 'obj' belongs to a record
	 */
	public boolean containsField(Object obj);
	
	/**
	 * Checkboxed state of a field 'obj'.
	 * @return true if field 'obj' is checked 
	 */
	public boolean isChecked(Object obj);

	/**
	 * Checks (or unchecks) a field 'obj'.
	 */
	public void check(Object obj, boolean check);
}
