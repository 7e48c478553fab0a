/*
 * Test adapter that, while it has listeners, generates one time-series record per second and fires
 * it as an insert event. The record context is built once from two fixed entities, a single common
 * "Exp Date" field, and per-entity fields taken from the default time-series metadata minus that
 * common field. Each record's numeric fields follow a random walk from the previous record, kept
 * in lastRecord_, while lastEvent_ answers full-state queries. Adding a listener starts the firing
 * task on the shared timer, and removing the last one cancels it.
 */
package com.zalrizo.report.external.test;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.external.RPTExternalAdapter;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.IRPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordContext;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Test adapter firing randomly generated Time Series records.
 */
public class RPTTSTestAdapter extends RPTExternalAdapter
{
    private static final Object COMMON_FIELD_ID = "Exp Date";

    /*
     * Shared timer driving the firing tasks.
     */
    private static Timer        timer_          = new Timer("RPTTSTestAdapter Timer");
    private static Random       rand_           = new Random(System.currentTimeMillis());

    /**
     * Runs on the timer thread, or on the caller for the first fire: it builds the next event,
     * fires it through the parent, then keeps it for state queries.
     */
    protected class FiringTask extends TimerTask
    {
        public void run()
        {
            RPTEvent event = createEvent(System.currentTimeMillis());
            fireRPTEvent(event); // parent's call
            lastEvent_ = event;
        }
    }

    private RPTEvent                   lastEvent_;
    private IRPTTimeSeriesRecord       lastRecord_;

    private FiringTask                 firingTask_;
    private boolean                    started_;
    private RPTTimeSeriesRecordContext recordContext_;
    private IFieldsMetaData            fieldsMetaData_ = RPTTimeSeriesElementSpec.getDefaultMetaData().getFieldsMetaData();

    public RPTTSTestAdapter(RPTExternalAdapterSpec spec)
            throws RPTElementStructureException
    {
        super(spec);
    }

    /**
     * Built on first use and reused for every record and for the event context; the common field
     * gets a fixed type code here instead of a metadata lookup.
     */
    protected RPTTimeSeriesRecordContext getRecordContext()
    {
        if (recordContext_ == null)
        {
            Object[] enities = { "MSFT", "SUN" };

            RPTRecordContext commonRecordContext = new RPTRecordContext(   
                 new Object[]{COMMON_FIELD_ID}, new int[]{6});
            Object[] ids = fieldsMetaData_.getAllFieldIds();
            // remove common field id from array
            int index =UtilityFunctions.indexOfInArray(COMMON_FIELD_ID, ids);
            // Drops "Exp Date" from the entity fields so it lives only in the common part; for ids
            // A, Exp Date, B the index is 1, so A is copied and then B moves into slot 1, giving
            // A, B.
            if (index != -1)
            {
                Object[] newIds = new Object[ids.length -1];
                System.arraycopy(ids, 0, newIds, 0, index);
                System.arraycopy(ids, index + 1, newIds, index, newIds.length - index);
                ids = newIds;
            }
            int[] types = new int[ids.length];
            for (int i = 0; i < ids.length; ++i)
            {
                // Each remaining id needs a metadata entry, since the lookup result is used
                // without a null check.
                types[i] = fieldsMetaData_.getFieldMetaDataById(ids[i]).getType();
            }
            RPTRecordContext entityRecordContext = new RPTRecordContext(ids, types);
            recordContext_ = new RPTTimeSeriesRecordContext(enities, commonRecordContext, entityRecordContext);
        }
        return recordContext_;
    }

    protected IRPTEventContext createEventContext()
    {
        return new RPTRecordEventContext(getRecordContext());
    }

    protected IRPTTimeSeriesRecord createRecord(IRPTTimeSeriesRecord prev, long time)
    {
        // The firing time serves as both the record identifier and the value of the single common
        // field.
        RPTTimeSeriesRecord record = new RPTTimeSeriesRecord("" + time, getRecordContext());
        // common field
        record.setCommonNumericFieldValueAt(0, time);
        IRPTTimeSeriesRecordContext ctx = (IRPTTimeSeriesRecordContext) record.getRecordContext();

        // Common fields come first in the context's flat numbering, so the loop starts after them
        // at cc and runs to the total count.
        int cc = ctx.getCommonRecordContext().getNumericFieldCount()
                + ctx.getCommonRecordContext().getStringFieldCount();
        int count = ctx.getNumericFieldCount() + ctx.getStringFieldCount();

        for (int i = cc; i < count; ++i)
        {
            if (ctx.isFieldNumericAt(i))
            {
                // Each step shifts the previous value by 0.05 minus a draw in [0, 0.1), a change
                // between -0.05 and 0.05; for example 0.50 with a draw of 0.3 becomes 0.50 + 0.05
                // - 0.03 = 0.52. The first record starts from a draw in [0, 1).
                record.setNumericFieldValueAt(i, (prev != null) ? prev.getNumericFieldValueAt(i) + 0.05
                        - rand_.nextDouble() / 10 : rand_.nextDouble());
            }
            else
            {
                // Support possible values
                if (fieldsMetaData_.getFieldMetaDataById(ctx.getFieldIdentifierAt(i)).hasValues())
                {
                    // Fields with a value list get one of its entries at random; others get
                    // "String0" to "String9".
                    Object[] valueArray = fieldsMetaData_.getFieldMetaDataById(ctx.getFieldIdentifierAt(i))
                            .getValueArray();
                    record.setStringFieldValueAt(i, String.valueOf(valueArray[rand_
                            .nextInt(valueArray.length)]));
                }
                else
                {
                    record.setStringFieldValueAt(i, "String" + rand_.nextInt(10));
                }
            }
        }

        return record;
    }

    protected FiringTask createFiringTask()
    {
        return new FiringTask();
    }

    protected void startFiring()
    {
        if (!isFiringStarted())
        {
            // A cancelled TimerTask cannot be scheduled again, so every start builds a new task.
            firingTask_ = createFiringTask();

            long period = 1000;
            if (0 < period)
            {
                // The timer's first run also comes at delay 0, and run() below fires once more on
                // the calling thread, so two events can arrive close together at start.
                timer_.schedule(firingTask_, 0, period);
                started_ = true;
            }
            firingTask_.run(); // Fire immediately
        }
    }

    protected void stopFiring()
    {
        if (isFiringStarted())
        {
            // Only this adapter's task is cancelled; the static timer and its thread stay alive
            // for other instances.
            firingTask_.cancel();
            firingTask_ = null;
            started_ = false;
        }
    }

    public boolean isFiringStarted()
    {
        return started_;
    }

    public synchronized void addListener(
            IRPTEventListener listener,
            IRPTStateQuery stateQuery)
            throws RPTIllegalListenerException,
            RPTAccessException
    {
        super.addListener(listener, stateQuery); // parent's call
        startFiring(); // initiate timer events
    }

    public synchronized void removeListener(IRPTEventListener listener)
            throws RPTAccessException
    {
        super.removeListener(listener); // parent's call
        if (0 >= getListenerCount())
        {
            stopFiring(); // discontinue timer events
        }
    }

    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
    {
        // Before the first fire the state event carries a null event array; afterwards it holds
        // only the latest event.
        RPTEvent[] events = (lastEvent_ == null ? null : new RPTEvent[] { lastEvent_ });
        return new RPTStateEvent[] { new RPTStateEvent(this, events, stateQuery, false) };
    }

    protected void clearState()
    {
        // Only the last event is forgotten; lastRecord_ stays, so the random walk resumes from its
        // old values.
        lastEvent_ = null;
    }

    protected void applySpec(IRPTElementSpec spec)
    {
        if (isFiringStarted())
        {
            // restart firing upon new spec settings
            stopFiring();
            startFiring();
        }
    }

    protected RPTEvent createEvent(long timeInMilliseconds)
    {
        // Stored before the event is built, so the next call walks on from this record.
        IRPTTimeSeriesRecord record = createRecord(lastRecord_, timeInMilliseconds);
        lastRecord_ = record;
        return new RPTTimeSeriesRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, record,
                false);
    }

}
