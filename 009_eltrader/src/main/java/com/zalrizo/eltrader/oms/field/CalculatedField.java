/*
 * Computes business-field values on trade entities and stores them back there, by default as the
 * sum of one field over an entity's children. Typed put helpers clear the stored value when the
 * input is OMS's undefined marker for that type, and set it otherwise. They create an ELTValue of
 * the field's type_ on first use. Typed get helpers return a sentinel when the entity has no value
 * or its value is null. visitTradeCollection chooses a double, int or long sum by type_.
 * parameterized_ decides whether values are addressed by field index alone or also by reportId_.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * Base class of calculated fields, which will be manipulated through
 * <code>TradeEntity</code> visitor patten.<br/>
 * By default {@link #visitTradeCollection(TradeEntity)} sums the values of the children.
 * 
 */
public class CalculatedField extends BusinessField
{

    /**
     * Subclasses set tag_ and type_ in their own constructors, as DestinationID does.
     */
    protected CalculatedField()
    {
        // Starts unparameterized, so visitTradeCollection reads and writes by field index alone
        // and ignores reportId_.
        parameterized_ = false;
    }


    //
    //  put methods.
    //
    //
    protected final void putStringValue(TradeEntity te, int fieldIndex, String value) 
    {
        // The undefined check comes first. An undefined input clears the entity's ELTValue,
        // creating an empty one if none exists, rather than leaving the old value in place.
        if(OMS.isStringValueUndefined(value)) {
            getELTValue(te, fieldIndex).clear();
        }
        else {
            ((Value)getELTValue(te, fieldIndex)).setValue(value);
        }
    }

    /**
     * Same as the three-argument form, but the value is looked up and stored under reportId on the
     * entity.
     */
    protected final void putStringValue(TradeEntity te, int fieldIndex, String value, String reportId)
    {
        if (OMS.isStringValueUndefined(value))
        {
            getELTValue(te, fieldIndex, reportId).clear();
        }
        else
        {
            ((Value)getELTValue(te, fieldIndex, reportId)).setValue(value);
        }
    }


    protected final void putCharValue(TradeEntity te, int fieldIndex, char value)
    {
        // The undefined test is OMS's char rule. A defined char is stored through
        // ELTValue.setValue directly, with no cast to Value.
        if(OMS.isCharValueUndefined(value)) {
            getELTValue(te, fieldIndex).clear();
        }
        else {
            getELTValue(te, fieldIndex).setValue(value);
        }
    }

    protected final void putCharValue(TradeEntity te, int fieldIndex, char value, String reportId)
    {
        if(OMS.isCharValueUndefined(value)) {
            getELTValue(te, fieldIndex, reportId).clear();
        }
        else {
            getELTValue(te, fieldIndex, reportId).setValue(value);
        }
    }


    protected final void putLongValue(TradeEntity te, int fieldIndex, long value)
    {
        // Clearing on the undefined marker keeps the stored value and the long sentinels
        // consistent, so a cleared value reads back as absent through getLongValue.
        if(OMS.isLongValueUndefined(value)) {
            getELTValue(te, fieldIndex).clear();
        }
        else {
            getELTValue(te, fieldIndex).setValue(value);
        }
    }

    protected final void putLongValue(TradeEntity te, int fieldIndex, long value, String reportId)
    {
        if(OMS.isLongValueUndefined(value)) {
            getELTValue(te, fieldIndex, reportId).clear();
        }
        else {
            getELTValue(te, fieldIndex, reportId).setValue(value);
        }
    }


    protected final void putIntValue(TradeEntity te, int fieldIndex, int value)
    {
        if(OMS.isIntValueUndefined(value)) {
            getELTValue(te, fieldIndex).clear();
        }
        else {
            getELTValue(te, fieldIndex).setValue(value);
        }
    }

    protected final void putIntValue(TradeEntity te, int fieldIndex, int value, String reportId)
    {
        if(OMS.isIntValueUndefined(value)) {
            getELTValue(te, fieldIndex, reportId).clear();
        }
        else {
            getELTValue(te, fieldIndex, reportId).setValue(value);
        }
    }


    protected final void putDoubleValue(TradeEntity te, int fieldIndex, double value)
    {
        // Same clear-or-set rule for doubles, using OMS's double undefined check.
        if(OMS.isDoubleValueUndefined(value)) {
            getELTValue(te, fieldIndex).clear();
        }
        else {
            getELTValue(te, fieldIndex).setValue(value);
        }
    }

    protected final void putDoubleValue(TradeEntity te, int fieldIndex, double value, String reportId)
    {
        if(OMS.isDoubleValueUndefined(value)) {
            getELTValue(te, fieldIndex, reportId).clear();
        }
        else {
            getELTValue(te, fieldIndex, reportId).setValue(value);
        }
    }


    private final ELTValue getELTValue(TradeEntity te, int fieldIndex)
    {
        // Looks the value up first and creates one only on a miss. Repeated puts for the same
        // index therefore reuse the same ELTValue object.
        ELTValue ev = te.getValue(fieldIndex);
        if (null == ev)
        {
            ev = new ELTValue(type_);
            // Stores the new, still empty value on the entity before returning it, so the
            // following clear or setValue acts on the stored object.
            te.putValue(fieldIndex, ev);
        }
        return ev;
    }

    private final ELTValue getELTValue(TradeEntity te, int fieldIndex, String reportId)
    {
        // Report-id variant of the lazy lookup. The new value is stored under both fieldIndex and
        // reportId.
        ELTValue ev = te.getValue(fieldIndex, reportId);
        if (null == ev)
        {
            ev = new ELTValue(type_);
            te.putValue(fieldIndex, ev, reportId);
        }
        return ev;
    }

    //
    // Get methods.
    //
    //
    protected final static String getStringValue(TradeEntity te, int fieldIndex)
    {
        ELTValue ev = te.getValue(fieldIndex);

        // A missing value and a null value are treated alike and both give the type's sentinel.
        // Callers tell "absent" from "present" only by comparing against that sentinel.
        if (null == ev || ev.isNull())
        {
            return "";
        }
        return ev.stringValue();
    }

    protected final static String getStringValue(TradeEntity te, int fieldIndex, String reportId)
    {
        ELTValue ev = te.getValue(fieldIndex, reportId);

        if (null == ev || ev.isNull())
        {
            return "";
        }
        return ev.stringValue();
    }


    protected final static char getCharValue(TradeEntity te, int fieldIndex)
    {
        ELTValue ev = te.getValue(fieldIndex);

        if (null == ev || ev.isNull())
        {
            // 0x00 is the char sentinel, so a stored NUL char cannot be told apart from an absent
            // value.
            return 0x00;
        }
        return ev.charValue();
    }

    protected final static char getCharValue(TradeEntity te, int fieldIndex, String reportId)
    {
        ELTValue ev = te.getValue(fieldIndex, reportId);

        if (null == ev || ev.isNull())
        {
            return 0x00;
        }
        return ev.charValue();
    }



    protected final static long getLongValue(TradeEntity te, int fieldIndex)
    {
        ELTValue ev = te.getValue(fieldIndex);

        if (null == ev || ev.isNull())
        {
            // Long.MIN_VALUE is the long sentinel, and the summing loops skip it.
            return Long.MIN_VALUE;
        }

        return ev.longValue();
    }

    protected final static long getLongValue(TradeEntity te, int fieldIndex, String reportId)
    {
        ELTValue ev = te.getValue(fieldIndex, reportId);

        if (null == ev || ev.isNull())
        {
            return Long.MIN_VALUE;
        }

        return ev.longValue();
    }


    protected final static int getIntValue(TradeEntity te, int fieldIndex)
    {
        ELTValue ev = te.getValue(fieldIndex);

        if (null == ev || ev.isNull())
        {
            // Integer.MIN_VALUE is the int sentinel, and the int summing loops skip it.
            return Integer.MIN_VALUE;
        }

        return ev.integerValue();
    }

    protected final static int getIntValue(TradeEntity te, int fieldIndex, String reportId)
    {
        ELTValue ev = te.getValue(fieldIndex, reportId);

        if (null == ev || ev.isNull())
        {
            return Integer.MIN_VALUE;
        }

        return ev.integerValue();
    }


    protected final static double getDoubleValue(TradeEntity te, int fieldIndex)
    {
        ELTValue ev = te.getValue(fieldIndex);

        if (null == ev || ev.isNull())
        {
            // Negative infinity is the double sentinel, and the double summing loops skip it.
            return Double.NEGATIVE_INFINITY;
        }

        return ev.doubleValue();
    }

    protected final static double getDoubleValue(TradeEntity te, int fieldIndex, String reportId)
    {
        ELTValue ev = te.getValue(fieldIndex, reportId);

        if (null == ev || ev.isNull())
        {
            return Double.NEGATIVE_INFINITY;
        }

        return ev.doubleValue();
    }


    public void visitTradeCollection(TradeEntity te)
    {
        // Uses the field's own tag_ as the index, so the parent's value is the sum of the same
        // field on its children.
        visitTradeCollection(te, tag_);
    }

    // type 2 sums doubles, type 1 sums ints, any other type sums longs.
    protected void visitTradeCollection(TradeEntity te, int fieldIndex)
    {

        // The unparameterized branch calls the index-only get/put overloads. The other branch
        // passes reportId_ to every read and write.
        if (false == parameterized_)
        {
            if (2 == type_)
                sumValueDoubleNon(te, fieldIndex);
            else if (1 == type_)
                sumValueIntNon(te, fieldIndex);
            else
                sumValueLongNon(te, fieldIndex);
        }
        else
        {
            if (2 == type_)
                sumValueDoubleParm(te, fieldIndex, reportId_);
            else if (1 == type_)
                sumValueIntParm(te, fieldIndex, reportId_);
            else
                sumValueLongParm(te, fieldIndex, reportId_);
        }

    }

    //
    // methods summing the values of the children.
    //
    protected int collectIntValueFromChildren(TradeEntity te, int fieldTag)
    {
        // Unlike sumValueIntNon, this only returns the total and writes nothing to te. With no
        // children it returns 0.
        int sum = 0;
        TradeEntity child = (TradeEntity)te.firstChild();
        for(; null != child; child = (TradeEntity)child.next()) {
            int part = getIntValue(child, fieldTag);
            // A child whose value is the int sentinel counts as absent and adds nothing, whether
            // it is missing or actually holds Integer.MIN_VALUE.
            if (Integer.MIN_VALUE != part) {
                sum += part;
            }
        }
        return sum;
    }

    protected double collectDoubleValueFromChildren(TradeEntity te, int fieldTag)
    {
        double sum = 0;
        TradeEntity child = (TradeEntity)te.firstChild();
        for(; null != child; child = (TradeEntity)child.next()) {
            double part = getDoubleValue(child, fieldTag);
            // Children that are missing or null give negative infinity and are skipped, so they do
            // not turn the whole sum into infinity.
            if (Double.NEGATIVE_INFINITY != part) {
                sum += part;
            }
        }
        return sum;
    }

    /**
     * Walks the children from firstChild through next until null. Example: children holding 3,
     * nothing, 5 give sum 8, which is written to the parent and returned widened to long.
     */
    private long sumValueIntNon(TradeEntity parent, int fieldTag)
    {

        int sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            int part = getIntValue(te, fieldTag);
            if (Integer.MIN_VALUE != part)
                sum += part;
        }

        // Writes the total back to the parent under the same tag. With no children or only absent
        // values, 0 goes through putIntValue.
        putIntValue(parent, fieldTag, sum);

        return sum;
    }

    private long sumValueLongNon(TradeEntity parent, int fieldTag)
    {

        // Accumulates in long. Children at Long.MIN_VALUE are skipped as absent.
        long sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            long part = getLongValue(te, fieldTag);
            if (Long.MIN_VALUE != part)
                sum += part;
        }
        putLongValue(parent, fieldTag, sum);

        return sum;
    }


    private double sumValueDoubleNon(TradeEntity parent, int fieldTag)
    {

        double sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            double part = getDoubleValue(te, fieldTag);
            if (Double.NEGATIVE_INFINITY != part)
                sum += part;
        }
        // The parent gets the double total through putDoubleValue, so its usual undefined check
        // applies.
        putDoubleValue(parent, fieldTag, sum);

        return sum;
    }

    /**
     * Mirrors sumValueIntNon, but reads each child and writes the parent under reportId.
     */
    private long sumValueIntParm(TradeEntity parent, int fieldTag, String reportId)
    {

        int sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            int part = getIntValue(te, fieldTag, reportId);
            if (Integer.MIN_VALUE != part)
                sum += part;
        }
        putIntValue(parent, fieldTag, sum, reportId);

        return sum;
    }


    private long sumValueLongParm(TradeEntity parent, int fieldTag, String reportId)
    {

        long sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            long part = getLongValue(te, fieldTag, reportId);
            if (Long.MIN_VALUE != part)
                sum += part;
        }
        // The parent total is stored under the same reportId that was used to read the children.
        putLongValue(parent, fieldTag, sum, reportId);

        return sum;
    }

    private double sumValueDoubleParm(TradeEntity parent, int fieldTag, String reportId)
    {

        double sum = 0;
        TradeEntity te = (TradeEntity)parent.firstChild();
        for (; null != te; te = (TradeEntity)te.next())
        {
            double part = getDoubleValue(te, fieldTag, reportId);
            if (Double.NEGATIVE_INFINITY != part)
                sum += part;
        }
        // Double total stored on the parent under reportId, after the same negative-infinity skip.
        putDoubleValue(parent, fieldTag, sum, reportId);

        return sum;
    }
}
