/*
 * A named record holding an ordered list of fields, each with its own checked flag. Two vectors
 * are kept aligned by index: addField appends to both, starting each flag at false. Fields can be
 * addressed by index or by object. Object lookups use indexOf, so with duplicate fields the first
 * equal one wins.
 */
package com.zalrizo.view;

import java.util.Vector;

public class VDefaultRecord implements IVectorTreeRecord
{
	private static final String INDEX_OUT_OF_BOUNDS_MESSAGE = "Index out of contents bounds."; //$NON-NLS-1$
	private static final String NULL_FIELD_MESSAGE = "Null cannot be a field in this record."; //$NON-NLS-1$
	private static final String FIELD_NOT_IN_RECORD_MESSAGE = "This field isn't in record."; //$NON-NLS-1$

	public VDefaultRecord(String name)
	{
		this.name = name;
	}
	/**
	 * Valid indexes are 0 to getFieldCount() minus 1; anything else throws
	 * IllegalArgumentException rather than the Vector's own exception.
	 */
	public Object getField(int index)
	{
		if(index >= 0 && index < fields.size())
		{
			return fields.elementAt(index);
		}
		else
		{
			throw new IllegalArgumentException(INDEX_OUT_OF_BOUNDS_MESSAGE);
		}
	}
	public int getFieldCount()
	{
		return fields.size();
	}
	public int getFieldIndex(Object field)
	{
		if(null == field)
		{
			throw new NullPointerException(NULL_FIELD_MESSAGE);
		}
		else if(!fields.contains(field))
		{
			throw new IllegalArgumentException(FIELD_NOT_IN_RECORD_MESSAGE);
		}
		else
		{
			return fields.indexOf(field);
		}
	}
	public boolean containsField(Object field)
	{
		if(null == field)
		{
			throw new NullPointerException(NULL_FIELD_MESSAGE);
		}
		else
		{
			return fields.contains(field);
		}
	}
	/**
	 * This method does not check membership first. For an absent field, indexOf returns -1 and
	 * elementAt throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isChecked(Object field)
	{
		if(null == field)
		{
			throw new NullPointerException(NULL_FIELD_MESSAGE);
		}
		int ind = fields.indexOf(field);
		Boolean val = (Boolean) checkedStates.elementAt(ind);
		return val.booleanValue();
	}
	public void check(Object field, boolean checked)
	{
		if(null == field)
		{
			throw new NullPointerException(NULL_FIELD_MESSAGE);
		}
		else if(!fields.contains(field))
		{
			throw new IllegalArgumentException(FIELD_NOT_IN_RECORD_MESSAGE);
		}
		else
		{
			int ind = fields.indexOf(field);
			checkedStates.setElementAt(new Boolean(checked), ind);
		}
	}

	/**
	 * Both vectors grow together, which keeps checkedStates.get(i) the flag of fields.get(i).
	 */
	public void addField(Object field)
	{
		fields.addElement(field);
		checkedStates.addElement(new Boolean(false));
	}
	public boolean isChecked(int index)
	{
		if(index >= 0 && index < fields.size())
		{
			return ((Boolean) checkedStates.elementAt(index)).booleanValue();
		}
		else
		{
			throw new IllegalArgumentException(INDEX_OUT_OF_BOUNDS_MESSAGE);
		}
	}
	public void check(int index, boolean checked)
	{
		if(index >= 0 && index < fields.size())
		{
			checkedStates.setElementAt(new Boolean(checked), index);
		}
		else
		{
			throw new IllegalArgumentException(INDEX_OUT_OF_BOUNDS_MESSAGE);
		}
	}

	/**
	 * Returns the name given at construction, which may be null.
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * Parallel to checkedStates; the two are only ever extended together in addField.
	 */
	private Vector fields = new Vector();
	private Vector checkedStates = new Vector();
	private String name;
}
