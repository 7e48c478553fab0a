/*
 * Selects records through the remote GUI client. It passes both the id array and the selection
 * expression, either of which may be null because neither is marked required, and forwards the
 * okValues map along with them.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.SelectRecordsParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class SelectRecordsAction extends AbstractGUITestAction<SelectRecordsParams> {

    @Override
    public void perform(SelectRecordsParams params, Map<String, String> okValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        getRemoteClient().selectRecords(params.ids, params.expression, okValues);
    }

    @Override
    protected Class<SelectRecordsParams> getParamsClass() {
        return SelectRecordsParams.class;
    }

}
