/*
 * Scenario action that triggers a GUI action by its id through the remote client; field values and
 * context are ignored.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.CallActionParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class CallActionByIdAction extends AbstractGUITestAction<CallActionParams> {

  @Override
  protected Class<CallActionParams> getParamsClass() {
    return CallActionParams.class;
  }

  @Override
  public void perform(
      CallActionParams params, Map<String, String> fieldValues,
      IScenarioExecutionContext context)
          throws RemoteGUIClientException {

    // callAction is marked DoInEDT without waitForResult.
    getRemoteClient().callAction(params.id);
  }
}
