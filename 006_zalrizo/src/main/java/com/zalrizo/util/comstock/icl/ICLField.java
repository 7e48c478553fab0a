/*
 * Holds one typed field: a Value whose type comes from looking up its tag in a shared static
 * table, plus the tag itself. Each typed constructor first runs the tag-only one to fix the type,
 * then hands the value to Value's setValue. Static helpers read a tag's type, format a tag as a
 * zero-padded token name, and add or change table entries.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.value.Value;

public class ICLField extends Value implements IField {
	
	/**
	 * These tags are parsed along with the caller's tags: the data service passes this array as
	 * the default tags for every query.
	 */
	public static final int[] REQUIRED_FIELDS = new int[] { 114, 0, 135 };

	/**
	 * Set once in the constructor. equals compares it along with the value.
	 */
	protected int tag_;
	
	// Maps a field tag to its value type
	protected static IntToIntHashMap FieldTagToTypeMap_ = new IntToIntHashMap();
	
	static {
		// Entries are keyed by tag. A later put for the same tag, including one made through
		// setFieldType, replaces the type.
		FieldTagToTypeMap_.put(98, 6);
		FieldTagToTypeMap_.put(99, 20);
		FieldTagToTypeMap_.put(102, 14);
		FieldTagToTypeMap_.put(103, 14);
		FieldTagToTypeMap_.put(104, 14);
		FieldTagToTypeMap_.put(105, 14);
		FieldTagToTypeMap_.put(106, 2);
		FieldTagToTypeMap_.put(107, 2);
		FieldTagToTypeMap_.put(108, 2);
		FieldTagToTypeMap_.put(109, 2);
		FieldTagToTypeMap_.put(110, 2);
		FieldTagToTypeMap_.put(111, 2);
		FieldTagToTypeMap_.put(112, 2);
		FieldTagToTypeMap_.put(113, 1);
		FieldTagToTypeMap_.put(115, 2);
		FieldTagToTypeMap_.put(118, 2);
		FieldTagToTypeMap_.put(119, 2);
		FieldTagToTypeMap_.put(124, 20);
		FieldTagToTypeMap_.put(125, 6);
		FieldTagToTypeMap_.put(126, 2);
		FieldTagToTypeMap_.put(127, 6);
		FieldTagToTypeMap_.put(128, 2);
		FieldTagToTypeMap_.put(134, 2);
		FieldTagToTypeMap_.put(137, 6);
		FieldTagToTypeMap_.put(138, 1);
		FieldTagToTypeMap_.put(139, 6);
		FieldTagToTypeMap_.put(140, 6);
		FieldTagToTypeMap_.put(141, 20);
		FieldTagToTypeMap_.put(142, 6);
		FieldTagToTypeMap_.put(143, 20);
		FieldTagToTypeMap_.put(144, 6);
		FieldTagToTypeMap_.put(145, 2);
		FieldTagToTypeMap_.put(146, 20);
		FieldTagToTypeMap_.put(147, 6);
		FieldTagToTypeMap_.put(151, 2);
		FieldTagToTypeMap_.put(152, 2);
		FieldTagToTypeMap_.put(153, 1);
		FieldTagToTypeMap_.put(154, 2);
		FieldTagToTypeMap_.put(155, 2);
		FieldTagToTypeMap_.put(156, 2);
		FieldTagToTypeMap_.put(157, 2);
		FieldTagToTypeMap_.put(159, 2);
		FieldTagToTypeMap_.put(160, 2);
		FieldTagToTypeMap_.put(161, 2);
		FieldTagToTypeMap_.put(162, 2);
		FieldTagToTypeMap_.put(163, 2);
		FieldTagToTypeMap_.put(135, 1);
		FieldTagToTypeMap_.put(158, 1);
		FieldTagToTypeMap_.put(10007, 11);
		FieldTagToTypeMap_.put(10008, 11);
		FieldTagToTypeMap_.put(10009, 11);
		FieldTagToTypeMap_.put(10006, 14);
		FieldTagToTypeMap_.put(10001, 14);
		FieldTagToTypeMap_.put(10003, 1);
		FieldTagToTypeMap_.put(122, 17);
		FieldTagToTypeMap_.put(101, 2);
		FieldTagToTypeMap_.put(10004, 20);
		FieldTagToTypeMap_.put(10005, 20);
		FieldTagToTypeMap_.put(10012, 14);
		FieldTagToTypeMap_.put(10013, 14);
		FieldTagToTypeMap_.put(10010, 14);
		FieldTagToTypeMap_.put(10011, 14);
		FieldTagToTypeMap_.put(114, 3);
		FieldTagToTypeMap_.put(528, 2);
		FieldTagToTypeMap_.put(593, 1);
		FieldTagToTypeMap_.put(501, 1);
		FieldTagToTypeMap_.put(10022, 11);
		FieldTagToTypeMap_.put(602, 1);
		FieldTagToTypeMap_.put(121, 3);
		FieldTagToTypeMap_.put(120, 3);
		FieldTagToTypeMap_.put(117, 3);
		FieldTagToTypeMap_.put(10023, 3);
		FieldTagToTypeMap_.put(10024, 1);
	}
    
	/**
	 * The type must be known before Value's constructor runs, so it is taken from the tag. getType
	 * supplies the fallback for tags not in the table.
	 */
	public ICLField(int tag){
		super(getType(tag));
		tag_ = tag;
	}
	
	public ICLField(int tag, String value){
		this(tag);
		setValue(value);
	}
	
	public ICLField(int tag, double value){
		this(tag);
		setValue(value);		
	}
	
	public ICLField(int tag, int value){
		this(tag);
		setValue(value);
	}
	
	public ICLField(int tag, boolean value){
		this(tag);
		setValue(value);
	}
	
	public ICLField(int tag, char value){
		this(tag);
		setValue(value);
	}
	
	public ICLField(int tag, float value){
		this(tag);
		setValue(value);
	}

	public ICLField(int tag, Object value){
		this(tag);
		setValue(value);
	}

	/**
	 * @see com.zalrizo.util.comstock.IField#getTag()
	 */
	public int getTag(){
		return tag_;
	}

	/**
	 * @see com.zalrizo.util.comstock.IField#getValue()
	 */
	public Value getValue(){
		// A field is its own value, so callers get this same object back.
		return this;
	}
	
	public String getStringValue(){
		return super.stringValue();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj){
		if ((obj == null) || !(obj instanceof ICLField)){
			return false;
		}
		else {
			// Two fields are equal only when their tags match and Value's own comparison of the
			// held values also agrees.
			return (tag_ == ((ICLField)obj).tag_) && (super.equals((ICLField)obj));
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return "Field [" + tag_ + ":" + convertTypeToString(type()) + ":" + stringValue() + "]";
	}
	
	public static int getType(int fieldTag){
		// A tag missing from the table reads back as Integer.MIN_VALUE, which is the sentinel
		// tested below.
		int type = FieldTagToTypeMap_.get(fieldTag);
		// unknown tags fall back to type 3
		return type == Integer.MIN_VALUE ? 3 : type;
	}
	
	public static String getTokenName(int fieldTag){
		// Zero is handled apart because the padding loop multiplies by ten, and 0 would never
		// reach 1000.
		if (fieldTag == 0){
			return "0000";
		}
		else {
			StringBuffer b = new StringBuffer(4);
			// Adds one zero for each multiplication by ten needed to reach 1000, which pads the
			// tag to four digits. For 98 the loop appends at 98 and 980, then stops at 9800,
			// giving 0098. For 114 it gives 0114. A tag of 10007 gets no padding.
			for (int i = fieldTag; i < 1000; i *= 10){
				b.append("0");
			}
			b.append(fieldTag);
			return b.toString();
		}
	}
	
	public static void setFieldType(int tag, int type){
		// Changes the shared table for all later constructions and getType calls. Fields already
		// built keep their type.
		FieldTagToTypeMap_.put(tag, type);
	}

}
