/*
 * Holds fields keyed by arbitrary ids in two separate stores: text values in a hash map, and
 * numeric values (numbers, chars, longs, and booleans as Value.YES or Value.NO) in a double-valued
 * map. Typed getters cast the stored double back to the requested type. Counts, name listing,
 * equality and text output look at both stores. The Value setter clears the id from both stores
 * before storing, but the plain setters do not, so an id set once as text and once as a number
 * sits in both stores and getFieldCount counts it twice.
 */
package com.zalrizo.util;

import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.value.Value;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for storing set of fields with familiar API to store
 * fix-based fields values, but without any dics/repository functionality.
 */
public class FieldsContainer implements Serializable, IDebugStringProvider {
	private Map<Object, String> stringFields_ = new HashMap<>();
	private ObjectToDoubleHashMap numericFields_ = new ObjectToDoubleHashMap();

	public final int getFieldCount() {
		return getStringFieldCount() + getNumericFieldCount();
	}

	public final int getStringFieldCount() {
		return stringFields_.size();
	}

	public final int getNumericFieldCount() {
		return numericFields_.size();
	}
	
	public final boolean containsField(Object fieldId) {
	    return containsStringField(fieldId) || containsNumericField(fieldId);
	}
	
	public final boolean containsStringField(Object fieldId) {
	    return stringFields_.containsKey(fieldId);
	}
	
	public final boolean containsNumericField(Object fieldId) {
	    return numericFields_.containsKey(fieldId);
	}
	
	/**
	 * @return the names of the string and numeric fields, in a new collection of its own
	 */
	public Collection<String> getAllFieldNames() {
		// A set is used, so an id present in both stores, or two ids whose String.valueOf text
		// matches, is listed once.
		Collection<String> names = new HashSet<String>();
		for (Object fieldId : stringFields_.keySet()) {
			names.add(String.valueOf(fieldId));
		}
		for (Iterator<ObjectToDoubleHashMap.Entry> it = getNumericFields(); it.hasNext();) {
			names.add(String.valueOf(it.next().getKey()));
		}
		return names;
	}

	public final Iterator<Map.Entry<Object, String>> getStringFields() {
		return stringFields_.entrySet().iterator();
	}
	
	public final Iterator<ObjectToDoubleHashMap.Entry> getNumericFields() {
		return numericFields_.entrySet().iterator();
	}
	
	public String getStringFieldValue(Object fieldId) {
		return stringFields_.get(fieldId);
	}

	public double getNumericFieldValue(Object fieldId) {
		// A stored value equal to Double.MIN_VALUE, the smallest positive double rather than the
		// most negative, comes back as NaN, so a field really set to that value also reads as NaN.
		double value = numericFields_.get(fieldId);
		return (value == Double.MIN_VALUE) ? Double.NaN : value;
	}
	
	public long getLongFieldValue(Object fieldId) {
	    // The cast drops the fraction, so 3.9 gives 3, and NaN gives 0.
	    return (long) getNumericFieldValue(fieldId);
	}

	public char getCharFieldValue(Object fieldId) {
		// The cast truncates like the long getter, and NaN gives character 0.
		return (char) getNumericFieldValue(fieldId);
	}
		
	public boolean getBooleanFieldValue(Object fieldId) {
		// True only when the stored double equals Value.YES exactly, so NaN and every other number
		// read as false.
		return getNumericFieldValue(fieldId) == Value.YES;
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof FieldsContainer)
			&& stringFields_.equals(((FieldsContainer) obj).stringFields_)
			&& numericFields_.equals(((FieldsContainer) obj).numericFields_);
	}

	public String toString() {
		return toString(2);
	}

	public String toString(int requestedDetailsLevel) {
		StringBuffer buf = new StringBuffer();
    	buf.append(UtilityFunctions.getObjectClassName(this));
    	
    	// Level 0 gives only the class name; any other level, negative ones included, also adds
    	// the bracketed field listing.
    	if (requestedDetailsLevel != 0) {
    		buf.append("[");
    		buf.append(UtilityFunctions.generateFieldsContainerTextRepresentation(this));
    		buf.append("]");
    	}

    	return buf.toString();
	}
	
	public final void setFieldValue(Object fieldId, String value) {
        stringFields_.put(fieldId, value);
    }

    public final void setFieldValue(Object fieldId, double value) {
        numericFields_.put(fieldId, value);
    }

    public final void setFieldValue(Object fieldId, boolean value) {
        numericFields_.put(fieldId, value ? Value.YES : Value.NO);
    }
	
    public final void setFieldValue(Object fieldId, char value) {
        numericFields_.put(fieldId, value);
    }
    
    public final void setFieldValue(Object fieldId, long value) {
        numericFields_.put(fieldId, value);
    }
    
    /**
     * Stores the value as a string field when its type is held as a string, else as a numeric
     * field; a null Value, or one holding null, removes the field.
     */
    public final void setFieldValue(Object fieldId, Value value) {
        // Removing first means a value whose type moves between text and numeric does not leave
        // its old entry in the other store.
        removeField(fieldId);
        if (value != null && !value.isNull()) {
            if (Value.isTypeRepresentedAsString(value.type())) {
                stringFields_.put(fieldId, value.stringValue());
            } else {
                numericFields_.put(fieldId, value.doubleValue());
            }
        }
    }

	public final void clear() {
		stringFields_.clear();
		numericFields_.clear();
	}
	
	public void removeField(Object fieldId) {
		stringFields_.remove(fieldId);
		numericFields_.remove(fieldId);
	}


}
