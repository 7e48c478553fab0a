/*
 * Presses a dialog button on the remote GUI client, choosing the button by the required text
 * attribute of PressButtonParams.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.PressButtonParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class PressDialogButtonAction extends AbstractGUITestAction<PressButtonParams> {

    @Override
    public void perform(PressButtonParams params, Map<String, String> parsedValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        // Any RemoteGUIClientException from the client goes to the caller unchanged.
        getRemoteClient().pressDialogButton(params.text);
    }

    @Override
    protected Class<PressButtonParams> getParamsClass() {
        return PressButtonParams.class;
    }

}
