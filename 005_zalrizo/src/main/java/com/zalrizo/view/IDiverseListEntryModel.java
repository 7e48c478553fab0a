package com.zalrizo.view;

/**
 * This interface defines data model for an entry of the diverse list.
 *
 */
public interface IDiverseListEntryModel extends Cloneable {

	/**
	 * Method to check if entry model is enabled.
	 * 
	 * @return true if entry model is enabled, false otherwise.
	 */
	public boolean isEnabled();

	/**
	 * Method to set the enabled state of entry model.
	 * 
	 * @param b a boolean value specifying the enabled state.
	 */
	public void setEnabled(boolean b);

	/**
	 * Method to return the internal name of the entry.
	 * 
	 * @return the internal name of the entry.
	 */
	public Object getName();

	/**
	 * Method to return the human readable description of the entry.
	 * 
	 * @return the human readable description of the entry.
	 */
	public Object getDescription();

	/**
	 * Method to return the type of the entry field.
	 * 
	 * @param i the index of the entry field to return the type of.
	 * 
	 * @return the type of the entry field.
	 */
	public Class getFieldTypeAt(int i);

	/**
	 * Method to return the human readable description of the entry field.
	 * 
	 * @param i the index of the entry field to return the description of.
	 * 
	 * @return the human readable description of the entry field.
	 */
	public Object getFieldNameAt(int i);

	/**
	 * Method to return the value of the entry field.
	 * 
	 * @param i the index of the entry field to return the value of.
	 * 
	 * @return the value of the entry field.
	 */
	public Object getFieldValueAt(int i);

	/**
	 * Method to set the value for the entry field.
	 * 
	 * @param i the index of the entry field to set the value for.
	 * @param param the value to set.
	 */
	public void setFieldValueAt(int i, Object param);

	/**
	 * Method to return the number of fields entry has.
	 * 
	 * @return the number of fields entry has.
	 */
	public int getFieldCount();
	
	/**
	 * Creates and returns a copy of this object. 
	 * 
	 * @return a clone of this instance. 
	 */
	public Object clone();
}
