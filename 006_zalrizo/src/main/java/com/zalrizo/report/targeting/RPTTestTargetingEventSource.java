/*
 * Example targeting source named DS1 that pushes a fresh record for every subscription every three
 * seconds. One instance is made when the class loads, and its constructor starts a worker thread
 * that loops forever calling sendEvents. That method and getLastRecord are synchronized on the
 * instance, so updates and lookups of the record map do not interleave. Each subscription id gets
 * one lazily created record with a single alphanumeric field holding the id and the last update
 * time.
 */
package com.zalrizo.report.targeting;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;

import com.zalrizo.util.value.Value;
import java.util.Date;
import java.util.HashMap;

/**
 * This is an example of targeting event source.
 *
 */
public class RPTTestTargetingEventSource extends RPTTargetingEventSource {

    private static RPTTargetingEventSource instance_ = new RPTTestTargetingEventSource();

    public static RPTTargetingEventSource getInstance() {
        return instance_;
    }

    private RPTRecordContext recordContext_;
    private HashMap records_;
    private Date lastUpdateTime_;

    private RPTTestTargetingEventSource() {
        recordContext_ = new RPTRecordContext(new Object[]{"dummy"}, Value.typeAlphaNumeric);
        records_ = new HashMap();
        lastUpdateTime_ = null;
        Thread worker = new Thread() {
            @Override
            public void run() {
                while (true) {
                    sendEvents();
                    try {
                        Thread.sleep(3000);
                    } catch (Exception ex) {
                        System.err.println(ex);
                    }
                }
            }
        };
        worker.start();
    }

    @Override
    public synchronized IRPTRecord getLastRecord(Object subscriptionId) {
        RPTDefaultRecord record = (RPTDefaultRecord)records_.get(subscriptionId);
        if (record == null) {
            record = new RPTDefaultRecord("targeted record", recordContext_);
            records_.put(subscriptionId, record);
            record.setStringFieldValueAt(createValueForSubscription(subscriptionId), 0);
        }
        return record;
    }

    protected String createValueForSubscription(Object subscriptionId) {
         // Before the first sendEvents the time is null, so id A gives "id:A, time: null".
         return "id:"+subscriptionId+", time: "+lastUpdateTime_;
    }

    @Override
    protected synchronized boolean isLastRecordVolatile(Object subscriptionId) {
        return true;
    }

    protected synchronized void sendEvents() {
        // Snapshot of the superclass's subscription keys, so the loop works on a fixed array.
        Object[] ids = subscriptionIdToListenerListMap_.keySet().toArray();
        int count = ids.length;
        lastUpdateTime_ = new Date();
        for (int i=0; i < count; ++i) {
            Object id = ids[i];
            RPTDefaultRecord record = (RPTDefaultRecord)getLastRecord(id);
            record.setStringFieldValueAt(createValueForSubscription(id), 0);
            sendRecordForSubscriptionId(record, id, false);
        }
    }

    @Override
    public String getName() {
        return "DS1";
    }

    @Override
    public Object composeSubscriptionIdentifier(Object[] subscriptionFieldIds) {
        // Only the first field id is used, so {"X", "Y"} gives "DS1 subscription: X"; an empty
        // array throws ArrayIndexOutOfBoundsException.
        return "DS1 subscription: " + String.valueOf(subscriptionFieldIds[0]);
    }
    
    @Override
    protected void onFirstListenerOpensEventFlow(Object subscriptionId) {
    }

    @Override
    protected void onLastListenerClosesEventFlow(Object subscriptionId) {
    }

}
