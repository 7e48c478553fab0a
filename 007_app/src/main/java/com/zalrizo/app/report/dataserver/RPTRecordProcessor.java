/*
 * Converts one change event, given as parallel arrays of field names and string values, into a
 * typed report record and passes it to the report. Each field's type comes from the default field
 * metadata, and that type decides whether the value is stored as a number or as a string. Date,
 * date-time and time values are parsed by trying several locale formats and then utility parsers.
 * The first call fixes the record context that every later record shares.
 */
package com.zalrizo.app.report.dataserver;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.dataloader.IRecordProcessor;
import com.zalrizo.util.value.Value;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class RPTRecordProcessor implements IRecordProcessor {
    private IRPTReport report;
    private RPTRecordContext recordContext = null;
    /**
     * One Value is reused for every field, so each result is copied into the record before the
     * next field overwrites it.
     */
    private Value parsedValue = new Value();

    private static final String insertedAction = "inserted";
    private static final String changedAction = "changed";
    private static final String movedAction = "moved";
    private static final String removedAction = "removed";

    /**
     * The order runs from SHORT to FULL, so the parse loops below try these styles in a fixed
     * sequence.
     */
    static final int[] FormatStyles = new int[] {
        DateFormat.SHORT,
        DateFormat.MEDIUM,
        DateFormat.LONG,
        DateFormat.FULL
    };


    public RPTRecordProcessor(IRPTReport report) {
        this.report = report;
    }

    public void process(String eventSource, String action, String[] fieldNames, String[] fieldValues, int numRemoved) {
        // The end-of-replay marker produces no record and no event.
        if ("END_OF_REPLAY".equals(action))
            return;

        int actionType = 0;

        // Any action other than these four keeps code 0, the same code as "inserted".
        if (insertedAction.equals(action))
            actionType = 0;
        else if (changedAction.equals(action))
            actionType = 2;
        else if (movedAction.equals(action))
            actionType = 4;
        else if (removedAction.equals(action))
            actionType = 1;

        // If the two arrays differ in length, the extra entries of the longer one are ignored; for
        // example, 3 names and 2 values give 2 fields.
        int fieldsLength = Math.min(fieldValues.length, fieldNames.length);
        int fieldTypes[] = new int[fieldsLength];

        for (int ii = 0; ii < fieldsLength; ii++) {
            fieldTypes[ii] = getFieldType(fieldNames[ii]);
        }

        // The context is built only on the first call, from that call's names and types, and later
        // calls reuse it.
        if (recordContext == null)
            recordContext = new RPTRecordContext(fieldNames, fieldTypes);

        final RPTDefaultRecord record =
                new RPTDefaultRecord(eventSource, recordContext);

        for (int ii = 0; ii < fieldsLength; ii++) {
            Value pValue = stringToValue(fieldValues[ii], fieldNames[ii], parsedValue, fieldTypes[ii]);

            if (Value.canHaveNumericRepresentation(fieldTypes[ii]))
                record.setNumericFieldValueAt(pValue.doubleValue(), ii);
            else
                record.setStringFieldValueAt(pValue.stringValue(), ii);
        }

        final RPTRecordEvent rEvent = new RPTRecordEvent(this, actionType, record, false);
        report.processEvent(rEvent);
    }

    protected int getFieldType(String fieldName) {
        IFieldMetaData fmd =
                RPTRecordFilterElementSpec.getDefaultMetaData().getFieldsMetaData().getFieldMetaDataById(fieldName);

        // An unknown field name aborts the whole event before any record is built.
        if (fmd == null)
            throw new IllegalStateException("Unknown field \"" + fieldName +"\"");

        return fmd.getType();
    }

    protected Value stringToValue(String fieldValue, String fieldName, Value aValue, int fmType) {
        aValue.setType(fmType);

        // The literal text "null" sets NaN for numeric types; for other types only the type is
        // set.
        if (!fieldValue.equals("null")) {
            if (isDateType(aValue.type())) {
                // An empty string in a date field stores a null value instead of failing to parse.
                if (fieldValue.length() == 0)
                    aValue.setValue((String) null);
                else {
                    final Date parsedDate = parseDate(fieldValue, aValue.type());

                    // A date that no format accepts raises an exception naming both the value and
                    // the field.
                    if (parsedDate == null)
                        throw new IllegalStateException("Unparseable date value \"" +
                                fieldValue + "\" in field \"" + fieldName + "\"");
                    else
                        aValue.setValue(parsedDate);
                }
            } else
                aValue.setValue(fieldValue);
        } else {
            if (Value.canHaveNumericRepresentation(aValue.type()))
                aValue.setValue(Double.NaN);
        }

        return aValue;
    }

    private boolean isDateType(int fieldType) {
        return  fieldType == 6 ||
                fieldType == 7 ||
                fieldType == 8 ||
                fieldType == 19 ||
                fieldType == 20 ||
                fieldType == 21 ||
                fieldType == 22;
    }

    private Date parseDate(String aDate, int fieldType) {
        // date-only field types
        if (fieldType == 6 ||
            fieldType == 21 ||
            fieldType == 8 ||
            fieldType == 22
        ) {
            // The first style that parses the text wins, so "1/2/03" is taken by SHORT before any
            // longer style is tried.
            for (int ii = 0; ii < FormatStyles.length; ii++) {
                try {
                    return DateFormat.getDateInstance(FormatStyles[ii]).parse(aDate);
                } catch (ParseException pe) {
                }
            }

            // Only after every locale style fails are the full-date and month-year utility parsers
            // tried, in that order.
            try {
                return StringConvertUtilityFunctions.stringToDate(aDate).getTime();
            } catch (ParseException ex) {
            }

            try {
                return StringConvertUtilityFunctions.stringToMonthYear(aDate).getTime();
            } catch (ParseException ex) {
            }
        } else if (fieldType == 7 ||
                fieldType == 19) {
            // date-time field types
            for (int ii = 0; ii < FormatStyles.length; ii++) {
                // Date styles rise from SHORT while time styles fall from FULL, which tries all 16
                // pairs starting with SHORT date and FULL time.
                for (int jj = FormatStyles.length - 1; jj >= 0; jj--) {
                    try {
                        return DateFormat.getDateTimeInstance(FormatStyles[ii], FormatStyles[jj]).parse(aDate);
                    } catch (ParseException pe) {
                    }
                }
            }

            try {
                return StringConvertUtilityFunctions.stringToDateTime(aDate).getTime();
            } catch (ParseException ex) {
            }
        } else if (fieldType == 20) {
            // time-only field type
            for (int ii = FormatStyles.length - 1; ii >= 0; ii--) {
                // Time styles are tried from FULL down to SHORT.
                try {
                    return DateFormat.getTimeInstance(FormatStyles[ii]).parse(aDate);
                } catch (ParseException pe) {
                }
            }

            try {
                return StringConvertUtilityFunctions.stringToTime(aDate).getTime();
            } catch (ParseException ex) {
            }
        }

        // Reached when every parser fails, or when the type is in none of the three groups.
        return null;
    }
}
