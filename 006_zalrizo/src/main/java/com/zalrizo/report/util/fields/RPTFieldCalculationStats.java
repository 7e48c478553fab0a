/*
 * Accumulates total calculation time per field identifier and formats the slowest fields as a text
 * report. addFieldCalculationTime adds each timing to the running total for its field, and the map
 * is created on the first call. reset discards every total. getTimeStatisticsInfo reads the
 * totals, sorts them from largest to smallest and prints at most TIME_STATS_MAX_FIELD_COUNT of
 * them.
 */
package com.zalrizo.report.util.fields;

import com.zalrizo.util.map.ObjectToDoubleHashMap;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Contains the statistics on the field calculation.
 * 
 */
public class RPTFieldCalculationStats implements Serializable {
    static final int TIME_STATS_MAX_FIELD_COUNT = 10;

    /** Maps field string identifier to calculation time in milliseconds. */
    private ObjectToDoubleHashMap fieldToCalculatingTimeMap_;

    public void addFieldCalculationTime(String fieldId, long time) {
        if (fieldToCalculatingTimeMap_ == null)
            fieldToCalculatingTimeMap_ = new ObjectToDoubleHashMap();

        // Add the time to the necessary field map.
        double prevValue = fieldToCalculatingTimeMap_.get(fieldId);
        double newValue;
        // A get result of Double.MIN_VALUE is taken to mean the field has no total yet, so the
        // first timing is stored as it is rather than added to that value.
        if (prevValue != Double.MIN_VALUE)
            newValue = prevValue + time;
        else
            newValue = time;
        
        // The put is skipped when the total does not change. For example, a previous total of 5
        // plus a time of 0 stays 5. A new field with time 0 is still stored, because the MIN_VALUE
        // marker differs from 0.
        if (prevValue != newValue)
            fieldToCalculatingTimeMap_.put(fieldId, newValue);
    }
    
    public void reset() {
        fieldToCalculatingTimeMap_ = null;
    }

    public String getTimeStatisticsInfo() {
        StringBuffer buffer = new StringBuffer();

        if ((fieldToCalculatingTimeMap_ == null) || fieldToCalculatingTimeMap_.isEmpty())
            buffer.append("\n  No fields have been calculated.");
        else {
            Object[] entries = fieldToCalculatingTimeMap_.entrySet().toArray();
            
            // Sorts in descending order of total time, so totals 3 and 7 put 7 first. Equal totals
            // compare as 0.
            Arrays.sort(entries, new Comparator() {
                public int compare(Object o1, Object o2) {
                    ObjectToDoubleHashMap.Entry e1 = (ObjectToDoubleHashMap.Entry) o1;
                    ObjectToDoubleHashMap.Entry e2 = (ObjectToDoubleHashMap.Entry) o2;
                    return (e1.getValue() != e2.getValue()) ?
                        (e1.getValue() < e2.getValue() ? 1 : -1) :
                        0;
                }
            });
            
            int maxCount = Math.min(entries.length, TIME_STATS_MAX_FIELD_COUNT);

            if (maxCount > 0) {
                buffer.append("\n  Field calculating time (");
                // The "top 10; " note appears only when some entries are cut. With 12 fields the
                // header is "(top 10; ms):", and with 4 fields it is "(ms):".
                if (entries.length > maxCount) {
                    buffer.append("top ").append(TIME_STATS_MAX_FIELD_COUNT).append("; ");
                }
                buffer.append("ms):");
            }

            // The widest field name among the printed entries sets the column width.
            int maxFieldLength = 0;
            for (int i = 0; i < maxCount; ++i) {
                ObjectToDoubleHashMap.Entry entry = (ObjectToDoubleHashMap.Entry) entries[i];
                maxFieldLength = Math.max(maxFieldLength, entry.getKey().toString().length());
            }

            for (int i = 0; i < maxCount; ++i) {
                ObjectToDoubleHashMap.Entry entry = (ObjectToDoubleHashMap.Entry) entries[i];

                String field = entry.getKey().toString();
                buffer.append("\n  * ").append(field).append(':');

                // Pads each name so the tab-separated times line up. With names "a" and "abc", the
                // "a:" line gets 2 extra spaces.
                int repeat = maxFieldLength - field.length();
                if (repeat > 0) {
                    char[] spaces = new char[repeat];
                    Arrays.fill(spaces, ' ');
                    buffer.append(spaces);
                }

                // The double total is cut down to a whole number of milliseconds when printed.
                buffer.append('\t').append((long) entry.getValue());
            }
        }

        return buffer.toString();
    }
}
