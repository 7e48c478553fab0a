package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.Event;
import com.zalrizo.util.value.Value;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* represents an entity scoped by the trade tree
* a entity is attached to a tree of a fixed type, contains prescribed fields
* has values of a fixed type
**/
public class TradeEntity extends Node {
    /**
    * protected constructor to be called doing processing
    **/
    protected TradeEntity() {
        // With this constructor both value tables stay null, so hasFields() is false and the value
        // accessors throw NullPointerException until a subclass assigns the tables.
        super();
        setCouldBeEmpty(false);
    }
    /**
    * protected constructor to be called doing processing
    * @params level - tree level this entity is attached into
    *         entityId - through what the node of the given entity is identified under a parent node
    *         htSize - initial size of hashtable to store calculated values
    **/
    protected TradeEntity(int level, String entityId, int htSize) {
        super();
        setCouldBeEmpty(false);
        // A non-positive htSize leaves both tables null, as in the no-arg constructor. With load
        // factor 1.0 a table of size 16 holds 16 fields before it rehashes.
        if (htSize > 0) {
            calculatedValues_ = new Hashtable(htSize, 1.0f);
            previousValues_ = new Hashtable(htSize, 1.0f);
        }
        setLevelId(level); // this is integer index for performance purpose
        // A null entityId names the node by its level name alone; otherwise the name is built from
        // the level name and entityId.
        if( entityId == null ) {
            setlevelName(OMS.tradeEntityName(level));
        } else {
            setFullName(OMS.tradeEntityName(level), entityId );
        }
    }
    /**
     * Base no-op that the other calculate variants end in. Overriding this one method lets a
     * subclass serve every entry point; child, flags and onlyEmptyFields are dropped on the way.
     */
    void calculate(Vector fields) {
        // dummy implementation for other trade entities than a  portfolio
    }
    /**
     * The child and flags are dropped here.
     */
    void calculate(TradeEntity child, Vector fields, int flags, boolean onlyEmptyFields) {
        // dummy implementation for other trade entities than a  portfolio
        calculate(fields,onlyEmptyFields);
    }
    /**
     * The flags are dropped here.
     */
    void calculateWithChildren(Vector fields, int flags, boolean onlyEmptyFields) {
        // dummy implementation for other trade entities than a  portfolio
        calculate(fields,onlyEmptyFields);
    }
    /**
     * onlyEmptyFields is dropped here, so the base class never separates empty fields from filled
     * ones.
     */
    void calculate(Vector fields, boolean onlyEmptyFields) {
        // dummy implementation for other trade entities than a  portfolio
        calculate(fields);
    }
    /**
    * Processes data received from a certain record.
    * @param event - the received Event
    * @return false by default
    **/
    protected boolean processRecord(Event event) {
        return false; //  to override by a particular entity
    }
    protected boolean processMessageChange(){
        return false; //  to override by a particular entity
    }
    /**
    * checks if this entity represents the whole portfolio
    **/
    public boolean isPortfolio() { return false; }
    /**
    * access to the entity id with no full path attached, just id value under its parent
    **/
    public String entityId() { return name(); }
    /**
    * access to the entity node id possibly with full path attached
    * to identify it w/in a tree
    **/
    public String entityNodeId() { return fullName(); }

    public String toString() { return fullName(); }
    /**
    * obtaining the trade tree the entity is attached to
    **/
    public OMSTradeTree tradeTree() { return (OMSTradeTree)tree(); }

    /**
    * extracting an array of values for all fields of this entity
    **/
    public String[] stringValues() {
        // The order follows Hashtable enumeration, not tag order. Every entry must be an ELTValue
        // that is also a Value: a report table stored by putValue(int, Object, String) fails the
        // cast with ClassCastException.
        String[] values = new String[calculatedValues_.size()];
        int i = 0;
        for (Enumeration e = calculatedValues_.elements(); e.hasMoreElements();) {
            ELTValue value = (ELTValue) e.nextElement();
            values[i] = value.stringValue();
            i++;
        }
        return values;
    }
    /**
     * getting all pairs {Field Tag, Its Value} as a string
     **/
    public String getAllFieldValuesPairs() {
        // The output has the form "calculated values = [ (key ;value)(key ;value) ]", with no
        // separator between pairs. A null value prints as "null", and the keys come out in
        // Hashtable order.
        StringBuffer buffer = new StringBuffer();
        buffer.append("calculated values = [ ");
        for (Enumeration e = calculatedValues_.keys(); e.hasMoreElements();) {
            Integer field  = (Integer) e.nextElement();
            ELTValue value = (ELTValue)calculatedValues_.get(field);
            buffer.append("(");       buffer.append(field);
            buffer.append(" ;");      buffer.append(value == null ? null : value.stringValue());
            buffer.append(")");
        }
        buffer.append(" ]");

        return buffer.toString();
    }
    /**
    * find out whether this entity has any values (fields) w/in
    **/
    public boolean hasFields() { return calculatedValues() != null; }

    /**
     * test if a field is present in this entity
     * @param tag - field tag
     * @return true is the field is present in the entity
     */
    public boolean isFieldPresent(int tag){ 
        // An entry that exists counts as present even when its value isNull(); getValueIfPresent
        // excludes that case.
        return hasFields() && null != calculatedValues().get(ELT.getFieldTagKey(tag));
    }

    protected Hashtable calculatedValues() { return calculatedValues_; }
    protected Hashtable previousValues() { return previousValues_; }

    /**
    * custom Object set externally
    **/
    public Object getCustomObject() { return customObject_; }
    public void setCustomObject(Object customObject) {
        customObject_ = customObject;
    }
    public void putValue(int tag, Object value) {
        // This overwrites the current value only and never touches the previous value.
        calculatedValues().put(ELT.getFieldTagKey(tag),value); // value is of a certain fixed type: in particular, it may be ELTValue
    }
    public ELTValue getValue(int tag) {
        // Nothing is created here: an absent tag yields null.
        return (ELTValue) calculatedValues().get(ELT.getFieldTagKey(tag));
    }
    /**
     * get the value if it's present, otherwise returns null
     * @param fieldTag
     * @return null if value is absence and the value if it's present
     */
    public ELTValue getValueIfPresent(int fieldTag){
        // An entry holding a null value is reported as absent, the same as a missing entry.
        ELTValue result = (ELTValue) calculatedValues().get(ELT.getFieldTagKey(fieldTag));
        if ( result != null && !result.isNull() ){
            return result;
        }else {
            return null;
        }
    }
    /**
     * The current value must be copied into the previous one before it is overwritten; in the
     * reverse order the previous value would equal the new one.
     */
    public void setActualValue(int tag, ELTValue value) {
        Integer Tag = ELT.getFieldTagKey(tag);
        ((Value) getPreviousValue(tag)).setValue(getActualValue(tag));
        ((Value)getActualValue(tag)).setValue(value);
    }
    /**
    * extracting the actual value for a given field;
    * if absent, an empty value of the field's type is created
    * together with its previous value
    **/
    public ELTValue getActualValue(int tag) {
        // The value is created lazily with the field's metadata type, or type 0 when the tag has
        // no metadata. Creating it also puts a fresh previous value, which replaces any previous
        // entry already held for the tag.
        Integer Tag = ELT.getFieldTagKey(tag);
        ELTValue value = (ELTValue) calculatedValues().get(Tag);
        if (value == null) {
            AbstractFieldMetaData metaData = OMSBusinessFieldsMetaData.getFieldMetaData(tag);
            int type = null == metaData ? 0 : ((BaseFieldMetaData)metaData).getType();
            value = new ELTValue(type);
            calculatedValues().put(Tag, value);
            previousValues().put(Tag,new ELTValue(type));
        }
        return value;
    }
    /**
    * extracting the previous value for a given field;
    * if absent, an empty value of the field's type is created
    **/
    public ELTValue getPreviousValue(int tag) {
        // Only the previous table is filled here; no current value is created.
        Integer Tag = ELT.getFieldTagKey(tag);
        ELTValue value = (ELTValue)previousValues().get(Tag);
        if (value == null) {
            AbstractFieldMetaData metaData = OMSBusinessFieldsMetaData.getFieldMetaData(tag);
            int type = null == metaData ? 0 : ((BaseFieldMetaData)metaData).getType();
            value = new ELTValue(type);
            previousValues().put(Tag,value);
        }
        return value;
    }
    /**
    * setting all entity's values into their initial state
    **/
    public void resetValues(){
        // Values are cleared in place and their keys stay, so isFieldPresent still returns true
        // and callers holding the objects see them cleared.
        for (Enumeration en = calculatedValues().elements() ; en.hasMoreElements() ;) {
            ((ELTValue) en.nextElement()).clear();
        }
        for (Enumeration en = previousValues().elements() ; en.hasMoreElements() ;) {
            ((ELTValue) en.nextElement()).clear();
        }
    }
    public void resetActualValues(){
        for (Enumeration en = calculatedValues().elements() ; en.hasMoreElements() ;) {
            ((ELTValue) en.nextElement()).clear();
        }
    }
    public void resetPreviousValues(){
        for (Enumeration en = previousValues().elements() ; en.hasMoreElements() ;) {
            ((ELTValue) en.nextElement()).clear();
        }
    }
    public ELTValue removeActualValue( int tag ){
        Integer Tag = ELT.getFieldTagKey(tag);
        // The previous entry goes along with the current one, so a later getActualValue starts
        // both fresh. The return is the removed current value, or null.
        if( previousValues() != null ){
            previousValues().remove(Tag);
        }
        return (ELTValue) calculatedValues().remove(Tag);

    }
    public ELTValue removeValue( int tag ){
        return removeActualValue(tag );
    }
    public void removeValues(Vector fields) {
        // For a Vector parameter this test only rejects null. Elements that are not BusinessField
        // are skipped.
        if (!(fields instanceof Vector))
            return;
        for (Enumeration e = fields.elements(); e.hasMoreElements();) {
            Object field = e.nextElement();
            if (field instanceof BusinessField) {
                removeValue(((BusinessField)field).tag());
            }
        }
    }
    /**
     * This is the report-scoped form: the tag's entry becomes a Hashtable keyed by reportId. The
     * same tag must not also go through the plain accessors, whose ELTValue casts would fail.
     */
    public void putValue(int fieldTag, Object value, String reportId) {
        Hashtable valuesReport = null;
        Object m = calculatedValues().get(ELT.getFieldTagKey(fieldTag));
        if (null == m) {
            valuesReport = new Hashtable(3, 1.0f);
            calculatedValues().put(ELT.getFieldTagKey(fieldTag), valuesReport);
        } else {
            valuesReport = (Hashtable) m;
        }
        // Hashtable rejects a null reportId or value with NullPointerException.
        valuesReport.put(reportId, value);
    }
    public ELTValue getValue(int fieldTag, String reportId) {
        Hashtable reportValues = (Hashtable) calculatedValues().get(ELT.getFieldTagKey(fieldTag));
        if (null == reportValues) return null;
        return (ELTValue) reportValues.get(reportId);
    }
    public ELTValue removeValue( int tag, String report ){
        Hashtable reportValues = (Hashtable) calculatedValues().get(ELT.getFieldTagKey(tag));
        if (null == reportValues) return null;
        ELTValue ev = (ELTValue) reportValues.remove(report);
        // Once the last report value is removed, the tag entry goes too, so isFieldPresent turns
        // false.
        if (0 == reportValues.size()) {
            calculatedValues().remove(ELT.getFieldTagKey(tag));
        }
        return ev;
    }

    /**
     * The keys are the Integer results of ELT.getFieldTagKey.
     */
    protected Hashtable calculatedValues_ = null; //  values: [field id ; value]
    /**keeps previous values for fields that contain previous values **/
    protected Hashtable previousValues_ = null;
    public Object customObject_ = null;
}
