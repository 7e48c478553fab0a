package com.zalrizo.view;

/**
 * Vector based extension of the ITreeRecord.
 * 
 *
 */
public interface IVectorTreeRecord extends ITreeRecord {
	
	/**
	 * Add field to a record
	 */
	public void addField(Object obj);
	
	/**
	 * Checkboxed state of a 'index' field
	 * @return true if the field with index 'index' is checked
	 */
	public boolean isChecked(int index);
	
	/**
	 * Checks (or unchecks) the object with index 'index' 
	 */
	public void check(int index, boolean check);
}
