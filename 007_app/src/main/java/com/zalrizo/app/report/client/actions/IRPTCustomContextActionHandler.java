package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IRecord;

/**
 * Interface for performing custom action, executed on the context records.
 */
public interface IRPTCustomContextActionHandler {

    /**
     * Handles action for the given set of records.
     * 
     * @param records records to process
     * @param parameters custom parameters specified in the action spec
     */
    public void handleAction(IRecord[] records, Configurator parameters);
}
