/*
 * Waits until params.count records matching the expression are added to a view, then stores all of
 * their ids in a scenario variable. It supplies the fetching and storing hooks to
 * AbstractWaitForViewRecordAction.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.client.action.params.WaitForRecordsParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class WaitForAddedViewRecordsAction extends AbstractWaitForViewRecordAction<WaitForRecordsParams> {

    private static final String ADDED_RECORD_IDS_VARIABLE = "ADDED_VIEW_RECORD_IDS";

    @Override
    protected Object[] getRecordIds(WaitForRecordsParams params, Map<String, String> okValues) {
        // The count defaults to 1 and the timeout to 40000 milliseconds when the scenario sets
        // neither.
        return getRemoteClient().waitForAddedViewRecords(params.expression, okValues, params.count, params.timeout);
    }

    @Override
    protected void setVariable(IScenarioExecutionContext context, String variable, String[] recordIds) {
        // The whole id array is stored as a single value. ADDED_VIEW_RECORD_IDS is used when no
        // variable name is given.
        context.setValue(variable != null ? variable : ADDED_RECORD_IDS_VARIABLE, recordIds);
    }

    @Override
    protected Class<WaitForRecordsParams> getParamsClass() {
        return WaitForRecordsParams.class;
    }
}
