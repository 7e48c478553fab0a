/*
 * Test adapter that, while it has listeners, fires once per second a record-changed event carrying
 * a random flat record. All instances share one lazily built record context of eleven fixed fields
 * (four text, one date, two price and four double) and one event context over it. Firing starts
 * and stops with the listener count, and the latest event is kept to answer full-state queries.
 */
package com.zalrizo.report.external.test;

import com.zalrizo.report.IRPTElementCreator;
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
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.value.Value;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RPTTestAdapter extends RPTExternalAdapter
{
    private static RPTRecordContext recordContext_ = null;

    private static RPTRecordContext getStaticRecordContext()
    {
        if (null == recordContext_)
        {
            Object[] fieldIds = new Object[] { "Account", "Industry", "Product", "Instrument", "Exp Date",
                    "Last Open", "Position", "TV", "Delta", "Gamma", "Last Prc" };

            // Types line up with fieldIds by position: the fifth field is the date, and the sixth
            // and the last are prices.
            int[] fieldTypes = new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeAlphaNumeric,
                    Value.typeDate, Value.typePrice, Value.typeDouble, Value.typeDouble, Value.typeDouble, Value.typeDouble,
                    Value.typePrice };

            recordContext_ = new RPTRecordContext(fieldIds, fieldTypes);
        }
        return recordContext_;
    }

    private static IRPTEventContext eventContext_ = null;

    /**
     * Built once and returned by every instance's createEventContext, so all these adapters
     * describe their events with the same object.
     */
    private static IRPTEventContext getStaticEventContext()
    {
        if (null == eventContext_)
        {
            eventContext_ = new RPTRecordEventContext(getStaticRecordContext());
        }
        return eventContext_;
    }

    protected class FiringTask extends TimerTask
    {
        public void run()
        {
            RPTEvent event = createEvent(System.currentTimeMillis());
            fireRPTEvent(event); // parent's call
            lastEvent_ = event;
        }
    }

    private static IRPTElementCreator defaultElementCreator_ = null;

    /*
     * Shared timer driving the firing tasks.
     */
    private static Timer              timer_                 = new Timer("RPTTestAdapter Timer");

    /**
     * One clock-seeded generator shared by every instance.
     */
    private static Random             rnd_                   = new Random(System.currentTimeMillis());

    private RPTEvent                  lastEvent_             = null;

    private FiringTask                firingTask_;
    private boolean                   started_;

    public RPTTestAdapter(RPTExternalAdapterSpec spec)
            throws RPTElementStructureException
    {
        super(spec);
    }

    protected FiringTask createFiringTask()
    {
        return new FiringTask();
    }

    protected void startFiring()
    {
        if (!isFiringStarted())
        {
            // A cancelled TimerTask cannot be scheduled again, so each start makes a new task.
            firingTask_ = createFiringTask();

            long period = 1000;
            if (0 < period)
            {
                timer_.schedule(firingTask_, 0, period);
                started_ = true;
            }
            // The timer also runs the task at delay 0, so a start can yield two events close
            // together.
            firingTask_.run(); // Fire immediately
        }
    }

    protected void stopFiring()
    {
        if (isFiringStarted())
        {
            firingTask_.cancel();
            firingTask_ = null;
            started_ = false;
        }
    }

    protected IRPTEventContext createEventContext()
    {
        return getStaticEventContext();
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
        // Firing stops only once the parent reports no listeners left.
        if (0 >= getListenerCount())
        {
            stopFiring(); // discontinue timer events
        }
    }

    protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
    {
        RPTEvent[] events = (lastEvent_ == null ? null : new RPTEvent[] { lastEvent_ });
        return new RPTStateEvent[] { new RPTStateEvent(this, events, stateQuery, false) };
    }

    protected void clearState()
    {
        // After this, a full-state query carries a null event array until the next fire.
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
        // Identifiers come from only 500 values, so later events reuse the identifiers of earlier
        // ones.
        RPTDefaultRecord record = new RPTDefaultRecord(String.valueOf(rnd_.nextInt(500)),
                getStaticRecordContext());

        // This record type takes the value first and the field index second.
        record.setStringFieldValueAt("Account" + rnd_.nextInt(100), 0);
        record.setStringFieldValueAt("Industry" + rnd_.nextInt(100), 1);
        record.setStringFieldValueAt("Product" + rnd_.nextInt(100), 2);
        record.setStringFieldValueAt("Instrument" + rnd_.nextInt(100), 3);

        // Indexes 4 to 10, the date and every numeric field, all get whole numbers from 0 to 99.
        record.setNumericFieldValueAt(rnd_.nextInt(100), 4);
        record.setNumericFieldValueAt(rnd_.nextInt(100), 5);
        record.setNumericFieldValueAt(rnd_.nextInt(100), 6);

        record.setNumericFieldValueAt(rnd_.nextInt(100), 7);
        record.setNumericFieldValueAt(rnd_.nextInt(100), 8);
        record.setNumericFieldValueAt(rnd_.nextInt(100), 9);
        record.setNumericFieldValueAt(rnd_.nextInt(100), 10);

        // Tagged as a change, where the time-series test adapter tags its records as insertions.
        return new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_CHANGED, record, false);
    }
}
