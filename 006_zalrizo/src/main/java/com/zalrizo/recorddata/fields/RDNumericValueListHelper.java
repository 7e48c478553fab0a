/*
 * Keeps the latest N numeric values in a fixed-size ring buffer, plus an average value that
 * callers store and read back. addValue overwrites the oldest value once the buffer is full. clone
 * copies the buffer array so a copy evolves on its own.
 */
package com.zalrizo.recorddata.fields;

import java.util.Arrays;

/**
 * This helper helps for calculation fields
 * that need to remember some last numeric values.
 */
public class RDNumericValueListHelper implements IRDFieldCalculationHelper {
    public RDNumericValueListHelper(int size)
    {
        oldestValueIndex_ = 0;
        newestValueIndex_ = -1;
        // size sets the capacity N; it must be positive before addValue is called, as a
        // zero-length array has no slot to write.
        values_ = new double[size];
        Arrays.fill(values_, 0.0);
    }
    public Object clone() {
        RDNumericValueListHelper obj;
        try{
            obj = (RDNumericValueListHelper)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
        obj.oldestValueIndex_ = oldestValueIndex_;
        obj.newestValueIndex_ = newestValueIndex_;
        obj.listSize_ = listSize_;
        obj.values_ = values_.clone();
        obj.avgValue_ = avgValue_;
        return obj;
    }

    public double getAvgValue() {return avgValue_;}
    public void setAvgValue(double avgValue) {avgValue_ = avgValue;}

    /**
     * With size 3 after adding 2, 4 and 6 the buffer is full, so adding 8 moves oldestValueIndex_
     * to 1 and writes 8 into slot 0, leaving [8, 4, 6] with 4 oldest and 8 newest.
     */
    public void addValue(double value)
    {
        if (listSize_ == values_.length) {
            oldestValueIndex_ += 1;
            if (oldestValueIndex_ >= values_.length) {
                oldestValueIndex_ = 0;
            }
        }

        newestValueIndex_ += 1;
        if (newestValueIndex_ >= values_.length) {
            newestValueIndex_ = 0;
        }
        values_[newestValueIndex_] = value;

        if (listSize_ < values_.length) {
            listSize_ += 1;
        }
    }
    public double getNewestValue() {
        // NaN until the first addValue call.
        if (newestValueIndex_ < 0) {
            return Double.NaN;
        } else {
            return values_[newestValueIndex_];
        }
    }
    /**
     * Before any addValue call this returns 0.0 from the initial fill.
     */
    public double getOldestValue() {return values_[oldestValueIndex_];}
    public int getListSize() {return listSize_;}

    protected int oldestValueIndex_;
    protected int newestValueIndex_;
    protected int listSize_ = 0;
    protected double[] values_;
    protected double avgValue_;
}
