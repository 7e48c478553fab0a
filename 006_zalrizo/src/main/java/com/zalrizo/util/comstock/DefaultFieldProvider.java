/*
 * Keeps fields in an integer-keyed map by their tag, and getField creates an ICLField for any tag
 * it has not seen and stores it, so later lookups return the same object.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.comstock.icl.ICLField;
import com.zalrizo.util.map.IntToObjectHashMap;

public class DefaultFieldProvider implements IFieldProvider {

	IntToObjectHashMap fieldMap_;
	
	public DefaultFieldProvider()
	{
		fieldMap_ = new IntToObjectHashMap();
	}
	
	public void setField(IField field)
	{
		fieldMap_.put(field.getTag(), field);
	}
	
	public IField getField(int tag)
	{
		IField field = (IField) fieldMap_.get(tag);
		// A miss is filled lazily, so getFields grows with every new tag asked for.
		if (field == null)
		{
			field = new ICLField(tag);
			setField(field);
		}
		
		return field;
	}

	public IField[] getFields()
	{
		return (IField[])fieldMap_.values().toArray(new IField[fieldMap_.size()]);
	}

	public String toString() {
		StringBuffer value = new StringBuffer("DefaultFieldProvider [");
		IField[] fields = getFields();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				value.append(" ");
			value.append(fields[i].toString());
		}
		value.append("]");
		return value.toString();
	}


}
