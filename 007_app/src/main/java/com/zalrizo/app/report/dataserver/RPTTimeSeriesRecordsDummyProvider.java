/*
 * Builds a chain report holding one time series element, registers it with a named report manager,
 * sends it a complete-state query, then feeds it RECORD_COUNT synthetic records. Each record's
 * identifier is a millisecond timestamp that starts at the current time and grows by one per
 * record. Numeric fields drift from the previous record's values, and string fields are picked at
 * random. One record context and one event context are built lazily and shared by every generated
 * record and event.
 */
package com.zalrizo.app.report.dataserver;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import java.util.Random;

public class RPTTimeSeriesRecordsDummyProvider {

	static class TimeSeriesDataSource extends RPTChainReport {
	    /**
		 * Creates a chain report holding a single time series element.
		 * 
		 * @param name the report name
		 */
	    public TimeSeriesDataSource(String name) throws RPTElementStructureException {
	        super(new RPTChainReportSpec(name, new IRPTElementSpec[] { new RPTTimeSeriesElementSpec(RECORD_COUNT)}));
	    }
	    
	}

	/**
	 * Number of records the constructor generates; the time series element spec receives the same
	 * value.
	 */
	private static final int RECORD_COUNT = 1000;
    protected TimeSeriesDataSource dataSource_;
    protected RPTTimeSeriesRecordContext recordContext_;
    protected IRPTEventContext eventContext_;
    protected Random rand_;
    
    public RPTTimeSeriesRecordsDummyProvider(long granularity) throws RPTException {
        // Delegates with the default report manager name.
        this(granularity, "Domain Manager");
    }
    
    public RPTTimeSeriesRecordsDummyProvider(long granularity, String reportManagerName) throws RPTException {
        dataSource_ = new TimeSeriesDataSource("TimeSeriesReport");
        IRPTReportManager reportManager = RPTSystem.getReportManager(reportManagerName);
        // An unknown manager name fails with IllegalStateException before the report is registered
        // or sent any event.
        if (reportManager == null) {
            throw new IllegalStateException("Report manager \"" + reportManagerName + "\" not found");
        }
        reportManager.registerReport(dataSource_);
        // Registration and the complete-state query both happen before the first record event is
        // processed.
        dataSource_.processEvent(new RPTStateEvent(this, RPTCompleteStateQuery.getDefaultInstance()));
        rand_ = new Random();
        // latest starts null, so the first record gets the current time and fresh random values;
        // each later record is derived from the one before it.
        IRPTTimeSeriesRecord latest = null;
        for (int i = 0; i < RECORD_COUNT; i++) {
            latest = createRecord(latest);
            dataSource_.processEvent(new RPTTimeSeriesRecordEvent(this, getEventContext(), 0, latest, false));
        }
    }
    

    
    /**
     * Lazily splits the default field metadata into a common context holding only the date field,
     * with type 6, and a per-record context holding every other field with its metadata type.
     */
    protected RPTTimeSeriesRecordContext getRecordContext() {
        if (recordContext_ == null) {
            Object[] symbols = new Object[] {"MSFT", "SUN"};
            IFieldsMetaData globalFieldsMetaData = 
                RPTTimeSeriesElementSpec.getDefaultMetaData().getFieldsMetaData();
            String dateFieldId = "Exp Date";
            // The id "ExpDate" is used when the metadata defines it; otherwise "Exp Date" is used.
            if (globalFieldsMetaData.getFieldMetaDataById("ExpDate") != null) {
                dateFieldId = "ExpDate";
            }
            Object[] fieldIds = globalFieldsMetaData.getAllFieldIds();
            RPTRecordContext commonRC = new RPTRecordContext(new Object[] {dateFieldId}, new int[] {6});
            // the date field belongs to the common context, so drop it from the per-record fields
            int idIndex = UtilityFunctions.indexOfInArray(dateFieldId, fieldIds);
            // Removes the date id by copying around it: [A, ExpDate, B, C] with idIndex 1 becomes
            // [A, B, C]. If the id is absent, the list is kept whole.
            if (idIndex != -1) {
                Object[] fields = new Object[fieldIds.length - 1];
                System.arraycopy(fieldIds, 0, fields, 0, idIndex);
                System.arraycopy(fieldIds, idIndex + 1, fields, idIndex, fields.length - idIndex);
                fieldIds = fields;
            }
            int[] fieldTypes = new int[fieldIds.length];
            for (int i = 0; i < fieldIds.length; i++) {
                // Each remaining id must have metadata, or getType is called on null and throws
                // NullPointerException.
                fieldTypes[i] = globalFieldsMetaData.getFieldMetaDataById(fieldIds[i]).getType();
            }
            RPTRecordContext rc = new RPTRecordContext(fieldIds, fieldTypes);
            recordContext_ = new RPTTimeSeriesRecordContext(symbols, commonRC, rc);
        }
        return recordContext_;
    }
    
    protected IRPTEventContext getEventContext() {
        if (eventContext_ == null) {
            eventContext_ = new RPTRecordEventContext(getRecordContext());
        }
        return eventContext_;
    }
    
    protected IRPTTimeSeriesRecord createRecord(IRPTTimeSeriesRecord latest) {
        IFieldsMetaData fieldsMetaData = RPTTimeSeriesElementSpec.getDefaultMetaData().getFieldsMetaData();
        long time = 0;
        if (latest == null) {
            time = System.currentTimeMillis();
        } else {
            // Identifiers are always created as Long, so the cast holds; a run starting at time T
            // yields T, T+1, ... T+999.
            time = ((Long) latest.getIdentifier()).longValue() + 1;
        }
        RPTTimeSeriesRecord record = new RPTTimeSeriesRecord(new Long(time), getRecordContext());
        // The common date field stores the same timestamp as the identifier.
        record.setCommonNumericFieldValueAt(
                0, time);
        IRPTTimeSeriesRecordContext context =
            (IRPTTimeSeriesRecordContext) record.getRecordContext();
        int commonCount =
            context.getCommonRecordContext().getNumericFieldCount() +
            context.getCommonRecordContext().getStringFieldCount();
        int maxCount = context.getNumericFieldCount() + context.getStringFieldCount();
        // Indexes below commonCount belong to the common fields, so the loop fills only the fields
        // after them.
        for (int i = commonCount; i < maxCount; i++) {
            if (context.isFieldNumericAt(i)) {
                // Later values move by previous + 0.05 − [0, 0.1), so the step lies in (−0.05,
                // 0.05]. For example, 0.40 with a draw of 0.3 gives 0.42. First values are uniform
                // in [0, 1).
                record.setNumericFieldValueAt(i, latest != null ?
                        (latest.getNumericFieldValueAt(i) + .05) - rand_.nextDouble() / 10 :
                            rand_.nextDouble());
            } else {
                if (!fieldsMetaData.getFieldMetaDataById(context.getFieldIdentifierAt(i)).hasValues()) {
                    // Fields without a value list get "String0" through "String9".
                    record.setStringFieldValueAt(i, "String" + rand_.nextInt(10));
                }
                else {
                    Object[] values = fieldsMetaData.getFieldMetaDataById(context.getFieldIdentifierAt(i)).getValueArray();
                                
                    // Fields with a value list get a uniformly chosen entry; an empty list would
                    // make nextInt throw IllegalArgumentException.
                    record.setStringFieldValueAt(i, String.valueOf(values[rand_.nextInt(values.length)]));
                }
            }
        }
        return record;
    }
    
}
