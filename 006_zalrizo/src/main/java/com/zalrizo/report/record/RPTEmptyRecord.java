/*
 * Stands for a record without field data: every field read returns null or NaN for any index, and
 * every instance reports one shared context that has no fields. Only the identifier is written and
 * read when the record is externalized.
 */
package com.zalrizo.report.record;

import com.zalrizo.util.IExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Record that carries only an identifier and has no field values.
 */
public class RPTEmptyRecord implements IRPTRecord, Serializable, IExternalizable, Cloneable
{
	/**
	 * Static, so every instance returns this same context.
	 */
	protected static final RPTEmptyRecordContext EmptyRecordContext_ = new RPTEmptyRecordContext();
	
	protected Object identifier_;
	
	/**
	 * Used just by Externalizable to create a default empty instance
	 */
	protected RPTEmptyRecord(boolean forReadExternalOnly) 
	{}
	
	public RPTEmptyRecord(Object identifier) {
		if (identifier==null)
			throw new IllegalArgumentException("Identifier cannot be null");
			
		identifier_ = identifier;			
	}
	
	public Object getIdentifier() {
		return identifier_;
	}

	public String getStringFieldValueAt(int index) {
		return null;
	}
	
	public double getNumericFieldValueAt(int index) {
		return Double.NaN;
	}

	public IRPTRecordContext getRecordContext() {
		return EmptyRecordContext_;
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException ex) {
			// Unreachable in practice, since implementing Cloneable means super.clone does not
			// throw.
			throw new Error();		
		}
	}
	
	//-----------------@Externalizable---------
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(identifier_);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Passes a fresh buffer, which the two-argument form does not use.
		this.readExternal(in, new StringBuilder());
	}
	
	public void readExternal(
			ObjectInput in, StringBuilder reusableBuffer) 
			throws IOException, ClassNotFoundException
	{
		identifier_ = in.readObject();
	}
}
