package com.zalrizo.report.record;

import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.IMutableRecord;
import com.zalrizo.util.IRecordUpdate;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.MemoryMonitor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Default class which represents some element of the
 * report engine with values of it's fields.
 * <p>
 * Information about the element's fields is held by the
 * record context that can be retrieved from the current object.
 */
public class RPTDefaultRecord
        implements IRPTMutableRecord, IMutableRecord, Serializable, IExternalizable, Cloneable, IDebugStringProvider {

    /**
     * Fixed so that serialized forms stay compatible. Only the identifier and the value arrays
     * take part, since the context is transient.
     */
    private static final long serialVersionUID = -2793747949886367613L;

    /**
     * Identifier of the element for which this record is created.
     */
    protected Object identifier_;

    /**
     * Array of double values of numeric fields.
     */
    protected double[] doubleValues_;

    /**
     * Array of string values of string fields.
     */
    protected String[] stringValues_;

    /**
     * Record context for this record.
     */
    protected transient RPTRecordContext context_;

    /**
     * Creates an empty record without identifier and context. Used in externalisation.
     */
    public RPTDefaultRecord() {
        // Registration only happens when extended memory debugging is on and a diagnostics center
        // exists. finalize unregisters under the same condition.
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null)
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
    }

    /**
     * Protected constructor that initialises identifier and value arrays.
     *
     * @param identifier   report record identifier
     * @param doubleValues array of double values
     * @param stringValues array of string values
     */
    protected RPTDefaultRecord(Object identifier, double[] doubleValues, String[] stringValues) {
        // For subclasses that already hold value arrays, which are kept by reference. The
        // identifier is not null-checked here and no context is set, so a context must be set
        // before any field accessor is used.
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null)
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
        identifier_ = identifier;
        doubleValues_ = doubleValues;
        stringValues_ = stringValues;
    }

    /**
     * Creates record with the specified identifier.
     * <p>
     * The context for the record fields must be provided.
     * All numeric field values are set to NaN and all string field values to null.
     *
     * @param identifier identifier of the element for which this record is created.
     * @param context    RPTRecordContext for the record fields
     */
    public RPTDefaultRecord(Object identifier, IRPTRecordContext context) {
        this(identifier, context, null);
    }

    /**
     * Creates record with the same identifier, context and field values as specified sourceRecord.
     *
     * @param sourceRecord record to be cloned.
     */
    public RPTDefaultRecord(IRPTRecord sourceRecord) {
        // A null sourceRecord throws NullPointerException here, unlike the three-argument
        // constructor, which accepts null.
        this(sourceRecord.getIdentifier(), sourceRecord.getRecordContext(), sourceRecord);
    }

    /**
     * Creates record with the identifier of sourceRecord, the specified context and field values from sourceRecord.
     *
     * @param context      RPTRecordContext for the record fields
     * @param sourceRecord record to take identifier and field values from.
     */
    public RPTDefaultRecord(IRPTRecordContext context, IRPTRecord sourceRecord) {
        this(sourceRecord.getIdentifier(), context, sourceRecord);
    }

    /**
     * Creates record with the same context as specified sourceRecord and
     * specified identifier of the element for which this record is created.
     *
     * @param identifier   identifier of the element for which this record is created.
     * @param sourceRecord record to be cloned (context, field values).
     */
    public RPTDefaultRecord(Object identifier, IRPTRecord sourceRecord) {
        this(identifier, sourceRecord.getRecordContext(), sourceRecord);
    }

    /**
     * Creates record with the specified identifier and context and field values from sourceRecord.
     * Context and identifier of sourceRecord is ignored.
     *
     * @param identifier   identifier of the element for which this record is created.
     * @param context      RPTRecordContext for the record fields
     * @param sourceRecord record to take field values from or null.
     */
    public RPTDefaultRecord(Object identifier, IRPTRecordContext context, IRPTRecord sourceRecord) {
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null)
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
        // prepare sizes the arrays from the context, so the context must be set first.
        // updateFieldValues writes into those arrays, so it must follow prepare. A null
        // sourceRecord leaves all numeric values NaN and all strings null.
        setIdentifier(identifier);
        setRecordContext(context);
        prepare();
        updateFieldValues(sourceRecord);
    }

    /**
     * Finalizing method implementation. Used for memory leak tracing (if enabled).
     *
     * @throws Throwable error
     */
    protected void finalize() throws Throwable {
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null)
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().unregisterObject(this);
        super.finalize();
    }

    /**
     * Sets the identifier.
     *
     * @param identifier identifier value
     */
    protected void setIdentifier(Object identifier) {
        if (identifier == null)
            throw new IllegalArgumentException("Identifier cannot be null");
        identifier_ = identifier;
    }

    /**
     * Sets this record context.
     *
     * @param context record context object
     */
    public void setRecordContext(IRPTRecordContext context) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null");
        // Other implementations are wrapped because the value index mappings and
        // getSourceFieldIndex are called on RPTRecordContext. The arrays are not resized here;
        // they stay sized for the context that was in place when prepare last ran.
        if (context instanceof RPTRecordContext)
            context_ = (RPTRecordContext) context;
        else
            context_ = new RPTRecordContext(context);
    }

    /**
     * This function wipes current values of
     * the fields of this element and creates
     * storages for them.
     * <p>
     * Default implementation of this record stores
     * separately double values and separately string values
     * in arrays of corresponding types.
     */
    protected void prepare() {
        // Each type gets one slot per field of that type. Doubles start at 0.0 until
        // updateFieldValues sets them.
        doubleValues_ = new double[context_.getNumericFieldCount()];
        stringValues_ = new String[context_.getStringFieldCount()];
    }

    /**
     * Updates field values with values from the specified record.<br>
     * <b>Note:</b> In case if sourceRecord == this then no update is to be done.
     *
     * @param sourceRecord record with values
     * @implSpec All numeric fields are reset to NaN and all string fields to null,
     * then values of the sourceRecord fields that are present in <code>this</code> record context
     * are copied; other fields of sourceRecord are dropped.
     */
    public void updateFieldValues(IRPTRecord sourceRecord) {
        // Without this check the fill below would wipe this record's values before they are
        // copied, leaving only NaN and null.
        if (sourceRecord == this) {
            //In case if sourceRecord == this then no update is to be done
            return;
        }
        // Fields the source lacks stay NaN or null, so nothing from before this call survives.
        Arrays.fill(doubleValues_, Double.NaN);
        Arrays.fill(stringValues_, null);

        if (sourceRecord != null) {
            IRPTRecordContext sourceContext = sourceRecord.getRecordContext();
            // The loop runs over the source's fields, not this record's. Each source index is
            // mapped into this context, and Integer.MIN_VALUE means the field is skipped. Example:
            // a source with 2 numeric fields and 1 string field gives fieldCount 3; if only two of
            // them exist here, the third is dropped.
            int fieldCount = sourceContext.getNumericFieldCount() + sourceContext.getStringFieldCount();
            //Set valid values from sourceRecord.
            for (int i = 0; i < fieldCount; i++) {
                //Check if sourceRecord field is present in current record context.
                int index = context_.getSourceFieldIndex(sourceContext, i);
                if (index != Integer.MIN_VALUE) {
                    // Fill valid values only.
                    if (sourceContext.isFieldNumericAt(i)) {
                        setNumericFieldValueAt(sourceRecord.getNumericFieldValueAt(i), index);
                    } else {
                        setStringFieldValueAt(sourceRecord.getStringFieldValueAt(i), index);
                    }
                }
            }
        }
    }

    /**
     * Updates field values with values from the specified record update object.
     *
     * @param recordUpdate record update object
     * @return <code>true</code> if value for at least one field is updated, <code>false</code> otherwise.
     */
    public boolean updateFieldValues(IRPTRecordUpdate recordUpdate) {
        // Unlike the record overload, nothing is reset, so fields not named in the update keep
        // their values. Index i walks the update's own field list, and
        // getUpdatedFieldIndexInRecord turns it into a record index of the update context, which
        // is then mapped into this context. A negative mapped index skips the field. The result is
        // false when no field maps, including for an update with zero fields.
        boolean result = false;
        int fieldCount = recordUpdate.getUpdatedNumericFieldCount() + recordUpdate.getUpdatedStringFieldCount();
        IRPTRecordContext updateContext = recordUpdate.getRecordContext();
        for (int i = 0; i < fieldCount; i++) {
            // Check if the updated field is present in this record context.
            int thisIndex = context_.getSourceFieldIndex(updateContext, recordUpdate.getUpdatedFieldIndexInRecord(i));
            if (thisIndex >= 0) {
                result = true;
                if (recordUpdate.isUpdatedFieldNumericAt(i)) {
                    setNumericFieldValueAt(recordUpdate.getUpdatedNumericFieldValueAt(i), thisIndex);
                } else {
                    setStringFieldValueAt(recordUpdate.getUpdatedStringFieldValueAt(i), thisIndex);
                }
            }
        }
        return result;
    }

    /**
     * Updates field values with values from the specified update object.
     *
     * @param recordUpdate record update object
     * @throws IllegalArgumentException if the recordUpdate object is not an instance of IRPTRecordUpdate
     */
    public void updateFieldValues(IRecordUpdate recordUpdate) {
        // Any update implementation other than IRPTRecordUpdate is rejected.
        if (recordUpdate instanceof IRPTRecordUpdate)
            updateFieldValues((IRPTRecordUpdate) recordUpdate);
        else
            throw new IllegalArgumentException("Only IRPTRecordUpdate can be an argument for now");
    }

    /**
     * Returns identifier of the element.
     * <p>
     * This function returns identifier of the element and
     * can be used in the clients as an unique identifier
     * (inside the same type of records) of the element
     *
     * @return identifier of the element
     */
    public Object getIdentifier() {
        return identifier_;
    }

    /**
     * Returns the value of the string field specified by the
     * field index given. Use this function when working with the record fields
     * directly.
     *
     * @param fieldIndex the index of the field
     */
    public String getStringFieldValueAt(int fieldIndex) {
        // fieldIndex counts numeric and string fields together, as getFieldCount does; the context
        // maps it to a slot in the per-type array.
        return stringValues_[context_.getStringFieldValueIndexAt(fieldIndex)];
    }

    /**
     * Set the value of the string field specified by the index given.
     *
     * @param value     new value of the string field
     * @param fieldIndex - the index of the field
     */
    public void setStringFieldValueAt(String value, int fieldIndex) {
        stringValues_[context_.getStringFieldValueIndexAt(fieldIndex)] = value;
    }

    /**
     * Returns the value of the numeric field specified by the
     * field index given. Use this function when working with the record fields
     * directly.
     *
     * @param fieldIndex the index of the field
     */
    public double getNumericFieldValueAt(int fieldIndex) {
        return doubleValues_[context_.getNumericFieldValueIndexAt(fieldIndex)];
    }

    /**
     * Set the value of the numeric field specified by the index given.
     *
     * @param value     new value of the numeric field
     * @param fieldIndex - the index of the field
     */
    public void setNumericFieldValueAt(double value, int fieldIndex) {
        doubleValues_[context_.getNumericFieldValueIndexAt(fieldIndex)] = value;
    }

    /**
     * <p>Returns the number of fields for the record.</p>
     *
     * @return the number of fields for the record
     */
    public int getFieldCount() {
        // Field indexes run from 0 to this count minus one across both types.
        return getRecordContext().getNumericFieldCount() + getRecordContext().getStringFieldCount();
    }

    /**
     * Returns the value of the numeric field specified by the field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return double value of the field
     */
    public double getNumericFieldValue(Object fieldIdentifier) {
        return RPTUtilityFunctions.getNumericFieldValueFromRecord(this, fieldIdentifier);
    }

    /**
     * Returns value of the string field specified by the field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return String value of the field
     */
    public String getStringFieldValue(Object fieldIdentifier) {
        return RPTUtilityFunctions.getStringFieldValueFromRecord(this, fieldIdentifier);
    }

    /**
     * Returns boolean value of the field specified by the field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return boolean value of the field
     */
    public boolean getBooleanFieldValue(Object fieldIdentifier) {
        return RPTUtilityFunctions.getBooleanFieldValueFromRecord(this, fieldIdentifier);
    }

    /**
     * Returns char value of the field specified by the field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return char value of the field
     */
    public char getCharFieldValue(Object fieldIdentifier) {
        return RPTUtilityFunctions.getCharFieldValueFromRecord(this, fieldIdentifier);
    }

    /**
     * Returns java time value for the field specified by the field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return long value representing time for the field
     */
    public long getTimeFieldValue(Object fieldIdentifier) {
        return RPTUtilityFunctions.getTimeFieldValueFromRecord(this, fieldIdentifier);
    }

    /**
     * Returns the numeric value of the field specified by the field index converted to boolean.
     * In most cases {@link #getBooleanFieldValue(Object)} should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return boolean value of the field
     */
    public boolean getBooleanFieldValueAt(int fieldIndex) {
        return RPTUtilityFunctions.convertNumericValueToBoolean(getNumericFieldValueAt(fieldIndex));
    }

    /**
     * Returns the numeric value of the field specified by the field index converted to char.
     * In most cases {@link #getCharFieldValue(Object)} should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return char value of the field
     */
    public char getCharFieldValueAt(int fieldIndex) {
        return RPTUtilityFunctions.convertNumericValueToChar(getNumericFieldValueAt(fieldIndex));
    }

    /**
     * Returns the numeric value of the field specified by the field index converted to time.
     * In most cases {@link #getTimeFieldValue(Object)} should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return long value of the field
     */
    public long getTimeFieldValueAt(int fieldIndex) {
        return RPTUtilityFunctions.convertNumericValueToTime(getNumericFieldValueAt(fieldIndex));
    }

    /**
     * Returns true if field specified by the field identifier is numeric
     * or false otherwise.
     *
     * @param fieldIdentifier identifier of the field
     * @return boolean value that represents type of the field
     */
    public boolean isFieldNumeric(Object fieldIdentifier) {
        return RPTUtilityFunctions.isFieldNumeric(this, fieldIdentifier);
    }

    /**
     * Returns true if field specified by the
     * field index is numeric
     * or false otherwise.
     *
     * @param fieldIndex the index of the field
     * @return boolean value that represents type of the field
     */
    public boolean isFieldNumericAt(int fieldIndex) {
        return getRecordContext().isFieldNumericAt(fieldIndex);
    }

    /**
     * Returns the data type of the field specified by the
     * field index.
     *
     * @param fieldIndex the index of the field
     * @return int value that represents type of the field
     */
    public int getFieldTypeAt(int fieldIndex) {
        return getRecordContext().getFieldTypeAt(fieldIndex);
    }

    /**
     * Returns the data type of the field specified by the
     * field identifier.
     *
     * @param fieldIdentifier identifier of the field
     * @return int value that represents type of the field
     */
    public int getFieldType(Object fieldIdentifier) {
        return getFieldTypeAt(getFieldIndex(fieldIdentifier));
    }

    /**
     * Returns the index of the named field in the structure.
     *
     * @param fieldName identifier of the field
     * @return index of the named field
     */
    public int getFieldIndex(Object fieldName) {
        return getRecordContext().getFieldIndex(fieldName);
    }

    /**
     * <p>Returns the identifier of the field with the specified index.</p>
     *
     * @param fieldIndex index of the field in the record
     */
    public Object getFieldIdentifierAt(int fieldIndex) {
        return getRecordContext().getFieldIdentifierAt(fieldIndex);
    }

    /**
     * Returns the record context that holds the information about
     * the record structure.
     *
     * @return record context object
     */
    public IRPTRecordContext getRecordContext() {
        return context_;
    }

    /**
     * The <code>Object.clone</code> method implemented in this interface.
     * The value arrays are copied; the record context is shared.
     *
     * @return cloned object
     */
    public Object clone() {
        RPTDefaultRecord cloned = null;
        try {
            // super.clone runs no constructor, so the clone is registered here to pair with its
            // unregistration in finalize.
            cloned = (RPTDefaultRecord) super.clone();
            if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null)
                GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(cloned);
        } catch (CloneNotSupportedException ex) {
            //Cloneing is supported on the Object level
            throw new InternalError(ex.getMessage());
        }
        // The arrays are copied so the clone's values change independently; the identifier is a
        // shared reference, like the context.
        cloned.doubleValues_ = doubleValues_.clone();
        cloned.stringValues_ = stringValues_.clone();
        return cloned;
    }

    /**
     * Writes the current object to the specified output.
     *
     * @param out               the object output buffer
     * @throws IOException error
     * @implSpec [i] writes identifier of the element(object)<br>
     * [ii] writes the number of double values<br>
     * [iii] writes double values<br>
     * [iv] writes the number of string values<br>
     * [v] writes string values<br>
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeExternal(out, null);
    }

    /**
     * Writes the current object to the specified output.
     *
     * @param out                            the object output buffer
     * @param recordExternalizationHelper    helper limiting the written fields
     *                                       of the record or null
     * @throws IOException error
     * @implSpec [i] writes identifier of the element(object)<br>
     * [ii] writes the number of double values<br>
     * [iii] writes double values<br>
     * [iv] writes the number of string values<br>
     * [v] writes string values<br>
     */
    public void writeExternal(ObjectOutput out, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException {
        out.writeObject(identifier_);
        // Without a helper every value is written and both flag arrays stay null. With one, each
        // count drops by one per skipped field, so the written counts match the values that
        // follow. Example: with 3 numeric and 2 string values and one numeric field dropped, the
        // stream gets 2, two doubles, 2, two strings.
        int doubleValueCount = doubleValues_.length, stringValueCount = stringValues_.length;
        int[] writeDoubleFlags = null;
        int[] writeStringFlags = null;
        if (recordExternalizationHelper != null) {
            // For each stored value remember the field index to write or -1 to skip it
            writeDoubleFlags = new int[doubleValueCount];
            writeStringFlags = new int[stringValueCount];
            int fieldCount = doubleValueCount + stringValueCount;
            for (int i = 0; i < fieldCount; i++) {
                // The helper is queried by this record's field index; a negative cached limited
                // index leaves the field out.
                boolean writeFieldValue = recordExternalizationHelper.getCachedLimitedFieldIndex(i) >= 0;
                if (isFieldNumericAt(i))
                    writeDoubleFlags[context_.getNumericFieldValueIndexAt(i)] = writeFieldValue ? i : -1;
                else
                    writeStringFlags[context_.getStringFieldValueIndexAt(i)] = writeFieldValue ? i : -1;
                if (!writeFieldValue) {
                    if (isFieldNumericAt(i))
                        doubleValueCount--;
                    else
                        stringValueCount--;
                }
            }
        }
        IRPTRecordContext limitedRecordContext = recordExternalizationHelper != null ? recordExternalizationHelper.getLimitedRecordContext() : null;
        // A rule only exists when a helper is given, so the flag arrays are non-null whenever the
        // rule reads them by field index. The rule is updated for this record's context before any
        // adjusted value is requested.
        IRPTFieldProcessorRule rule = limitedRecordContext instanceof IRPTFieldProcessorRuleContainer ? ((IRPTFieldProcessorRuleContainer) limitedRecordContext).getFieldProcessorRule() : null;
        if (rule != null)
            rule.updateForContext(getRecordContext());
        // Counts are written as shorts, so each array is limited to Short.MAX_VALUE values for a
        // round trip.
        out.writeShort(doubleValueCount);
        for (int i = 0; i < doubleValues_.length; i++) {
            if (writeDoubleFlags == null || writeDoubleFlags[i] >= 0)
                out.writeDouble(rule != null ? rule.getAdjustedNumericFieldValue(this, writeDoubleFlags[i]) : doubleValues_[i]);
        }
        out.writeShort(stringValueCount);
        for (int i = 0; i < stringValues_.length; i++) {
            if (writeStringFlags == null || writeStringFlags[i] >= 0)
                UtilityFunctions.writeString(out, rule != null ? rule.getAdjustedStringFieldValue(this, writeStringFlags[i]) : stringValues_[i]);
        }
    }

    /**
     * Reads fields of the current object from the specified
     * input.
     *
     * @param in the object input buffer
     * @throws IOException error
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A fresh buffer is allocated per call; callers reading many records can pass one buffer
        // to the overload and reuse it.
        readExternal(in, new StringBuilder());
    }

    /**
     * Reads fields of the current object from the specified
     * input.
     *
     * @param in             the object input buffer
     * @param reusableBuffer buffer used for reading strings
     * @throws IOException error
     */
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        // The context is transient and is not read; field accessors go through it, so
        // setRecordContext must be called before they are used. Array sizes come from the stream,
        // so a record written with a helper reads back only the kept values.
        identifier_ = in.readObject();
        short length = in.readShort();
        doubleValues_ = new double[length];
        for (int i = 0; i < length; i++) {
            doubleValues_[i] = in.readDouble();
        }
        length = in.readShort();
        stringValues_ = new String[length];
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                stringValues_[i] = UtilityFunctions.readString(in, reusableBuffer);
            }
        }
    }

    /**
     * <p>Returns a string representation of this record.</p>
     * Applicable only for logging, not for displaying fieldnames and values to the end user.
     *
     * @return a String representation of this record
     */
    public String toString() {
        return toString(MEDIUM_DETAILS_LEVEL);
    }

    /**
     * <p>Returns a string representation of this record with the requested level of details.</p>
     *
     * @param requestedDetailsLevel - defines the level of details this object can provide for string representation
     * @return a String representation of this record
     */
    public String toString(int requestedDetailsLevel) {
        StringBuilder buf = new StringBuilder();
        buf.append(UtilityFunctions.getObjectClassName(this));
        // MIN_DETAILS_LEVEL gives only the class name. MAX_DETAILS_LEVEL passes true to
        // generateRecordTextRepresentation, and any other nonzero level passes false.
        if (requestedDetailsLevel != MIN_DETAILS_LEVEL) {
            buf.append("[");
            buf.append(RPTUtilityFunctions.generateRecordTextRepresentation(this, requestedDetailsLevel == MAX_DETAILS_LEVEL));
            buf.append("]");
        }
        return buf.toString();
    }
}
