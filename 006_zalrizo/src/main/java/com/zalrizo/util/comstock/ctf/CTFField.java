/*
 * A tagged CTF field that is itself a Value. The tag chooses the Value type through a static
 * tag-to-type table, defaulting to the alpha-numeric type, and the constructors then set the value
 * from text or a number. The constructors that take an explicit type skip the table. getValue
 * returns the field itself, so the field and its Value are one object.
 */
package com.zalrizo.util.comstock.ctf;

import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.value.Value;

import java.util.Date;

/**
 * A field of a CTF message; a field is its own Value. The tag's entry in the type table tells
 * how the text of a received value is read (see CTFConnector.parseMessage) and fixes the value
 * type; tags without an entry hold strings.
 */
public class CTFField extends Value implements IField {

	/** Type of the table for dates sent as MMddyy text; such fields hold a Value date. */
	public static final int TYPE_DATE_MMDDYY = 10000;

	// Maps a field tag to the type its text is read as
	protected static IntToIntHashMap FieldTagToTypeMap_ = new IntToIntHashMap();

	static {
		FieldTagToTypeMap_.put(5001, Value.typeInteger);             // query status
		FieldTagToTypeMap_.put(5026, Value.typeLong);                // query tag
		FieldTagToTypeMap_.put(20, Value.typeUTCTimestamp);          // quote time, seconds
		FieldTagToTypeMap_.put(407, Value.typeDouble);               // close price
		FieldTagToTypeMap_.put(2147483644, Value.typeDouble);        // close price (synthetic)
		FieldTagToTypeMap_.put(2147483645, Value.typeUTCTimestamp);  // quote time of the ask side (synthetic)
		FieldTagToTypeMap_.put(2147483646, Value.typeUTCTimestamp);  // quote time of the bid side (synthetic)
	}

	protected int tag_;

	public CTFField(int tag) {
		// The type must be fixed in the super constructor, before any setValue. getValueType turns
		// TYPE_DATE_MMDDYY into Value.typeDate, and a tag absent from the table makes a string
		// field.
		super(getValueType(getType(tag)));
		tag_ = tag;
	}

	public CTFField(int tag, String value) {
		this(tag);
		// The text is converted according to the type that the tag chose.
		setValue(value);
	}

	public CTFField(int tag, int value) {
		this(tag);
		setValue(value);
	}

	public CTFField(int tag, long value) {
		this(tag);
		setValue(value);
	}

	public CTFField(int tag, double value) {
		this(tag);
		setValue(value);
	}

	/**
	 * @param type the Value type of the field, whatever the table holds for the tag
	 * @param value milliseconds for date and time types
	 */
	public CTFField(int tag, int type, long value) {
		// Uses the given type as is, bypassing both the table and getValueType.
		super(type);
		tag_ = tag;
		setValue(value);
	}

	public CTFField(int tag, int type, Date value) {
		super(type);
		tag_ = tag;
		setValue(value);
	}

	/**
	 * @see com.zalrizo.util.comstock.IField#getTag()
	 */
	public int getTag() {
		return tag_;
	}

	/**
	 * @see com.zalrizo.util.comstock.IField#getValue()
	 */
	public Value getValue() {
		// Returns this object, so changing the returned Value changes the field.
		return this;
	}

	public String getStringValue() {
		return super.stringValue();
	}

	public boolean equals(Object obj) {
		// Fields are equal only when they have the same tag and equal Value parts; a plain Value
		// never equals a CTFField here.
		return (obj instanceof CTFField) && (tag_ == ((CTFField)obj).tag_) && super.equals(obj);
	}

	public String toString() {
		return "Field [" + tag_ + ":" + convertTypeToString(type()) + ":" + stringValue() + "]";
	}

	/**
	 * @return the type the text of the tag's values is read as; 3 (string) for unknown tags
	 */
	public static int getType(int fieldTag) {
		// An Integer.MIN_VALUE from the table is taken as no entry. For example, tag 407 gives
		// Value.typeDouble, and an unlisted tag gives Value.typeAlphaNumeric.
		int type = FieldTagToTypeMap_.get(fieldTag);
		return type == Integer.MIN_VALUE ? Value.typeAlphaNumeric : type;
	}

	private static int getValueType(int type) {
		// Maps the table-only date code to the Value date type and passes every other type
		// through.
		return type == TYPE_DATE_MMDDYY ? Value.typeDate : type;
	}
}
