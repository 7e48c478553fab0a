package com.zalrizo.recorddata;

import com.zalrizo.util.IIntIterator;

/**
 * Postprocessor for the simulator that prints every changed field of a
 * processed record to standard output.
 */
public class SimulatorPostprocessor implements IRDProviderPostprocessor {
    public void process(IRDRecordFacilityForProvider facility, IRDRecord record, IRDRecordFieldChecker fieldChecker)
    {
    // print something to test
    System.out.println("\n===========================================");
    // Walks every field the checker knows and prints only the ones it reports as changed. The
    // separator line above is printed even when no field changed.
    IIntIterator iter = fieldChecker.getFieldIterator();
    while(iter.hasNext())
    {
        int tag = iter.next();
        if (fieldChecker.hasFieldChanged(tag))
        {
            // Numeric fields are read back as double and all others as strings, so int and long
            // values print in double form.
            if (record.getContext().isFieldNumeric(tag))
            {
                System.out.print(" changed " + tag + ": " +
                    record.getDoubleFieldValue(tag));
            }
            else
            {
                System.out.print(" changed " + tag + ": " +
                    record.getStringFieldValue(tag));
            }
        }
    }
    }

}
