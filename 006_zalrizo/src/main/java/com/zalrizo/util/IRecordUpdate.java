package com.zalrizo.util;

/**
 * This can be used to query whether or not a particular field update has been
 * applied for a single record, as well as the new field value, if so.
 */
public interface IRecordUpdate
{
	/**
	 * Returns the existing object identifier for the associated record, if any;
	 * otherwise, null is returned. Here, "existing" means "associated with
	 * existing data for which updates are possible".
	 */
	public Object getIdentifier();

	/**
	 * Returns the number of field updates available for the associated record.
	 */
	public int getUpdatedFieldCount();

	/**
	 * Returns true if the updated field at the given index is numeric, false
	 * otherwise.
	 */
	public boolean isUpdatedFieldNumericAt(int fieldIdx);

	/**
	 * Returns the index of the field w/ the given identifier, if any, or -1
	 * otherwise.
	 */
	public int getUpdatedFieldIndex(Object updatedFieldIdentifier);

	/**
	 * Returns the updated value for the field at the indicated index, of the
	 * requested type.
	 */
	public String getUpdatedStringFieldValueAt(int fieldIndex);

	/**
	 * Returns the updated value for the field at the indicated index, of the
	 * requested type.
	 */
	public double getUpdatedNumericFieldValueAt(int fieldIndex);

	/**
	 * Returns the updated value for the field at the indicated index, of the
	 * requested type.
	 */
	public boolean getUpdatedBooleanFieldValueAt(int fieldIndex);

	/**
	 * Returns the updated value for the field at the indicated index, of the
	 * requested type.
	 */
	public char getUpdatedCharFieldValueAt(int fieldIndex);

	/**
	 * Returns the updated value for the field at the indicated index, of the
	 * requested type.
	 */
	public long getUpdatedTimeFieldValueAt(int fieldIndex);

	/**
	 * Returns the identifier of the field updated at the given index.
	 */
	public Object getUpdatedFieldIdentifierAt(int fieldIndex);

	/**
	 * Returns the native type of field updated at the given index.
	 */
	public int getUpdatedFieldTypeAt(int fieldIndex);
}
