/*
 * Fills fields of a dialog on the remote GUI client from the okValues map and then checks them
 * against the same map. The action has no attributes of its own.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.EmptyParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class SetValuesAction extends AbstractGUITestAction<EmptyParams> {

    @Override
    public void perform(EmptyParams params, Map<String, String> okValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        getRemoteClient().setValuesInDialog(okValues);
        // The check starts only after every value has been set, and it compares against the map
        // that was just used for setting.
        getRemoteClient().checkValuesInDialog(okValues);
    }

    @Override
    protected Class<EmptyParams> getParamsClass() {
        return EmptyParams.class;
    }

}
