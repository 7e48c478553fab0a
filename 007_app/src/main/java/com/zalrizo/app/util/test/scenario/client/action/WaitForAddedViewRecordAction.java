/*
 * Waits for exactly one record matching the expression to be added to a view, then stores that
 * record's id in a scenario variable. It supplies two hooks to AbstractWaitForViewRecordAction:
 * one fetches the ids and one stores them.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.client.action.params.WaitForRecordParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class WaitForAddedViewRecordAction extends AbstractWaitForViewRecordAction<WaitForRecordParams> {

    private static final String ADDED_RECORD_ID_VARIABLE = "ADDED_VIEW_RECORD_ID";

    @Override
    protected Object[] getRecordIds(WaitForRecordParams params, Map<String, String> okValues) {
        // The count is fixed at 1. The timeout is in milliseconds and is 40000 unless the scenario
        // sets it.
        return getRemoteClient().waitForAddedViewRecords(params.expression, okValues, 1, params.timeout);
    }

    @Override
    protected void setVariable(IScenarioExecutionContext context, String variable, String[] recordIds) {
        // Only the first id is stored, so the array must hold at least one element.
        // ADDED_VIEW_RECORD_ID is used when no variable name is given.
        context.setValue(variable != null ? variable : ADDED_RECORD_ID_VARIABLE, recordIds[0]);
    }

    @Override
    protected Class<WaitForRecordParams> getParamsClass() {
        return WaitForRecordParams.class;
    }

}
