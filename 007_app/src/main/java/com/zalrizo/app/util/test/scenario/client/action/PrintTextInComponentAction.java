/*
 * Prints text into a component on the remote GUI client. The component is located by the optional
 * field and the required component attribute, both inherited from LayoutParams. The text comes
 * from the required text attribute of PrintTextParams.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.PrintTextParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class PrintTextInComponentAction extends AbstractGUITestAction<PrintTextParams> {

    @Override
    public void perform(PrintTextParams params, Map<String, String> okValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        getRemoteClient().printTextInComponent(params.field, params.component, params.text);
    }

    @Override
    protected Class<PrintTextParams> getParamsClass() {
        return PrintTextParams.class;
    }

}
