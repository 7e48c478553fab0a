/*
 * A record that keeps, beside the current numeric and string values held by the base record, the
 * value each field had before its most recent set. The old-value arrays exist only after prepare
 * has run, so the setters and old-value accessors depend on it having been called. Each setter
 * saves the previous value into the old array at the same slot and stores the new one. It reports
 * a change to the tree level data only when the value really differs, using compareDoubles for
 * numbers and a null-aware equals for strings.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;

import java.util.Arrays;

/**
* Record with extended functionality. Contains double and String values
* together with old values.
**/
public class RPTFieldValueContainer  extends RPTDefaultRecord implements IRPTFieldValueContainer
{
    /**
     * Indexed by the slot within the string values that the context maps a field index to, not by
     * the field index itself. Being transient, it is not serialized and is null after
     * deserialization until prepare runs again.
     */
    private transient String[] oldStringFieldValues_;
    private transient double[] oldDoubleFieldValues_;

    public RPTFieldValueContainer()
    {
    }


    public RPTFieldValueContainer(RPTFieldValueContainer copyFrom)
    {
        super(copyFrom);
    }

    public RPTFieldValueContainer(RPTTreeLevelData treeLevelData, Object identifier)
    {
        super(identifier, treeLevelData);
    }

    public RPTFieldValueContainer(RPTTreeLevelData treeLevelData, IRPTRecord record, Object identifier)
    {
        super(identifier, treeLevelData, record);
    }


    /**
     * Runs after the base preparation so the context is ready, then sizes each old-value array to
     * the context's field count of that kind. Calling it again drops every saved old value.
     */
    protected void prepare()
    {
        super.prepare();

        oldStringFieldValues_ = new String[context_.getStringFieldCount()];
        oldDoubleFieldValues_ = new double[context_.getNumericFieldCount()];
    }


    /**
     * The context returns a negative index for an identifier it does not know.
     */
    public boolean containsField(Object fieldId)
    {
        return context_.getFieldIndex(fieldId) >= 0;
    }

    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        // Walks every overall field index, numeric and string together, and asks the context which
        // getter applies to each. Two fields give output like "[a = 1.0; b = x]", with no
        // separator after the last.
        int count = context_.getNumericFieldCount() + context_.getStringFieldCount();
        for (int i = 0; i < count; i++) {
            Object fieldId = context_.getFieldIdentifierAt(i);
            buffer.append(fieldId);
            buffer.append(" = ");
            if (context_.isFieldNumericAt(i)) {
                buffer.append(getNumericFieldValueAt(i));
            }
            else {
                buffer.append(getStringFieldValueAt(i));
            }
            if (i < count - 1) {
                buffer.append("; ");
            }
        }
        buffer.append(']');

        return buffer.toString();
    }

    public Object clone()
    {
        RPTFieldValueContainer cloned = null;
        cloned = (RPTFieldValueContainer) super.clone();
        // The old arrays stay null when prepare never ran, so they are copied only if present;
        // copying keeps the clone's saved values apart from this record's.
        if (oldDoubleFieldValues_ != null) {
            cloned.oldDoubleFieldValues_ = oldDoubleFieldValues_.clone();
        }
        if (oldStringFieldValues_ != null) {
            cloned.oldStringFieldValues_ = oldStringFieldValues_.clone();
        }
        return cloned;
    }

    public boolean equals(Object value)
    {
        if (value == this) {
            return true;
        }
        if (!(value instanceof RPTFieldValueContainer)) {
            return false;
        }
        RPTFieldValueContainer vc = (RPTFieldValueContainer)value;
        // Only the context and the current values take part; old values are ignored.
        return context_.equals(vc.context_) && Arrays.equals(doubleValues_, vc.doubleValues_) &&
                Arrays.equals(stringValues_, vc.stringValues_);
    }

    public double getOldNumericFieldValueAt(int index)
    {
        // The index is the overall field index, which the context maps to a slot in the numeric
        // arrays.
        return oldDoubleFieldValues_[context_.getNumericFieldValueIndexAt(index)];
    }

    public void setOldNumericFieldValueAt(double value, int index)
    {
        oldDoubleFieldValues_[context_.getNumericFieldValueIndexAt(index)] = value;
    }


    public String getOldStringFieldValueAt(int index)
    {
        return oldStringFieldValues_[context_.getStringFieldValueIndexAt(index)];
    }

    public void setOldStringFieldValueAt(String value, int index)
    {
        oldStringFieldValues_[context_.getStringFieldValueIndexAt(index)] = value;
    }


    public void setNumericFieldValueAt(double value, int index)
    {
        // The old value is overwritten on every set, even when nothing changes: setting 5 and then
        // 5 again leaves 5 as the old value.
        final int numericIndex = context_.getNumericFieldValueIndexAt(index);
        final double oldValue = doubleValues_[numericIndex];
        oldDoubleFieldValues_[numericIndex] = oldValue;
        doubleValues_[numericIndex] = value;

        // Through compareDoubles, NaN replacing NaN counts as unchanged, while -0.0 replacing 0.0
        // counts as changed.
        final boolean valueIsChanged = compareDoubles(oldValue, value) != 0;
        if (valueIsChanged) {
            ((RPTTreeLevelData)getRecordContext()).setFieldChangedAt(index);
        }

    }


      /**
       * Returns -1, 0 or 1, ordering like Double.compare.
       */
      public static  int compareDoubles(double value1, double value2) {
          double thisVal = value1;
          double anotherVal = value2;
          if (thisVal < anotherVal) {
              return -1;
          }
          if (thisVal > anotherVal) {
              return 1;
          }
          // Reached only when the values are equal or either one is NaN. Every NaN collapses to
          // one bit pattern, so NaN equals NaN and ranks above all other values, and -0.0 ranks
          // below 0.0.
          long thisBits = Double.doubleToLongBits(thisVal);
          long anotherBits = Double.doubleToLongBits(anotherVal);
          return (thisBits == anotherBits ? 0 : (thisBits < anotherBits ? -1 : 1));
      }

    public void setStringFieldValueAt(String value, int index)
    {
        final int stringIndex = context_.getStringFieldValueIndexAt(index);
        final String oldValue = stringValues_[stringIndex];
        oldStringFieldValues_[stringIndex] = oldValue;
        stringValues_[stringIndex] = value;

        // Null to null is unchanged; "a" to null and null to "a" are both changes.
        final boolean valueIsChanged = (value != null && !value.equals(oldValue))
                || (value == null && oldValue != null);
        if (valueIsChanged) {
            ((RPTTreeLevelData)getRecordContext()).setFieldChangedAt(index);
        }

    }

}
