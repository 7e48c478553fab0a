/*
 * Presses the default button of a dialog on the remote GUI client. The action takes no attributes,
 * so it declares EmptyParams as its parameter type, and the values map and the context go unused.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.EmptyParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class PressDialogDefaultButtonAction extends AbstractGUITestAction<EmptyParams> {

    @Override
    public void perform(EmptyParams params, Map<String, String> parsedValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        getRemoteClient().pressDialogDefaultButton();
    }

    @Override
    protected Class<EmptyParams> getParamsClass() {
        return EmptyParams.class;
    }

}
