/*
 * Builds, once at class load, a fixed set of pseudo field names of the form "Defaults for <label>
 * type", one for each supported value type and each paired with field metadata of that type, plus
 * the head name, which has none. getSupportedType folds any type onto one of the supported types,
 * so a lookup by type always lands on one of these names. The static tables are filled only in the
 * static block and are only read afterwards, by the lookup methods.
 */
package com.zalrizo.util.metadata;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pseudo fields that carry the default settings of the fields of one data type
 * ("Defaults for string type", ...), headed by the "Defaults" field that the type
 * defaults themselves refer to. The head field has no metadata.
 */
public class DefaultFields
{
	public static final String HEAD_DEFAULT_FIELD_NAME = "Defaults";

	private static final String DEFAULT_FIELD_PREFIX = "Defaults for ";
	private static final String DEFAULT_FIELD_SUFFIX = " type";

	/** The supported types with the names used in their default field names, in listing order. */
	private static final Object[][] SupportedTypes_ = {
		{ new Integer(Value.typeAlphaNumeric), "string" },
		{ new Integer(Value.typeInteger), "integer" },
		{ new Integer(Value.typeDouble), "double" },
		{ new Integer(Value.typeLong), "long" },
		{ new Integer(Value.typePercentage), "percentage" },
		{ new Integer(Value.typeDate), "date" },
		{ new Integer(Value.typeTime), "time" },
		{ new Integer(Value.typeUTCTimeOnly), "time only" },
		{ new Integer(Value.typeMonthYear), "month-year" },
		{ new Integer(Value.typeChar), "char" },
		{ new Integer(Value.typeBoolean), "boolean" },
	};

	private static Map<Integer, String> NamesByType_ = new HashMap<Integer, String>();
	private static Map<String, IFieldMetaData> MetaDatasByName_ = new HashMap<String, IFieldMetaData>();
	private static String[] AllNames_;

	static {
		// One slot more than the number of types, for the head name at index 0; the type names
		// follow in row order.
		AllNames_ = new String[SupportedTypes_.length + 1];
		AllNames_[0] = HEAD_DEFAULT_FIELD_NAME;
		for (int i = 0; i < SupportedTypes_.length; i++) {
			Integer type = (Integer)SupportedTypes_[i][0];
			// Each label sits between the prefix and the suffix; for example, the integer row
			// gives "Defaults for integer type".
			String name = DEFAULT_FIELD_PREFIX + SupportedTypes_[i][1] + DEFAULT_FIELD_SUFFIX;
			NamesByType_.put(type, name);
			// Metadata is keyed by the full name, built from the name and the type; the head name
			// is never put here, which is why it has no metadata.
			MetaDatasByName_.put(name, new BaseFieldMetaData(name, type.intValue()));
			AllNames_[i + 1] = name;
		}
	}

	/**
	 * @return the head default field name followed by the default field names of all supported types.
	 */
	public static String[] getDefaultFieldNames()
	{
		// Returns a clone, so callers cannot alter the shared array.
		return AllNames_.clone();
	}

	/**
	 * @param types data types (Value.type... constants)
	 * @return the head default field name followed by the default field names of the given types,
	 * each name once.
	 */
	public static String[] getDefaultFieldNames(int[] types)
	{
		List<String> result = new ArrayList<String>();
		result.add(HEAD_DEFAULT_FIELD_NAME);
		for (int i = 0; i < types.length; i++) {
			String name = getDefaultFieldNameByType(types[i]);
			// Several types can fold onto the same supported type, for example two types that both
			// map to integer. Duplicates are therefore dropped, and the order in which names are
			// first seen is kept after the head name.
			if (!result.contains(name))
				result.add(name);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return the default field name of the supported type of the given type.
	 */
	public static String getDefaultFieldNameByType(int type)
	{
		return NamesByType_.get(new Integer(getSupportedType(type)));
	}

	public static boolean isDefaultField(String fieldName)
	{
		return isHeadDefaultField(fieldName) || MetaDatasByName_.containsKey(fieldName);
	}

	public static boolean isHeadDefaultField(String fieldName)
	{
		return HEAD_DEFAULT_FIELD_NAME.equals(fieldName);
	}

	/**
	 * @return the given type when it has a default field of its own, otherwise the supported type
	 * it is represented as; string for all others.
	 */
	public static int getSupportedType(int type)
	{
		// The checks run in order and the first match wins: a type with its own defaults field,
		// then out-of-range types to string, then the representation tests. A type that passes
		// both the time-only and the time test therefore maps to time only. Boolean is reached
		// only through this first test.
		if (NamesByType_.containsKey(new Integer(type)))
			return type;
		if (type <= Value.typeNone || type > Value.typeConfigurator)
			return Value.typeAlphaNumeric;
		if (Value.isTypeRepresentedAsInt(type))
			return Value.typeInteger;
		if (Value.isTypeRepresentedAsDouble(type))
			return Value.typeDouble;
		if (Value.isTypeRepresentedAsLong(type))
			return Value.typeLong;
		if (Value.isTypeRepresentedAsTimeOnly(type))
			return Value.typeUTCTimeOnly;
		if (Value.isTypeRepresentedAsTime(type))
			return Value.typeTime;
		if (Value.isTypeRepresentedAsDate(type))
			return Value.typeDate;
		if (Value.isTypeRepresentedAsMonthYear(type))
			return Value.typeMonthYear;
		if (Value.isTypeRepresentedAsChar(type))
			return Value.typeChar;
		return Value.typeAlphaNumeric;
	}

	/**
	 * @return the metadata of the given type default field, null for the head default field and
	 * for other names.
	 */
	public static IFieldMetaData getDefaultFieldMetadata(String fieldName)
	{
		// The head name is not in the map, so it gets null here, like any unknown name.
		return MetaDatasByName_.get(fieldName);
	}
}
