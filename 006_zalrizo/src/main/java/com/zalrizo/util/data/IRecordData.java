/*
 * Lets a caller read one row as two arrays, where fieldNames()[i] names fieldValues()[i].
 */
package com.zalrizo.util.data;

/**
 * One row of data: its field names and values, in the same order.
 */
public interface IRecordData
{
    String[] fieldNames();

    String[] fieldValues();
}
