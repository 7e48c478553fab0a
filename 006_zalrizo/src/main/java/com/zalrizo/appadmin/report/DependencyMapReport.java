/*
 * Maintains a dependency chart as records keyed by a pair of strings. For every component ready
 * state, the initial load fires one record per dependency, or one "Independent components" record
 * when there are none, filled with placeholder values. It then refreshes those records with the
 * data of each operator that is already registered. Later registration and unregistration messages
 * fire events that reuse the same keys, overwriting the records with real or placeholder values.
 * readyStates_ is read once during the initial load and then scanned on every event.
 */
package com.zalrizo.appadmin.report;

import com.zalrizo.appadmin.ComponentOperatorData;
import com.zalrizo.appadmin.ComponentReadyState;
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
import java.util.Iterator;
import java.util.List;

/**
 * Provides a RPT event source that fires RPT events for the "Dependency Map" report managed by App Admin.
 */
public class DependencyMapReport extends AbstractAppAdminReport
{
    /**
     * Shared by all instances and created lazily on first use.
     */
    private static RPTRecordContext recordContext_ = null;

    private static RPTRecordContext getStaticRecordContext()
    {
        if(recordContext_ == null)
        {
            // The array order fixes the column index used by createRecord: 0 and 1 name the pair,
            // 2 is the operator handle, 3 type, 4 name, 5 host name and 6 user name.
            Object[] fieldIds = {
                    FieldIdentifiers.FIELD_ID_DEPENDENT_COMPONENT_OPERATOR_TYPE,
                    FieldIdentifiers.FIELD_ID_DEPENDING_COMPONENT_OPERATOR_TYPE,
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_HANDLE,
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_TYPE,
                    FieldIdentifiers.FIELD_ID_COMPONENT_OPERATOR_NAME,
                    FieldIdentifiers.FIELD_ID_HOST_NAME,
                    FieldIdentifiers.FIELD_ID_USER_NAME,
            };
            recordContext_ = new RPTRecordContext(fieldIds, 3);
        }
        return recordContext_;
    }

    // ------------------------------------------------------------------------------------------
    // EVENT CONTEXT
    // ------------------------------------------------------------------------------------------

    private static IRPTEventContext EventContext_;

    /**
     * Wraps the same static record context, so every event from this class describes records with
     * the seven-field layout.
     */
    private static IRPTEventContext getStaticEventContext()
    {
        if(EventContext_ == null)
        {
            EventContext_ = new RPTRecordEventContext( getStaticRecordContext() );
        }
        return EventContext_;
    }

    /**
     * Placeholders written by the string overload of createRecord when no operator data is
     * available.
     */
    private final String UNKNOWN_VALUE = "";
    private final String NO_COMPONENT_OPERATOR_REGISTERED = "Unavailable";
    private final String INDEPENDENT_COMPONENT_OPERATOR = "Independent components";

    /**
     * Fetched once in queryInitialData and never refreshed; both fire methods read its length, so
     * they need it to be non-null.
     */
    private ComponentReadyState[] readyStates_;
    /**
     * Maps the string returned by getType() on registration to the latest operator data; entries
     * are replaced on re-registration and never removed.
     */
    private HashMap componentOperators_ = new HashMap();

     /**
     * Creates a dependency map report.
     */
    public DependencyMapReport(IAppAdmin appAdmin, IRPTReport report, boolean startEventDispatching)
    {
        // The superclass subscribes to the topic first, then the chart is filled.
        super( appAdmin, report );
        // Query initial data
        queryInitialData();
    }

    public IRPTEventContext getEventContext()
    {
        return DependencyMapReport.getStaticEventContext();
    }

    /**
     * Query initial data.
     */
    public void queryInitialData()
    {
        // Any exception is logged at debug level and ends the remaining initial fill, leaving the
        // records fired so far in place.
        try
        {
            readyStates_ =getAppAdmin().getComponentReadyStateList();
            for(int i=0;i<readyStates_.length;i++)
            {
                String handle = readyStates_[i].getHandle();
                // populate independents and leaf dependencies
                if(readyStates_[i].getDependencies().isEmpty())
                {
                    // Event type 0 inserts a placeholder. For a component "A" with no
                    // dependencies, the key is "Independent components" + "A", field 0 is
                    // "Independent components" and field 1 is "A".
                    this.processEvent( new RPTRecordEvent(this,
                                                      getEventContext(),
                                                      0,
                                                      createRecord(handle,INDEPENDENT_COMPONENT_OPERATOR,handle),
                                                      false) );
                }
                else // populate dependent, no independent nor leafs
                {
                    Iterator it = readyStates_[i].getDependencies().iterator();
                    while (it.hasNext())
                    {
                        String depending = (String)it.next();
                        // For ready state "B" depending on "A", the key is "BA", fields 0 and 1
                        // are "B" and "A", and the name column reads "Unavailable" until A's data
                        // arrives.
                        this.processEvent( new RPTRecordEvent(this,
                                            getEventContext(),
                                            0,
                                            createRecord(depending, handle, depending),
                                            false) );

                    }
                }
            }

            // Runs after every placeholder exists, so each registration event overwrites a record
            // the listeners already hold.
            ComponentOperatorData[] dataList = getAppAdmin().getComponentOperatorDataList();
            for (int i = 0; i < dataList.length; i++)
            {
                // refresh the dependent data with fired register event
                fireOperatorRegistered(dataList[i]);
            }
        }
        catch(Exception e)
        {
            GlobalSystem.getLogFacility().debug().write("Exception in event handler", e );
        }
    }

    /**
     * When operators are unregistered, their records in the dependency chart
     * (independent record and records of their dependents) are refreshed with
     * unavailable operator data.
     */
    public void fireOperatorUnregistered(String handle)
    {
        // The stored data is used only to decide whether the independent record must be reset.
        ComponentOperatorData data = (ComponentOperatorData)componentOperators_.get(handle);

        //Independent check
        if(data.getDependencies().isEmpty()) {
            // Event type 2 reuses the key of the independent record, so its data is replaced by
            // placeholder values rather than removed.
            this.processEvent( new RPTRecordEvent(this,
                    getEventContext(),
                    2,
                    createRecord(handle, INDEPENDENT_COMPONENT_OPERATOR,handle),
                    false) );
        }
        // Every ready state that lists this handle among its dependencies owns a record keyed by
        // its own handle + handle, and each one is reset.
        for(int i=0;i<readyStates_.length;i++) {
             List dependencies = readyStates_[i].getDependencies();
             int index = dependencies.indexOf(handle);
             if ( index != -1 )
             {
                 // refresh in remaining dependents
                 this.processEvent( new RPTRecordEvent(this,
                                     getEventContext(),
                                     2,
                                     createRecord(handle, readyStates_[i].getHandle(), handle),
                                     false) );
             }
         }
    }

    /**
     * When operators are registered, their records in the dependency chart
     * are refreshed with the registered operator data.
     */
    public void fireOperatorRegistered(ComponentOperatorData data)
    {
        // The operator type, not getHandle(), is the string matched against dependency lists and
        // used in record keys.
        String handle = data.getType();
        componentOperators_.put(handle,data);

        //Independent check
        if(data.getDependencies().isEmpty()) {
            // The key "Independent components" + type matches the placeholder from the initial
            // load, so the type 2 event fills it with real data.
            this.processEvent( new RPTRecordEvent(this,
                    getEventContext(),
                    2,
                    createRecord(data, INDEPENDENT_COMPONENT_OPERATOR,handle),
                    false) );
        }
        // For ready state "B" whose dependencies contain this type "A", the event updates record
        // "BA" with A's handle, name, host and user.
        for(int i=0;i<readyStates_.length;i++) {
            List dependencies = readyStates_[i].getDependencies();
            int index = dependencies.indexOf(handle);
            if ( index != -1 )
            {
                // refresh in dependents
                this.processEvent( new RPTRecordEvent(this,
                                    getEventContext(),
                                    2,
                                    createRecord(data, readyStates_[i].getHandle(), handle),
                                    false) );
            }
        }
    }

    /**
     * The record key is the plain concatenation of dependent and depending, matching the key built
     * by the placeholder overload, so each refresh lands on the same record.
     */
    private IRPTRecord createRecord(ComponentOperatorData data, String dependent, String depending)
    {
        RPTDefaultRecord record = new RPTDefaultRecord( dependent+depending, getStaticRecordContext() );
        record.setStringFieldValueAt( dependent, 0 );
        record.setStringFieldValueAt( depending, 1 );
        record.setStringFieldValueAt( data.getHandle(), 2 );
        record.setStringFieldValueAt( data.getType(), 3 );
        record.setStringFieldValueAt( data.getName(), 4 );
        record.setStringFieldValueAt( data.getHostName(), 5 );
        record.setStringFieldValueAt( data.getUserId(), 6 );
        return record;
    }

    /**
     * Creates a record for a component operator handle that has no registered
     * operator data.
     */
    private IRPTRecord createRecord(String handle, String dependent, String depending)
    {
        // It builds the same key and the same pair columns as the data overload; only columns 2 to
        // 6 differ.
        RPTDefaultRecord record = new RPTDefaultRecord( dependent+depending, getStaticRecordContext() );
        record.setStringFieldValueAt( dependent, 0 );
        record.setStringFieldValueAt( depending, 1 );
        record.setStringFieldValueAt( handle, 2 );
        record.setStringFieldValueAt( UNKNOWN_VALUE, 3 );
        record.setStringFieldValueAt( NO_COMPONENT_OPERATOR_REGISTERED, 4 );
        record.setStringFieldValueAt( UNKNOWN_VALUE, 5 );
        record.setStringFieldValueAt( UNKNOWN_VALUE, 6 );
        return record;
    }


}
