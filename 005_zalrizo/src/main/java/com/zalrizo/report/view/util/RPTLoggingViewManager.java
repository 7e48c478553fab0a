/*
 * Writes report record events as lines of a delimited text log file, one line per record that
 * passes the configured filter. setLogSettings closes any open file, then opens the one named by
 * the new settings and writes a header line; it uses comma separators for a "csv" extension and
 * tabs otherwise. processEvent and processRecord turn each record into a line through recordToStr
 * and logString: an action label, then the field values in the configured column order. A write
 * failure reports an error and closes the file, and events are then ignored until new settings are
 * applied.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class RPTLoggingViewManager {

    protected static final String ERR = "Logging stoped. Can't log to ";
    
    protected static final String COMMA_SEPARATED_FILE_EXT = "csv";
    protected static final String ACTION_TYPE = "Action type";
    protected static final String INSERTED_ACTION = "Inserted";
    protected static final String REMOVED_ACTION = "Removed";
    protected static final String CHANGED_ACTION = "Changed";
    protected static final String UPDATED_ACTION = "Updated";
    
    protected static final String TAB_SEPARATOR = "\t";
    protected static final String COMMA_SEPARATOR = ",";
    
    protected RPTLogSettings logSettings_;
    /**
     * Open log stream, or null while logging is stopped; processEvent checks it before doing any
     * work.
     */
    protected DataOutputStream output_ = null;
    
    protected RPTRecordFieldValueFiller valueFiller_ = new RPTRecordFieldValueFiller();
    /**
     * Set in startLogging from the file extension and used in both the header and the rows.
     */
    protected String fieldSeparator_ = TAB_SEPARATOR;
    
    
    public void setLogSettings(RPTLogSettings logSettings) {
        // A null or unequal settings object closes the file and restarts logging, which truncates
        // and reopens the file and writes a new header. An equal one only replaces the reference,
        // so the open file stays in use. Null settings just close the file, because startLogging
        // then opens nothing.
        if (logSettings == null || !logSettings.equals(logSettings_)) {
            stopLogging();
            logSettings_ = logSettings;
            startLogging();
        }else{
            logSettings_ = logSettings;
        }    
    }
    
    public RPTLogSettings getLogSettings() {
        return logSettings_;
    }
    
    /**
     * Does nothing while no file is open. A buffered event logs its records with their own action
     * codes first, then every record update as EVENT_RECORD_UPDATED.
     */
    public void processEvent(RPTEvent e) {
        if (output_ == null) return;
        
        if(e instanceof RPTBufferedRecordsEvent){
            RPTBufferedRecordsEvent evt = (RPTBufferedRecordsEvent)e;

            IRPTRecord[] records = evt.getRecords();
            int[] actions = evt.getActions();
            // Records and action codes are parallel arrays, so actions must hold at least as many
            // entries as records.
            for(int i=0; i<records.length; i++) {
                processRecord(records[i], actions[i]);
            }
            
            IRPTRecordUpdate[] updates = evt.getRecordUpdates();
            for(int i=0; i<updates.length; i++) {
                processRecord(updates[i].getUpdatedRecord(), RPTRecordEvent.EVENT_RECORD_UPDATED);
            }
        }else if(e instanceof RPTRecordEvent){
            RPTRecordEvent evt = (RPTRecordEvent)e;
            // For an update the logged record comes from the record update; for every other action
            // it is the new record.
            IRPTRecord lastRecord = evt.getAction() != RPTRecordEvent.EVENT_RECORD_UPDATED ? evt.getNewRecord() : evt.getRecordUpdate().getUpdatedRecord();
            processRecord(lastRecord, evt.getAction());
        }
    }
    
    /**
     * Unlike processEvent, this does not check output_, and it reads the filter from logSettings_,
     * so settings must already be set.
     */
    public void processRecord(IRPTRecord record, int eventType) {
        if (isRecordEnabledForLogging(record)) {
            logString(recordToStr(record, eventType));
        }
    }
    
    protected void logString(String str) {
        try {
            // writeBytes keeps only the low eight bits of each character, and each line ends with
            // a single newline byte.
            output_.writeBytes(str);
            output_.write('\n');
        }catch(Exception e) {
            GlobalSystem.getLogFacility().error().write(ERR + logSettings_.getLogFileResource() + ". " + e);
            stopLogging();
        }
    }
    
    /**
     * Builds the label, a separator, then each column's value followed by a separator, so rows end
     * with a trailing separator and the header does not. With tabs and columns A and B, an
     * inserted record whose string field A is x and which has no B gives Inserted, tab, x, tab,
     * tab.
     */
    protected String recordToStr(IRPTRecord record, int actionType) {
        StringBuffer buf = new StringBuffer();
        
        String[] columnOrder = logSettings_.getLogFieldOrder().getColumnOrder();
        
        IRPTRecordContext context = record.getRecordContext();
        
        // An action code outside these four adds no label, so the row starts with the separator.
        switch(actionType){
            case RPTRecordEvent.EVENT_RECORD_INSERTED:
                buf.append(INSERTED_ACTION);
                break;
            case RPTRecordEvent.EVENT_RECORD_REMOVED:
                buf.append(REMOVED_ACTION);
                break;
            case RPTRecordEvent.EVENT_RECORD_CHANGED:
                buf.append(CHANGED_ACTION);
                break;
            case RPTRecordEvent.EVENT_RECORD_UPDATED:
                buf.append(UPDATED_ACTION);
                break;
        }
        
        buf.append(fieldSeparator_);
        
        // Created for the first time-typed column and reused for later ones by resetting its time.
        Calendar cal = null;        
        for(int i=0; i<columnOrder.length; i++) {
            // A column the record's context does not know gets a negative index and is written as
            // an empty cell, which keeps later columns aligned.
            int index = context.getFieldIndex(columnOrder[i]);

            String value = null;
            if(index >= 0) {
                if (context.isFieldNumericAt(index)) {
                    // Time-typed numeric fields are converted to milliseconds and formatted as a
                    // date and time; other numeric fields use String.valueOf.
                    if (Value.isTypeRepresentedAsTime(context.getFieldTypeAt(index))) {
                        long timeValue = RPTUtilityFunctions.convertNumericValueToTime(record.getNumericFieldValueAt(index));
                        if (cal == null) {
                            cal = Calendar.getInstance();
                        }
                        cal.setTimeInMillis(timeValue);
                        value = StringConvertUtilityFunctions.dateTimeToString(cal, true);
                    }
                    else {
                        value = String.valueOf(record.getNumericFieldValueAt(index));
                    }
                }else{
                    value = record.getStringFieldValueAt(index);
                }
            }
            buf.append(value == null ? "" : value);
            buf.append(fieldSeparator_);
            
        }

        return buf.toString();
    }
    
    protected boolean isRecordEnabledForLogging(IRPTRecord record) {        
        // The filler is rebound even for a null record, but the filter runs only for a non-null
        // one, so a null record is never logged.
        valueFiller_.setRecord(record);
        return record != null && logSettings_.getLogFilter().evaluateWithErrorReporting(valueFiller_);
    }

    protected void startLogging() {
        if (logSettings_ != null && logSettings_.getLogFileResource() != null) {
            
            // The extension test is an exact, case-sensitive match.
            if(COMMA_SEPARATED_FILE_EXT.equals(UtilityFunctions.getFileExt(logSettings_.getLogFileResource()))){
                fieldSeparator_ = COMMA_SEPARATOR;
            }else{
                fieldSeparator_ = TAB_SEPARATOR;
            }
            
            try {
                // Opened without append, so the file's existing content is replaced.
                output_ = new DataOutputStream(new FileOutputStream(logSettings_.getLogFileResource()));
            }
            catch(Exception e) {
                GlobalSystem.getLogFacility().error().write(ERR + logSettings_.getLogFileResource() + ". " + e);
                stopLogging();
            }
            StringBuffer buf = new StringBuffer();
            buf.append(ACTION_TYPE);
            String[] order = logSettings_.getLogFieldOrder().getColumnOrder();
            for (int i=0; i<order.length; i++) {
                buf.append(fieldSeparator_);
                buf.append(order[i]);
            }
            logString(buf.toString());
        }
    }
    
    protected void stopLogging() {
        // output_ is cleared whether or not close throws, so logging counts as stopped either way.
        if (output_ != null) {
            try {
                output_.close();
                output_ = null;
            }
            catch (Exception e) {
                output_ = null;
            }
        }
    }
    
    
    public void uninitialize() {
        stopLogging();
    }
}
