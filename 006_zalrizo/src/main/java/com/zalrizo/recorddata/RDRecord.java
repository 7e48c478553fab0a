/*
 * Stores a named record's field values as doubles and strings in two arrays laid out by an
 * IRDRecordContext, which maps each field tag to a slot in one of them. A NaN double or a null
 * string means the field is unset, and a double equal to negative infinity is a magic flag that
 * the copy and clear methods turn back into NaN. All typed setters and getters go through
 * setNumericFieldValue or getNumericFieldValue, and setters report changes to the onFieldSet hook.
 * writeExternal and readExternal move names, timestamps and values in one fixed order, choosing
 * per array between an indexed form and a full dump; the context itself is never written.
 */
package com.zalrizo.recorddata;

import com.zalrizo.jms.eventsrvc.ESProvider;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.SBuffer;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class RDRecord implements IRDRecord {
	/**
	 * Formats both the record timestamp and time-typed numeric fields in toString; a value of 0
	 * prints as the epoch.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss");
	/**
	 * Kept as a char array so toString can append the literal NaN for unset numbers in place of a
	 * formatted double.
	 */
	private static final char [] NAN = new char [] {'N', 'a', 'N'};
	/**
	 * Cached result of ESProvider.getObjectImplId, with -2 meaning not fetched yet; being static,
	 * the first fetched value is then shared by every instance of this class and its subclasses.
	 */
	private static int ImplId_ = -2;

	/**
	 * When the share of set numeric/string values in {@link #writeExternal(ObjectOutput)} is below this threshold,
	 * only the set values are written together with their indexes; otherwise every value is written.
	 */
	private static final double UPDATE_LIKE_SERIALIZATION_THRESHOLD = 0.7;

	//TODO: following setters/getters should work only when appropriate field exists in record context
	public void initialize (int contextIndex, IRDRecordContext context) {
		// Must run before any field access: both value arrays are sized from the context's field
		// counts and every numeric slot is marked unset with NaN, while string slots start null,
		// which also means unset. A precision of -1 makes toString fall back to 4 decimals.
		contextIndex_ = contextIndex;
		context_ = context;
		floatFieldPrecision_ = -1;
		stringValues_ = new String [context_.getStringFieldCount()];
		numericValues_ = new double [context_.getNumericFieldCount()];
		Arrays.fill (numericValues_, Double.NaN);
	}

	/**
	 * Swaps the context but leaves the value arrays as they are, so the new context must map tags
	 * to the same slots the arrays hold. Apart from initialize it is the only setter of context_,
	 * which readExternal never touches.
	 */
	public void setContext (int contextIndex, IRDRecordContext context) {
		contextIndex_ = contextIndex;
		context_ = context;
	}
	
	public void setFloatFieldPrecision (int precision) {
		floatFieldPrecision_ = precision;
	}
	
	public void setCharFieldValue (int tag, char value) {
		setNumericFieldValue (tag, value);
	}

	public void setIntFieldValue (int tag, int value) {
		setNumericFieldValue (tag, value);
	}

	/**
	 * Every numeric kind is widened to double, so a long beyond 2^53 loses low bits: 2^53 + 1 is
	 * stored and read back as 2^53.
	 */
	public void setLongFieldValue (int tag, long value) {
		setNumericFieldValue (tag, value);
	}

	/**
	 * Keeps the raw bits of the long inside the double so getLongBitFieldValue can return them; a
	 * pattern that is a NaN makes the field read as unset, and the negative-infinity pattern
	 * counts as the magic flag.
	 */
	public void setLongBitFieldValue(int tag, long value) {
		setNumericFieldValue (tag, Double.longBitsToDouble (value));
	}

	public void setFloatFieldValue (int tag, float value) {
		setNumericFieldValue (tag, value);
	}

	public void setDoubleFieldValue (int tag, double value) {
		setNumericFieldValue (tag, value);
	}

	/**
	 * Unlike setNumericFieldValue, this calls onFieldSet even when the new string equals the old
	 * one, and does nothing at all without a context; a tag with no string slot throws
	 * IllegalArgumentException.
	 */
	public void setStringFieldValue (int tag, String value) {
		if (isContextSet ()) {
            final int fieldIndex = context_.getStringFieldValueIndex(tag);
            if (fieldIndex < 0) {
                throw new IllegalArgumentException("Field with tag=" + tag + " cannot be found in record=" + this);
            }
			stringValues_ [fieldIndex] = value;
	        onFieldSet (fieldIndex, false);
		}
	}

	/**
	 * Takes a field position rather than a tag and maps it to a string slot; there is no context
	 * check and no onFieldSet call, so these writes are not reported to subclasses.
	 */
	@Override
	public void setStringFieldValueAt(int index, String str) {
		stringValues_ [context_.getStringFieldValueIndexAt(index)] = str;
	}

	/**
	 * Same as setStringFieldValueAt for the numeric slot: no context check, no equality test and
	 * no onFieldSet call.
	 */
	@Override
	public void setNumericFieldValueAt(int index, double value) {
		numericValues_ [ context_.getNumericFieldValueIndexAt(index)] = value;
	}
	/**
	 * Only numeric and string storage exists, so XML and object fields are refused.
	 */
	public void setXMLDataFieldValue (int tag, XMLData value) {
		throw new UnsupportedOperationException ();
	}
	
	public void setObjectFieldValue (int tag, Object value) {
		throw new UnsupportedOperationException ();
	}
	
	public void setTimestamp (long timestamp) {
		timestamp_ = timestamp;
	}
	
	public void setNanoTime (long nanoTime) {
		nanoTimestamp_ = nanoTime;
	}
	
	public IRPTRecordContext getRecordContext () {
		return context_;
	}

	/**
	 * toString compares what this returns against its tags argument by reference to decide whether
	 * to dump the raw arrays.
	 */
	public int [] getTags () {
		return context_.getFieldTags ();
	}

	public IIntIterator getTagIterator () {
		throw new UnsupportedOperationException ();
	}

	/**
	 * Resolves the tag to a field position, then to a slot in the numeric or string array by field
	 * kind; NaN or null means unset, so a negative-infinity magic flag still reads as set. Without
	 * a context the answer is false.
	 */
	public boolean isFieldValueSet (int tag) {
		if (isContextSet ()) {
			final int index = context_.getFieldIndex (tag);
			if (context_.isFieldNumericAt (index)) {
				return ! Double.isNaN (numericValues_ [context_.getNumericFieldValueIndexAt (index)]);
			} else {
				return null != stringValues_ [context_.getStringFieldValueIndexAt (index)];
			}
		}
		
		return false;
	}

	public boolean isFieldInContext (int tag) {
		return isContextSet () && getContext().getFieldIndex(tag) >= 0;
	}

	/**
	 * An unset field reads as NaN and Java casts NaN to 0, so the char, int and long getters
	 * return zero for unset fields; isFieldValueSet tells them apart from a real zero.
	 */
	public char getCharFieldValue (int tag) {
		return (char) getNumericFieldValue (tag);
	}

	public int getIntFieldValue (int tag) {
		return (int) getNumericFieldValue (tag);
	}

	public long getLongFieldValue (int tag) {
		return (long) getNumericFieldValue (tag);
	}

	/**
	 * doubleToLongBits folds every NaN into one canonical pattern, so NaN bit patterns stored by
	 * setLongBitFieldValue do not come back unchanged.
	 */
	public long getLongBitFieldValue(int tag) {
		return Double.doubleToLongBits (getNumericFieldValue(tag));
	}

	public float getFloatFieldValue (int tag) {
		return (float) getNumericFieldValue (tag);
	}

	public double getDoubleFieldValue (int tag) {
		return getNumericFieldValue (tag);
	}

	/**
	 * Returns null both without a context and for an unset field; an unknown tag throws only once
	 * a context is set.
	 */
	public String getStringFieldValue (int tag) {
		if (isContextSet ()) {
            final int fieldIndex = context_.getStringFieldValueIndex(tag);
            if (fieldIndex < 0) {
                throw new IllegalArgumentException("Field with tag=" + tag + " cannot be found in record=" + this);
            }
			return stringValues_ [fieldIndex];
		}
		return null;
	}

	public XMLData getXMLDataFieldValue (int tag) {
		throw new UnsupportedOperationException ();
	}
	
	public Object getObjectFieldValue (int tag) {
		throw new UnsupportedOperationException ();
	}

	@Override
	public String getStringFieldValueAt(int index) {
		if (isContextSet ()) {
			return stringValues_ [context_.getStringFieldValueIndexAt(index)];
		}
		return null;
	}

	@Override
	public double getNumericFieldValueAt(int index) {
		if (isContextSet ()) {
			return numericValues_ [context_.getNumericFieldValueIndexAt(index)];
		}
		return Double.NaN;
	}

	public long getTimestamp () {
		return timestamp_;
	}
	
	public long getNanoTime () {
		return nanoTimestamp_;
	}
	
	/**
	 * Object.clone copies fields shallowly, so both value arrays are cloned afterwards to let the
	 * copy's values change independently; the context and names stay shared references.
	 */
	public Object clone () {
		RDRecord obj;
		try {
			obj = (RDRecord) super.clone ();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError ();
		}
		
		if (stringValues_ != null) {
			obj.stringValues_ = stringValues_.clone();
		}
		if (numericValues_ != null) {
			obj.numericValues_ = numericValues_.clone ();
		}
		return obj;
	}

	/**
	 * Plain merge that also clears magic flags and skips the changed-tag list.
	 */
	public void copyFieldsFromRecord (IRDRecord record) {
		copyFieldsFromRecord (record, false, false);
	}

	/**
	 * Copy numeric and string fields from <code>record</code> to this object.
	 *
	 * @param record
	 * @param getChangedTags if true then method returns array of fields that were changed in this object
	 * @param preserveMagic if true then double.NegativeInfinity in <code>record</code> numeric array is also copied as is
	 * @return changed field tags if <code>getChangedTags</code> is true, empty array otherwise
	 */
	public IntArrayList copyFieldsFromRecord (IRDRecord record, boolean getChangedTags, boolean preserveMagic) {
		// Both records are read slot by slot with the same index, so the source must be an
		// RDRecord on the same context layout; a shorter source array throws
		// ArrayIndexOutOfBoundsException.
		final RDRecord sourceRecord = (RDRecord) record;
		final IntArrayList result = getChangedTags ? new IntArrayList (50) : null;

		// A NaN source slot never overwrites a value here, so only set fields merge in. Without
		// preserveMagic, a source slot of negative infinity over a local 5.0 makes the local slot
		// NaN and lists its tag if asked, and the source slot is reset to NaN as well, so the
		// source record changes too. With preserveMagic the flag is copied like any value.
		// onFieldSet is never called.
		for (int i = numericValues_.length - 1; i >= 0; i--) {
			double value = sourceRecord.numericValues_ [i];

			if(!preserveMagic && Double.NEGATIVE_INFINITY == value) {
				if (! Double.isNaN(numericValues_ [i])) {
					numericValues_ [i] = Double.NaN;
					if (getChangedTags) {
						result.add (context_.getNumericFieldTag (i));
					}
				}
				//clear magic flag without notification
				sourceRecord.numericValues_ [i] = Double.NaN;
			} else {
				//ignore magic flag
				if (! Double.isNaN (value) && numericValues_ [i] != value) {
					numericValues_ [i] = value;
					if (getChangedTags) {
						result.add (context_.getNumericFieldTag (i));
					}
				}
			}
		}
		
		// A null source string never overwrites, and an equal string by equals leaves the slot and
		// the changed list alone.
		for (int i = stringValues_.length - 1; i >= 0; i--) {
			final String value = sourceRecord.stringValues_ [i];
			if (null != value && ! value.equals (stringValues_ [i])) {
				stringValues_ [i] = value;
				if (getChangedTags) {
					result.add (context_.getStringFieldTag (i));
				}
			}
		}
		
		// Callers always get a list, empty when changed tags were not requested.
		return result == null ? new IntArrayList (0) : result;
	}

	/**
	 * Turns every negative-infinity flag back into NaN without calling onFieldSet;
	 * RDRecordContainer runs this after reading a record.
	 */
	public void clearMagicFlags () {
		for (int i = 0; i < numericValues_.length; i++) {
			if (numericValues_ [i] == Double.NEGATIVE_INFINITY) {
				numericValues_ [i] = Double.NaN;
			}
		}
	}
	
	/**
	 * Copies one field by tag and, unlike the merge above, also copies NaN or null, so an unset
	 * source field clears this one; flags are copied as they are and onFieldSet is not called.
	 */
	public void copyFieldsFromRecord (int tag, IRDRecord record) {
		final RDRecord sourceRecord = (RDRecord) record;
		final int fieldIndex = context_.getFieldIndex (tag);
		if (context_.isFieldNumericAt (fieldIndex)) {
			final int valueIndex = context_.getNumericFieldValueIndexAt (fieldIndex);
			numericValues_ [valueIndex] = sourceRecord.numericValues_ [valueIndex];
		} else {
			final int valueIndex = context_.getStringFieldValueIndexAt (fieldIndex);
			stringValues_ [valueIndex] = sourceRecord.stringValues_ [valueIndex];
		}
	}
	
	/**
	 * When true, writeExternal leaves out slots for which isFieldChanged returns false.
	 */
	protected void setWriteUpdatedFieldsOnly (boolean value) {
		writeUpdatedFieldsOnly_ = value;
	}

	protected final boolean isWriteUpdatedFieldsOnly () {
		return writeUpdatedFieldsOnly_;
	}

	/**
	 * The index is a slot in the array chosen by isNumberic; subclasses can override this to
	 * report only changed slots.
	 */
	protected boolean isFieldChanged (int index, boolean isNumberic) {
		//always return 'changed' for base records
		return true;
	}

	/**
	 * Wire order, mirrored exactly by readExternal: three names, contextIndex_, both timestamps,
	 * then the numeric array length, the count of values to write and the values, then strings in
	 * the same shape. Context and float precision are not written.
	 */
	public synchronized void writeExternal (ObjectOutput out) throws IOException {
		UtilityFunctions.writeString (out, name_);
		UtilityFunctions.writeString (out, rootRecordName_);
		UtilityFunctions.writeString (out, parentRecordName_);

		out.writeInt (contextIndex_);

		out.writeLong (timestamp_);
		out.writeLong (nanoTimestamp_);

		// Counts set slots that pass the updated-only filter; the reader chooses the same form
		// from this count and the length.
		int numValueCount = 0;
		out.writeInt(numericValues_.length);
		for (int i=0; i != numericValues_.length; i++) {
			if (!Double.isNaN(numericValues_[i])
                    && (!isWriteUpdatedFieldsOnly() || isFieldChanged (i, true))) {
                numValueCount++;
            }
		}
		out.writeInt (numValueCount);
		// With 10 slots and 6 to write, 0.6 is below 0.7, so 6 index-value pairs are written; with
		// 7, 0.7 is not below, so all 10 doubles go out. With 0 slots, 0.0/0 is NaN, the test is
		// false and the full form writes nothing.
		boolean updateLikeSerialization = (double) numValueCount / numericValues_.length < UPDATE_LIKE_SERIALIZATION_THRESHOLD;
		if (updateLikeSerialization) {
			for (int i=0; i != numericValues_.length; i++) {
				if (!Double.isNaN(numericValues_[i])
					&& (!isWriteUpdatedFieldsOnly() || isFieldChanged (i, true))) {
					out.writeInt(i);
					out.writeDouble(numericValues_[i]);
				}
			}
		} else {
			for (int i=0; i != numericValues_.length; i++) {
				// In the full form a filtered-out slot goes out as NaN, so the reader sees it as
				// unset while the array length stays fixed.
				out.writeDouble(isWriteUpdatedFieldsOnly() && ! isFieldChanged (i, true) ? Double.NaN : numericValues_[i]);
			}
		}

		int strValueCount = 0;
		out.writeInt (stringValues_.length);
		for (int i=0; i != stringValues_.length; i++) {
			if ((stringValues_[i] != null)
                    && (!isWriteUpdatedFieldsOnly() || isFieldChanged (i, false))) {
                strValueCount++;
            }
		}
		out.writeInt (strValueCount);
		updateLikeSerialization = (double) strValueCount / stringValues_.length < UPDATE_LIKE_SERIALIZATION_THRESHOLD;
		if (updateLikeSerialization) {
			for (int i=0; i != stringValues_.length; i++) {
				if ((stringValues_[i] != null)
					&& (!isWriteUpdatedFieldsOnly() || isFieldChanged (i, false))) {
					out.writeInt(i);
					UtilityFunctions.writeString(out, stringValues_[i]);
				}
			}
		} else {
			for (int i=0; i != stringValues_.length; i++) {
				// Filtered-out strings go out as null, which readExternal restores as unset.
				UtilityFunctions.writeString(out, isWriteUpdatedFieldsOnly() && !isFieldChanged (i, false) ? null : stringValues_[i]);
			}
		}

	}

	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
		readExternal (in, new StringBuilder ());
	}
	
	/**
	 * Replaces both value arrays with new ones sized from the stream, which may differ from the
	 * current context's counts; context_ and floatFieldPrecision_ stay as they were. One buffer
	 * serves every readString call of the record.
	 */
	public void readExternal (ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		name_ = UtilityFunctions.readString (in, reusableBuffer);
		rootRecordName_ = UtilityFunctions.readString(in, reusableBuffer);
		parentRecordName_ = UtilityFunctions.readString(in, reusableBuffer);
		
		contextIndex_ = in.readInt ();

		timestamp_ = in.readLong ();
		nanoTimestamp_ = in.readLong ();

		int numericValuesSize = in.readInt ();
		numericValues_ = new double[numericValuesSize];
		int notNaNValueCount = in.readInt ();
		// Same count-to-length test as writeExternal, so both sides pick the same form; unread
		// slots in the indexed form must be NaN, hence the fill.
		boolean updateLikeSerialization = (double) notNaNValueCount / numericValues_.length < UPDATE_LIKE_SERIALIZATION_THRESHOLD;
		if (updateLikeSerialization) {
			Arrays.fill(numericValues_, Double.NaN);
			for (int i=0; i < notNaNValueCount; i++) {
				// Java evaluates the array index before the right-hand side, so the slot index is
				// read before its double, matching the write order.
				numericValues_ [in.readInt()] = in.readDouble ();
			}
		} else {
			for (int i=0; i < numericValues_.length ; i++) {
				numericValues_[i] = in.readDouble();
			}
		}

		int stringValuesSize = in.readInt ();
		stringValues_ = new String[stringValuesSize];
		int notNullValueCount = in.readInt();
		updateLikeSerialization = (double) notNullValueCount / stringValues_.length < UPDATE_LIKE_SERIALIZATION_THRESHOLD;
		if (updateLikeSerialization) {
			// A new String array already holds null in every slot, so no fill is needed.
			for (int i=0; i < notNullValueCount ; i++) {
				stringValues_ [in.readInt()] = UtilityFunctions.readString(in, reusableBuffer);
			}
		} else {
			for (int i=0; i < stringValues_.length ; i++) {
				stringValues_[i] = UtilityFunctions.readString(in, reusableBuffer);
			}
		}
	}

	/**
	 * Level 2 adds fields to the header; level 1 and all other levels print only the name,
	 * timestamp and record names.
	 */
	public String toString (int requestedDetailsLevel) {
        return toString (requestedDetailsLevel, isContextSet() ? getTags() : null);
	}

    public String toString () {
        return toString (2);
    }

    public String toString (int [] fieldTags) {
        return toString (2, fieldTags);
    }

    /**
     * Without a context, toString(int) passes null tags, and level 2 then prints Context is not
     * set.
     */
    private String toString (int requestedDetailsLevel, int [] tags) {
		final SBuffer buf = new SBuffer ();
		buf.append (UtilityFunctions.getObjectClassName (this));
		buf.append ("[");
		buf.append ("name: ");
		buf.append (getName());
		buf.append (", timestamp_: ");
		buf.append (DATE_FORMAT.format (new Date (getTimestamp ())));
		buf.append (", rootRecordName_: ");
		buf.append (getRootRecordName());
		buf.append (", parentRecordName_: ");
		buf.append (getParentRecordName());

		if (requestedDetailsLevel == 1
            || requestedDetailsLevel == 2) {
            switch (requestedDetailsLevel) {
                case 2:
                    if (isContextSet ()) {
                        if (tags != null) {
                            buf.append (", fields: |");
                            // floatFieldPrecision_ starts at -1 from initialize, so 4 decimals
                            // apply unless setFloatFieldPrecision set a non-negative value.
                            int precision = getFloatFieldPrecision ();
                            if (precision < 0){
                            	precision = 4; 
                            }
                            for (int i=0; i < tags.length; i++) {
                                int tag = tags [i];
                                StringConvertUtilityFunctions.appendInt(buf, tag, 0, 0, false, false);
                                String fieldName = context_.getFieldName(tag);
                                buf.append (":");
                                buf.append (fieldName);
                                buf.append (" = ");
                                int index = context_.getFieldIndex (tag);
                                if (context_.isFieldNumericAt (index)) {
                                    final int type = context_.getFieldType(tag);
                                    // Time-typed fields hold epoch milliseconds in the double; an
                                    // unset one casts NaN to 0 and prints as the epoch.
                                    if (Value.isTypeRepresentedAsTime (type)) {
                                        buf.append (DATE_FORMAT.format (new Date ((long)numericValues_ [context_.getNumericFieldValueIndexAt (index)])));
                                    }
                                    else {
                                       	double value = numericValues_ [context_.getNumericFieldValueIndexAt (index)];
	                                    if (Double.isNaN(value)) {
	                                        buf.append(NAN);
	                                    } else {
	                                        StringConvertUtilityFunctions.appendDouble(buf, value, precision, 0, 0, false, true, false);
	                                    }
                                    }
                                } else {
                                    buf.append (stringValues_ [context_.getStringFieldValueIndexAt (index)]);
                                }
                                buf.append ("|");
                            }
                            // Reference comparison: raw arrays are dumped only when tags is the
                            // very array getTags returns here, so an equal copy passed to
                            // toString(int[]) prints fields only.
                            if (getTags() == tags) {
                                //full record output
                                buf.append(", string value array: |");
                                for (int i = 0; i < stringValues_.length; i++) {
                                    StringConvertUtilityFunctions.appendInt(buf, i, 0, 0, false, false);
                                    buf.append (" = ");
                                    buf.append(stringValues_[i]);
                                    buf.append("|");
                                }

                                buf.append(", numeric value array: |");
                                for (int i = 0; i < numericValues_.length; i++) {
                                    StringConvertUtilityFunctions.appendInt(buf, i, 0, 0, false, false);
                                    buf.append (" = ");
                                    if (Double.isNaN(numericValues_[i])) {
                                        buf.append(NAN);
                                    } else {
                                        StringConvertUtilityFunctions.appendDouble(buf, numericValues_[i], precision, 0, 0, false, true, false);
                                    }
                                    buf.append("|");
                                }
                            }
                        }
                    }
                    else {
                        buf.append ("Context is not set");
                    }
                    break;
                default:
                    break;
            }
        }
		
		buf.append ("]");
		
		return buf.toString ();
	}
	
	/**
	 * Empty hook taking a slot index: numeric setters call it only on a real change, string
	 * setters on every call, the At setters and copy methods never.
	 */
	protected void onFieldSet (int fieldIndex, boolean isNumeric) {
	}

	/**
	 * Compares with !=, so writing NaN over NaN counts as a change and fires onFieldSet, while 5.0
	 * over 5.0 does nothing. Without a context the call is ignored.
	 */
	protected void setNumericFieldValue (int tag, double value) {
		if (isContextSet ()) {
            final int fieldIndex = context_.getNumericFieldValueIndex(tag);
            if (fieldIndex < 0) {
                throw new IllegalArgumentException("Field with tag=" + tag + " cannot be found in record=" + this);
            }

			if (value != numericValues_ [fieldIndex]) {
				numericValues_ [fieldIndex] = value;
				onFieldSet (fieldIndex, true);
			}
		}
	}

    protected double getNumericFieldValue (int tag) {
		if (isContextSet ()) {
            final int fieldIndex = context_.getNumericFieldValueIndex(tag);
            if (fieldIndex < 0) {
                throw new IllegalArgumentException("Field with tag=" + tag + " cannot be found in record=" + this);
            }
			return numericValues_ [context_.getNumericFieldValueIndex (tag)];
		}
		return Double.NaN;
	}
	
	public int getContextIndex () {
		return contextIndex_;
	}

	public IRDRecordContext getContext () {
		return context_;
	}

	public int getImplId () {
		if (-2 == ImplId_) {
			ImplId_ = ESProvider.getObjectImplId(this);
		}
		return ImplId_;
	}

	public Object getIdentifier () {
		return name_;
	}
	
	public void setName (String name) {
		name_ = name;
	}

	public String getName () {
		return name_;
	}

	public String getRootRecordName() {
		return rootRecordName_;
	}
	
	public void setRootRecordName (String name) {
		rootRecordName_ = name;
	}

	public String getParentRecordName() {
		return parentRecordName_;
	}
	
	public void setParentRecordName (String name) {
		parentRecordName_ = name;
	}
	
	/**
	 * Equality and hash use the name alone, so records with equal names compare equal whatever
	 * their values, and both need a non-null name.
	 */
	public int hashCode () {
		return getName ().hashCode ();
	}

	public boolean equals (Object obj) {
		if (obj instanceof IRDRecord) {
			final IRDRecord record = (IRDRecord) obj;
			return getName ().equals (record.getName ());
		} else { 
			return false;
		}
	}
	
	public boolean isContextSet () {
		return context_ != null;
	}
	
	/**
	 * Notifies onFieldSet only for slots that differ, but with value NaN every slot differs under
	 * !=, so all are notified.
	 */
	public void clearNumericFields (double value) {
		for (int i = 0; i < numericValues_.length; i++) {
			if (numericValues_ [i] != value) {
				numericValues_ [i] = value;
				onFieldSet (i, true);
			}
		}
	}

	public int getFloatFieldPrecision () {
		return floatFieldPrecision_;
	}

	
	protected String name_;
	protected String rootRecordName_;
	protected String parentRecordName_;
	protected int contextIndex_ = RDDefs.CONTEXT_INDEX_UNDEFINED;
	
	/**
	 * NaN marks an unset slot and negative infinity a magic flag; the context decides which tag
	 * owns each slot.
	 */
	protected double [] numericValues_; //values of fields that are in context
	protected String [] stringValues_;	//values of fields that are in context
	protected long timestamp_;
	protected long nanoTimestamp_;

	/**
	 * Not written by writeExternal, so a record read from a stream has no context until setContext
	 * is called.
	 */
	protected transient IRDRecordContext context_;
	protected transient int floatFieldPrecision_;
	
	private boolean writeUpdatedFieldsOnly_;
}
