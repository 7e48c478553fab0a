/*
 * Keeps one record per registered component operator, keyed by its handle. The initial load and
 * each registration message store the data by handle and fire an insertion event (type 0).
 * Unregistration takes the stored data out of the map and fires a type 1 event with a record
 * rebuilt from that data, so listeners can match it by the same key.
 */
package com.zalrizo.appadmin.report;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;

/**
 * Provides a RPT event source that fires RPT events from a IAppAdmin
 * under the "registered/unregistered operator" event.
 */
public class RegisteredOperatorReport extends AbstractAppAdminReport
{
    // ------------------------------------------------------------------------------------------
    // RECORD CONTEXT
    // ------------------------------------------------------------------------------------------

    private static RPTRecordContext recordContext_ = null;

    /**
     * The five-field layout created lazily and shared by all instances; its order matches indices
     * 0 to 4 in createRecord.
     */
    private static RPTRecordContext getStaticRecordContext()
    {
        if(recordContext_ == null)
        {
            Object[] fieldIds = {
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_HANDLE,
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_TYPE,
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_NAME,
                    FieldIdentifiers.FIELD_ID_HOST_NAME,
                    FieldIdentifiers.FIELD_ID_USER_NAME};
            recordContext_ = new RPTRecordContext(fieldIds, 3);
        }
        return recordContext_;
    }

    // ------------------------------------------------------------------------------------------
    // EVENT CONTEXT
    // ------------------------------------------------------------------------------------------

    private static IRPTEventContext EventContext_;

    /**
     * Wraps the shared record context, so every event from this class uses the five-field layout.
     */
    private static IRPTEventContext getStaticEventContext()
    {
        if(EventContext_ == null)
        {
            EventContext_ = new RPTRecordEventContext(getStaticRecordContext());
        }
        return EventContext_;
    }

    /**
     * Handle to latest operator data; it lets unregistration rebuild the record, because the
     * message carries only the handle.
     */
    private HashMap registeredOperatorsData_ = new HashMap();


    /**
     * Creates a registered operator report.
     */
    public RegisteredOperatorReport(IAppAdmin appAdmin, IRPTReport report)
    {
        // The superclass subscribes first, then the currently registered operators are loaded.
        super( appAdmin, report );
        // Query initial data
        queryInitialData();
    }

    public IRPTEventContext getEventContext()
    {
        return RegisteredOperatorReport.getStaticEventContext();
    }

    /**
     * Query initial data.
     */
    public void queryInitialData()
    {
        try
        {
            // An exception partway through is logged at debug level and skips the remaining
            // operators.
            ComponentOperatorData[] dataList = getAppAdmin().getComponentOperatorDataList();
            for (int i = 0; i < dataList.length; i++)
            {
                fireOperatorRegistered(dataList[i]);
            }
        }
        catch(Exception e)
        {
            GlobalSystem.getLogFacility().debug().write("Exception in event handler", e );
        }
    }

    /**
     * Stores the operator data by handle and fires a record addition event to the listeners.
     */
    public void fireOperatorRegistered(ComponentOperatorData operatorData)
    {
        // A repeated handle overwrites the stored data, and another type 0 event is still fired
        // for it.
        registeredOperatorsData_.put(operatorData.getHandle(), operatorData);
        IRPTRecord record = createRecord(operatorData);
        if(record != null)
        {
            this.processEvent(new RPTRecordEvent(this,
                    getEventContext(),
                    0,
                    record,
                    false));
        }

    }

    /**
     * Removes the stored operator data and fires a record removal event to the listeners.
     */
    public void fireOperatorUnregistered(String handle)
    {
        // The data is read before removal because the removal event needs a record built from it.
        ComponentOperatorData operatorData = (ComponentOperatorData)registeredOperatorsData_.get(handle);
        registeredOperatorsData_.remove(handle);
        IRPTRecord record = createRecord(operatorData);
        if(record != null)
        {
            this.processEvent(new RPTRecordEvent(this,
                    getEventContext(),
                    1,
                    record,
                    false));
        }

    }

    /**
     * The record key is the handle, the same for insertion and removal, so a type 1 event names
     * the record that a type 0 event added.
     */
    private IRPTRecord createRecord(ComponentOperatorData data)
    {
        RPTDefaultRecord record = new RPTDefaultRecord(data.getHandle(), getStaticRecordContext());
        record.setStringFieldValueAt(data.getHandle(), 0);
        record.setStringFieldValueAt(data.getType(), 1);
        record.setStringFieldValueAt(data.getName(), 2);
        record.setStringFieldValueAt(data.getHostName(), 3);
        record.setStringFieldValueAt(data.getUserId(), 4);
        return record;
    }

}
