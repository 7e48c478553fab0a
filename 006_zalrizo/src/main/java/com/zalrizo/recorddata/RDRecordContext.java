/*
 * Maps each record field, addressed by position, integer tag or name, to a slot in one of two
 * value arrays. Numeric fields get slots in a double array and all other fields get slots in a
 * string array. Every initialize overload fills the parallel info, tag and name arrays and the
 * tag-to-position and name-to-tag maps. It also encodes each field's slot in
 * indexesInValueArrays_, with the sign choosing the array. The getters decode those entries, and
 * the reverse lookup from a value slot back to a field position builds its map lazily on first
 * use.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

/**
 * This class represents a context information for IRDRecord implementers.
 */

public class RDRecordContext implements IRDRecordContext {

    /**
     * Field metadata in declaration order. A field's position here is the "index" taken by the
     * ...At methods, and fieldTags_ and fieldNames_ hold the same fields at the same positions.
     */
    protected transient RDRecordFieldInfo[] fieldsInfo_;
    protected transient int[] fieldTags_;
    protected transient String[] fieldNames_;
    /**
     * Resolves a field name to its tag. getFieldIndex(Object) chains it with fieldTagToIndex_ to
     * reach a position.
     */
    protected ObjectToIntHashMap fieldNameToTag_;
    /**
     * Resolves a field tag to its position in fieldsInfo_.
     */
    protected IntToIntHashMap fieldTagToIndex_;
    /**
     * Number of fields whose type can have a numeric representation. The string field count is
     * derived as the total field count minus this value.
     */
    protected int numericFieldCount_;
    /**
     * Keys are the signed encoded entries of indexesInValueArrays_ and values are field positions.
     * Stays null until getFieldIndexByConvertedValueIndex first needs it.
     */
    protected IntToIntHashMap fieldIndexToValueIndex_;

    /**
     * Array of indexes in the corresponding value array. A positive entry is
     * the 1-based index in the double value array; a negative entry is the
     * negated 1-based index in the string value array.
     */
    protected int[] indexesInValueArrays_;

    /**
     * Leaves every field null, so a subclass using this constructor must call an initialize
     * overload before any getter.
     */
    protected RDRecordContext() {
    }

    public RDRecordContext(RDRecordFieldInfo[] fieldsInfo) {
        initialize(fieldsInfo);
    }

    public RDRecordContext(int[] fieldTags, String[] names, int[] types) {
        initialize(fieldTags, names, types);
    }

    public RDRecordContext(int[] fieldTags, String[] names, int allFieldTypes) {
        initialize(fieldTags, names, allFieldTypes);
    }

    /**
     * Keeps the given array by reference and numbers numeric and string fields separately, so each
     * kind gets consecutive slots. Example: types numeric, string, numeric give entries 1, -1, 2
     * and numericFieldCount_ 2.
     */
    protected void initialize(RDRecordFieldInfo[] fieldsInfo) {
        int fieldCount = fieldsInfo.length;
        fieldsInfo_ = fieldsInfo;
        fieldTags_ = new int[fieldCount];
        fieldNames_ = new String[fieldCount];
        indexesInValueArrays_ = new int[fieldCount];
        fieldTagToIndex_ = new IntToIntHashMap(fieldCount);
        fieldNameToTag_ = new ObjectToIntHashMap(fieldCount);
        int numericFieldCount = 0;
        int stringFieldCount = 0;
        for (int i = 0; i < fieldCount; i++) {
            fieldTags_[i] = fieldsInfo_[i].tag;
            fieldNames_[i] = fieldsInfo_[i].name;
            // Pre-increment makes slots 1-based, so no entry is ever zero and the sign alone tells
            // the two arrays apart.
            if (Value.canHaveNumericRepresentation(fieldsInfo_[i].type)) {
                indexesInValueArrays_[i] = ++numericFieldCount;
            } else {
                indexesInValueArrays_[i] = -(++stringFieldCount);
            }
            fieldTagToIndex_.put(fieldTags_[i], i);
            fieldNameToTag_.put(fieldNames_[i], fieldTags_[i]);
        }
        numericFieldCount_ = numericFieldCount;
    }

    /**
     * Builds a fresh RDRecordFieldInfo per field from three parallel arrays, keeping the tag and
     * name arrays by reference. Unequal lengths throw IllegalArgumentException before any field of
     * this object is touched.
     */
    protected void initialize(int[] fieldTags, String[] fieldNames, int[] fieldTypes) {
        int fieldCount = fieldTags.length;
        if (fieldTypes.length != fieldCount || fieldNames.length != fieldCount) {
            throw new IllegalArgumentException("Names and Types array sizes have to be the same as Tags arrays size");
        }
        fieldNames_ = fieldNames;
        fieldTags_ = fieldTags;
        fieldsInfo_ = new RDRecordFieldInfo[fieldCount];
        indexesInValueArrays_ = new int[fieldCount];
        fieldTagToIndex_ = new IntToIntHashMap(fieldCount);
        fieldNameToTag_ = new ObjectToIntHashMap(fieldCount);
        int numericFieldCount = 0;
        for (int i = 0, stringCount = 0; i < fieldCount; i++) {
            fieldsInfo_[i] = new RDRecordFieldInfo();
            fieldsInfo_[i].tag = fieldTags[i];
            fieldsInfo_[i].name = fieldNames[i];
            fieldsInfo_[i].type = fieldTypes[i];
            if (Value.canHaveNumericRepresentation(fieldsInfo_[i].type)) {
                indexesInValueArrays_[i] = ++numericFieldCount;
            } else {
                indexesInValueArrays_[i] = -(++stringCount);
            }
            fieldTagToIndex_.put(fieldTags_[i], i);
            fieldNameToTag_.put(fieldNames_[i], fieldTags_[i]);
        }
        numericFieldCount_ = numericFieldCount;
    }

    /**
     * Gives every field the same type, then delegates. For example, a numeric type makes every
     * field numeric with entries 1..n.
     */
    protected void initialize(int[] fieldTags, String[] names, int allFieldTypes) {
        int[] types = new int[fieldTags.length];
        Arrays.fill(types, allFieldTypes);
        initialize(fieldTags, names, types);
    }

    public int getFieldCount() {
        return fieldsInfo_.length;
    }

    public int[] getFieldTags() {
        return fieldTags_;
    }

    public String[] getFieldNames() {
        return fieldNames_;
    }

    public int getNumericFieldCount() {
        return numericFieldCount_;
    }

    /**
     * Every field that is not numeric is counted as a string field.
     */
    public int getStringFieldCount() {
        return fieldsInfo_.length - numericFieldCount_;
    }

    public Object getFieldIdentifierAt(int index) {
        return fieldsInfo_[index].name;
    }

    public int getFieldType(int tag) {
        return getFieldTypeAt(getFieldIndex(tag));
    }

    public String getFieldName(int tag) {
        return fieldsInfo_[getFieldIndex(tag)].name;
    }

    public int getFieldTagAt(int index) {
        return fieldsInfo_[index].tag;
    }

    public int getFieldTypeAt(int index) {
        return fieldsInfo_[index].type;
    }

    /**
     * For a name missing from the map, the result is whatever ObjectToIntHashMap.get returns for
     * an absent key.
     */
    public int getFieldTag(String fieldName) {
        return fieldNameToTag_.get(fieldName);
    }

    public int getStringFieldValueIndex(int tag) {
        return getStringFieldValueIndexAt(getFieldIndex(tag));
    }

    /**
     * Turns a negative entry into a zero-based string slot; for example, -3 becomes 2. A numeric
     * field's positive entry throws IllegalStateException instead.
     */
    public int getStringFieldValueIndexAt(int index) {
        int stringIndex = indexesInValueArrays_[index];
        if (stringIndex < 0) { // it's a string
            return (-stringIndex) - 1;
        }
        throw new IllegalStateException("Field is numeric: " + fieldsInfo_[index]);
    }

    public int getNumericFieldValueIndex(int tag) {
        return getNumericFieldValueIndexAt(getFieldIndex(tag));
    }

    /**
     * Turns a positive entry into a zero-based double slot; for example, 2 becomes 1. A string
     * field's negative entry throws IllegalStateException.
     */
    public int getNumericFieldValueIndexAt(int index) {
        int doubleIndex = indexesInValueArrays_[index];
        if (doubleIndex > 0) { // it's a double
            return doubleIndex - 1;
        }
        throw new IllegalStateException("Field is not numeric: " + fieldsInfo_[index]);
    }

    /**
     * An identifier that is neither String nor Integer resolves to -1. The array access then
     * throws ArrayIndexOutOfBoundsException, which is logged here and rethrown.
     */
    protected int getFieldValueIndex(Object fieldIdentifier) {
        try {
            int index = getFieldIndex(fieldIdentifier);
            return getFieldValueIndexAt(index); // this might throw an exception
        } catch (IndexOutOfBoundsException e) {
            GlobalSystem.getLogFacility().error().write(0, "Incorrect value index for field " + fieldIdentifier);
            throw e;
        }
    }

    protected int getFieldValueIndex(int fieldTag) {
        try {
            int index = getFieldIndex(fieldTag);
            return getFieldValueIndexAt(index);
        } catch (IndexOutOfBoundsException e) {
            GlobalSystem.getLogFacility().error().write(0, "Incorrect value index for field " + fieldTag);
            throw e;
        }
    }

    /**
     * Returns a zero-based slot without saying which array it belongs to. Callers must check
     * isFieldNumericAt to know whether it indexes the double or the string array.
     */
    protected int getFieldValueIndexAt(int index) {
        int valueIndex = indexesInValueArrays_[index];
        if (valueIndex > 0) { // it's a double
            return valueIndex - 1;
        }
        return (-valueIndex) - 1; // it's a negative string
    }

    /**
     * Re-encodes a zero-based numeric slot into the stored form, so slot 0 becomes 1.
     */
    protected int getNumericFieldIndexByValueIndex(int valueIndex) {
        return getFieldIndexByConvertedValueIndex(valueIndex + 1);
    }

    /**
     * Re-encodes a zero-based string slot into the stored negative form, so slot 0 becomes -1.
     */
    protected int getStringFieldIndexByValueIndex(int valueIndex) {
        return getFieldIndexByConvertedValueIndex(-valueIndex - 1);
    }

    /**
     * Looks up a signed encoded entry in the reverse map. A lookup result of Integer.MIN_VALUE is
     * treated as no such slot: it is logged and reported as IndexOutOfBoundsException.
     */
    protected int getFieldIndexByConvertedValueIndex(int valueIndex) {
        int result = Integer.MIN_VALUE;
        // The map is filled completely in a local variable before being assigned to the field.
        // Concurrent first calls may each build their own copy, and the last assignment stays.
        if (fieldIndexToValueIndex_ == null) {
            IntToIntHashMap map = new IntToIntHashMap(indexesInValueArrays_.length);
            synchronized (map) {
                synchronized (indexesInValueArrays_) {
                    for (int i = 0; i < indexesInValueArrays_.length; i++) {
                        map.put(indexesInValueArrays_[i], i);
                    }
                }
            }
            fieldIndexToValueIndex_ = map;
        }
        synchronized (fieldIndexToValueIndex_) {
            result = fieldIndexToValueIndex_.get(valueIndex);
        }
        if (result == Integer.MIN_VALUE) {
            GlobalSystem.getLogFacility().error().write("Incorrect value index " + valueIndex);
            throw new IndexOutOfBoundsException("Value index out of ranges.");
        }
        return result;
    }

    /**
     * valueIndex is a zero-based slot in the double array; the result is the tag of the field
     * stored there.
     */
    public int getNumericFieldTag(int valueIndex) {
        return fieldTags_[getNumericFieldIndexByValueIndex(valueIndex)];
    }

    /**
     * valueIndex is a zero-based slot in the string array; the result is the tag of the field
     * stored there.
     */
    public int getStringFieldTag(int valueIndex) {
        return fieldTags_[getStringFieldIndexByValueIndex(valueIndex)];
    }

    /**
     * A positive encoded entry means the field lives in the double array.
     */
    public boolean isFieldNumeric(int tag) {
        return indexesInValueArrays_[getFieldIndex(tag)] > 0;
    }

    public boolean isFieldNumericAt(int index) {
        return indexesInValueArrays_[index] > 0;
    }

    public int getFieldIndex(int fieldTag) {
        return fieldTagToIndex_.get(fieldTag);
    }

    /**
     * A String id goes from name to tag to position, and an Integer id is treated as a tag. Any
     * other type, including null, yields -1.
     */
    public int getFieldIndex(Object id) {
        int ind = -1;
        if (id instanceof String) {
            ind = getFieldIndex(getFieldTag((String) id));
        } else if (id instanceof Integer) {
            ind = getFieldIndex(((Integer) id).intValue());
        }
        return ind;
    }

    /**
     * Returns a description of this record context as a string.
     *
     * @return String string represented context.
     */
    public String toString() {
        // Appends each field position with its signed encoded entry, for example ", 0 = 1, 1 =
        // -1".
        String description = "RDLightRecordContext - fieldNameToTag_: " + fieldNameToTag_ +
                ", fieldTagToIndex_: " + fieldTagToIndex_ + ", indexesInValueArrays_: ";
        for (int i = 0; i < indexesInValueArrays_.length; i++) {
            description += ", " + i + " = " + indexesInValueArrays_[i];
        }
        return description;
    }

    /**
     * Cloning always throws UnsupportedOperationException.
     */
    public Object clone() {
        throw new UnsupportedOperationException("Should not be used");
    }
}
