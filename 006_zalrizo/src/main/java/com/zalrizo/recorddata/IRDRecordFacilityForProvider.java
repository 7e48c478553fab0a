/*
 * Extends the record facility with calls a provider makes to report changed records and its own
 * failure, fire feed events, get records for publishing, and obtain per-record locks and the
 * shared record context.
 */
package com.zalrizo.recorddata;

import com.zalrizo.recorddata.event.RDFeedEvent;

import java.util.Set;

/**
 * Record facility interface used by providers.
 */
public interface IRDRecordFacilityForProvider extends IRDRecordFacility {

    void recordChanged(IRDRecord record);

    IRDRecord getRecordForPublishing(String providerName, String rootProviderName, String recordName);

    void onProviderFailure(RDProvider provider);

    void fireRDEvent(RDFeedEvent event);

    Object getLockObjForRecord(IRDRecord record);

    String getName();

    Set<String> getRecordNamesForProvider(RDProvider provider);

    IRDRecordContext getContext();

    IRDRecordCleaner getCustomRecordCleaner();

}
