/*
 * Scenario action that asks the remote client to activate the frame with the given title, then to
 * confirm it is active using the tries and interval from CheckWindowParams.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.CheckWindowParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class ActivateFrameByTitleAction extends AbstractGUITestAction<CheckWindowParams> {

  @Override
  protected Class<CheckWindowParams> getParamsClass() {
    return CheckWindowParams.class;
  }

  @Override
  public void perform(CheckWindowParams params, Map<String, String> fieldValues, IScenarioExecutionContext context)
      throws RemoteGUIClientException {
    // Activation comes first so the check runs against its result.
    getRemoteClient().activateFrame(params.title);
    getRemoteClient().checkForActiveFrame(
        params.title, params.tries, params.interval);
  }
}
