package com.zalrizo.recorddata;

import java.util.EventListener;

/**
 * IRDRecordFacilityListener is an interface that must be implemented by
 * objects subscribed through a record facility proxy for updates of records.
 */
public interface IRDRecordFacilityListener extends EventListener {

    /**
     * Called with the updated record.
     */
    void onUpdate(IRDRecord record);
}
