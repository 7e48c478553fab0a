/*
 * Asks the remote GUI client to take a screenshot under the name given by the required name
 * attribute. getParamsClass reports NamedParams as the parameter type, and the values map and the
 * context are not used.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.NamedParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class MakeScreenshotAction extends AbstractGUITestAction<NamedParams> {

    @Override
    public void perform(NamedParams params, Map<String, String> okValues,
            IScenarioExecutionContext context) throws RemoteGUIClientException {
        getRemoteClient().makeScreenshot(params.name);
    }

    @Override
    protected Class<NamedParams> getParamsClass() {
        return NamedParams.class;
    }

}
