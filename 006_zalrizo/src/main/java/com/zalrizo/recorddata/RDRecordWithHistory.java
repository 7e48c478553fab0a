/*
 * Keeps an ordered list of records and acts as a record itself by forwarding every IRDRecord call
 * to the record most recently stored. putRecord appends to the list and moves the forwarding
 * target, clearHistory empties both, and getRecordCount with getRecordAt give indexed access to
 * the whole history in insertion order. The list and lastRecord_ are the only state; all reads,
 * writes, context setup and externalization act on lastRecord_ alone, so earlier entries keep the
 * values they had when they stopped being the target. Every forwarding method needs putRecord to
 * have run since construction or the last clearHistory; otherwise getLastRecord returns null and
 * the call throws NullPointerException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.xml.XMLData;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class RDRecordWithHistory implements IRDRecordWithHistory {
    
    /**
     * {@inheritDoc}
     */
    public int getRecordCount() {
        // Counts every stored record, duplicates included: putting the same record twice gives a
        // count of 2.
        return recordList_.size();
    }
    
    /**
     * {@inheritDoc}
     */
    public IRDRecord getRecordAt(int position) {
        // Position 0 is the first record put since construction or the last clearHistory. The cast
        // is needed because the list is raw, and an out-of-range position throws
        // IndexOutOfBoundsException from ArrayList.
        return (IRDRecord) recordList_.get(position);
    }
    
    /**
     * {@inheritDoc}
     */
    public void putRecord(IRDRecord record) {
        // Appending keeps history order. After putting r1 and then r2, getRecordAt(1) is r2 and
        // every forwarded call now reaches r2.
        recordList_.add(record);
        // Moving the target here is what makes the forwarding methods follow the newest record. A
        // null record is stored as given and makes every forwarded call throw
        // NullPointerException.
        lastRecord_ = record;
    }
    
    /**
     * {@inheritDoc}
     */
    public void clearHistory() {
        // The list and the target are reset together, so getRecordCount and the forwarded calls
        // always agree on whether a record exists.
        recordList_.clear();
        // After this, forwarded calls throw NullPointerException until putRecord runs again.
        lastRecord_ = null;
    }
    
    /**
     * All IRDRecord calls reach the current record through this single point. It returns
     * lastRecord_ unchecked, so a null passes straight to the caller's dereference.
     */
    private final IRDRecord getLastRecord() {        
        return lastRecord_;
    }

    public String toString() {
        // Starts with the runtime class name, so a subclass shows its own name.
        StringBuffer result = new StringBuffer(getClass().getName());
        result.append("{");
        
        // Each record goes on its own line with its position. For example, two records print as
        // the class name and "{", then lines "record[0] = ..." and "record[1] = ...", then "}". An
        // empty history prints only the braces.
        for (int i = 0; i < getRecordCount(); i++) {
            result.append("\nrecord[");
            result.append(i);
            result.append("] = ");
            result.append(getRecordAt(i));
        }
        
        result.append("\n}");
        
        return result.toString();
    }
    
    /**
     * Raw list holding IRDRecord instances in put order. Only putRecord adds to it and only
     * clearHistory removes from it.
     */
    private List recordList_ = new ArrayList();
    /**
     * Always the element most recently put into recordList_, or null while the list is empty.
     */
    private IRDRecord lastRecord_;
    // delegation of IRDRecord methods to the last record
    
    public String getName() {
        // The name, and the root and parent record names below, are read and written on the newest
        // record only. Renaming through this object leaves earlier history entries untouched
        // unless the same record object was put more than once.
        return getLastRecord().getName();
    }

    public void setName(String name) {
        getLastRecord().setName(name);
    }

    public String getRootRecordName() {
        return getLastRecord().getRootRecordName();
    }

    public void setRootRecordName(String name) {
        getLastRecord().setRootRecordName(name);
    }

    public String getParentRecordName() {
        return getLastRecord().getParentRecordName();
    }

    public void setParentRecordName(String name) {
        getLastRecord().setParentRecordName(name);
    }


    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#getTags()
     */
    public int[] getTags() {
        // The tags and the iterator describe the newest record's fields, not a union over the
        // history.
        return getLastRecord().getTags();
    }


    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#getTagIterator()
     */
    public IIntIterator getTagIterator() {
        return getLastRecord().getTagIterator();
    }


    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#isFieldValueSet(int)
     */
    public boolean isFieldValueSet(int tag) {
        // Answers for the newest record only; a field set on an earlier entry is not reported
        // here.
        return getLastRecord().isFieldValueSet(tag);
    }
    
    public boolean isFieldInContext(int tag) {
        return getLastRecord().isFieldInContext(tag);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#setCharFieldValue(int, char)
     */
    public void setCharFieldValue(int tag, char value) {
        // Each typed setter writes into the newest record only. To change an older entry, fetch it
        // with getRecordAt and set it directly.
        getLastRecord().setCharFieldValue(tag, value);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#copyFieldsFromRecord(com.zalrizo.recorddata.IRDRecord)
     */
    public void copyFieldsFromRecord(IRDRecord record) {
        // Copies into the newest record. The source may be any record, including an earlier entry
        // of this history fetched with getRecordAt.
        getLastRecord().copyFieldsFromRecord(record);
    }


    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#copyFieldsFromRecord(com.zalrizo.recorddata.IRDRecord, boolean, boolean)
     */
    public IntArrayList copyFieldsFromRecord(IRDRecord record,
            boolean getChangedTags, boolean preserveMagic) {
        // The returned IntArrayList and the meaning of both flags come from the newest record's
        // implementation; this method passes them through unchanged.
        return getLastRecord().copyFieldsFromRecord(record, getChangedTags, preserveMagic);
    }
    
    /**
     * @param tag
     * @param record
     * @see com.zalrizo.recorddata.IRDRecord#copyFieldsFromRecord(int,
     *      com.zalrizo.recorddata.IRDRecord)
     */
    public void copyFieldsFromRecord(int tag, IRDRecord record) {
        getLastRecord().copyFieldsFromRecord(tag, record);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setIntFieldValue(int, int)
     */
    public void setIntFieldValue(int tag, int value) {
        getLastRecord().setIntFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setLongFieldValue(int, long)
     */
    public void setLongFieldValue(int tag, long value) {
        getLastRecord().setLongFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setLongBitFieldValue(int, long)
     */
    public void setLongBitFieldValue(int tag, long value) {
        getLastRecord().setLongBitFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setFloatFieldValue(int, float)
     */
    public void setFloatFieldValue(int tag, float value) {
        getLastRecord().setFloatFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setDoubleFieldValue(int, double)
     */
    public void setDoubleFieldValue(int tag, double value) {
        getLastRecord().setDoubleFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setStringFieldValue(int,
     *      java.lang.String)
     */
    public void setStringFieldValue(int tag, String value) {
        getLastRecord().setStringFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setXMLDataFieldValue(int,
     *      com.zalrizo.util.xml.XMLData)
     */
    public void setXMLDataFieldValue(int tag, XMLData value) {
        getLastRecord().setXMLDataFieldValue(tag, value);
    }

    /**
     * @param tag
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setObjectFieldValue(int,
     *      java.lang.Object)
     */
    public void setObjectFieldValue(int tag, Object value) {
        getLastRecord().setObjectFieldValue(tag, value);
    }

    /**
     * @param timestamp
     * @see com.zalrizo.recorddata.IRDRecord#setTimestamp(long)
     */
    public void setTimestamp(long timestamp) {
        // The timestamp belongs to the newest record; each history entry keeps its own.
        getLastRecord().setTimestamp(timestamp);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getCharFieldValue(int)
     */
    public char getCharFieldValue(int tag) {
        // Typed getters read the newest record, so after putting r2 the values set on r1 are no
        // longer visible through this object.
        return getLastRecord().getCharFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getIntFieldValue(int)
     */
    public int getIntFieldValue(int tag) {
        return getLastRecord().getIntFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getLongFieldValue(int)
     */
    public long getLongFieldValue(int tag) {
        return getLastRecord().getLongFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getLongBitFieldValue(int)
     */
    public long getLongBitFieldValue(int tag) {
        return getLastRecord().getLongBitFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getFloatFieldValue(int)
     */
    public float getFloatFieldValue(int tag) {
        return getLastRecord().getFloatFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getDoubleFieldValue(int)
     */
    public double getDoubleFieldValue(int tag) {
        return getLastRecord().getDoubleFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getStringFieldValue(int)
     */
    public String getStringFieldValue(int tag) {
        return getLastRecord().getStringFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getXMLDataFieldValue(int)
     */
    public XMLData getXMLDataFieldValue(int tag) {
        return getLastRecord().getXMLDataFieldValue(tag);
    }

    /**
     * @param tag
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getObjectFieldValue(int)
     */
    public Object getObjectFieldValue(int tag) {
        return getLastRecord().getObjectFieldValue(tag);
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getTimestamp()
     */
    public long getTimestamp() {
        return getLastRecord().getTimestamp();
    }

    /**
     * @param fieldsMetaDataId
     * @param context
     * @see com.zalrizo.recorddata.IRDRecord#initialize(int, com.zalrizo.recorddata.IRDRecordContext)
     */
    public void initialize(int fieldsMetaDataId, IRDRecordContext context) {
        // initialize and setContext configure only the newest record. A record put later is not
        // configured by earlier calls here.
        getLastRecord().initialize(fieldsMetaDataId, context);
    }

    /**
     * @param fieldsMetaDataId
     * @param context
     * @see com.zalrizo.recorddata.IRDRecord#setContext(int, com.zalrizo.recorddata.IRDRecordContext)
     */
    public void setContext(int fieldsMetaDataId, IRDRecordContext context) {
        getLastRecord().setContext(fieldsMetaDataId, context);
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getContextIndex()
     */
    public int getContextIndex() {
        return getLastRecord().getContextIndex();
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getContext()
     */
    public IRDRecordContext getContext() {
        return getLastRecord().getContext();
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#isContextSet()
     */
    public boolean isContextSet() {
        return getLastRecord().isContextSet();
    }

    /**
     * @param index
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setStringFieldValueAt(int, java.lang.String)
     */
    public void setStringFieldValueAt(int index, String value) {
        // Index-based access uses the field positions of the newest record.
        getLastRecord().setStringFieldValueAt(index, value);
    }

    /**
     * @param index
     * @param value
     * @see com.zalrizo.recorddata.IRDRecord#setNumericFieldValueAt(int, double)
     */
    public void setNumericFieldValueAt(int index, double value) {
        getLastRecord().setNumericFieldValueAt(index, value);
    }

    /**
     * @param fieldTags
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#toString(int[])
     */
    public String toString(int[] fieldTags) {
        // The toString overloads that take an argument describe only the newest record, whereas
        // toString() with no arguments lists the whole history.
        return getLastRecord().toString(fieldTags);
    }

    /**
     * @param requestedDetailsLevel
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#toString(int)
     */
    public String toString(int requestedDetailsLevel) {
        return getLastRecord().toString(requestedDetailsLevel);
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getIdentifier()
     */
    public Object getIdentifier() {
        // The identifier of the newest record, so the identity seen through this object changes
        // with each putRecord.
        return getLastRecord().getIdentifier();
    }

    /**
     * @param index
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getStringFieldValueAt(int)
     */
    public String getStringFieldValueAt(int index) {
        return getLastRecord().getStringFieldValueAt(index);
    }

    /**
     * @param index
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getNumericFieldValueAt(int)
     */
    public double getNumericFieldValueAt(int index) {
        return getLastRecord().getNumericFieldValueAt(index);
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#getRecordContext()
     */
    public IRPTRecordContext getRecordContext() {
        return getLastRecord().getRecordContext();
    }

    /**
     * @return
     * @see com.zalrizo.recorddata.IRDRecord#clone()
     */
    @SneakyThrows
    public Object clone() {
        // Returns the newest record's clone, not a copy of this object or of its history.
        // @SneakyThrows lets a checked exception from clone propagate without being declared.
        return getLastRecord().clone();
    }

    /**
     * @return
     * @see com.zalrizo.util.IExternalizable#getImplId()
     */
    public int getImplId() {
        // The implementation id is the newest record's, which matches writeExternal below writing
        // only that record.
        return getLastRecord().getImplId();
    }

    /**
     * @param out
     * @throws IOException
     * @see com.zalrizo.util.IExternalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Only the newest record is serialized; the earlier history entries and the list itself
        // are not written.
        getLastRecord().writeExternal(out);
    }

    /**
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     * @see com.zalrizo.util.IExternalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads into the existing newest record instead of creating one, so a record must have
        // been put before deserializing. The history length stays unchanged.
        getLastRecord().readExternal(in);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#clearNumericFields(double)
     */
    public void clearNumericFields(double value) {
        // Clears numeric fields of the newest record only; earlier entries keep their values.
        getLastRecord().clearNumericFields(value);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.recorddata.IRDRecord#readExternal(java.io.ObjectInput, java.lang.StringBuilder)
     */
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        // Works like the one-argument readExternal, passing the caller's buffer through for string
        // reading.
        getLastRecord().readExternal(in, reusableBuffer);
    }

}
