package com.zalrizo.util.dataloader;

/**
 * Takes the records that a <code>RecordLoader</code> reads.
 */
public interface IRecordProcessor
{
    /**
     * @param recordId    the record (the RecordId column)
     * @param action      "inserted" for the first line of a record, "changed" for later ones, the
     *                    value of an Action column if the file has one, or "END_OF_REPLAY" after
     *                    each pass when the loader is asked to tell
     * @param fieldNames  the names of the other columns
     * @param fieldValues the values of the line, in the order of the names
     * @param lineNo      the number of the line in the file (the header is line 1)
     */
    public void process(String recordId, String action, String[] fieldNames, String[] fieldValues, int lineNo);
}
