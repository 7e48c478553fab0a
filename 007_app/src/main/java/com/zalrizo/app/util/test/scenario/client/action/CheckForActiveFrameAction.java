/*
 * Scenario action that only checks, with the given tries and interval, that a frame with the given
 * title is active, without activating it first.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.CheckWindowParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class CheckForActiveFrameAction extends AbstractGUITestAction<CheckWindowParams> {

  @Override
  protected Class<CheckWindowParams> getParamsClass() {
    return CheckWindowParams.class;
  }

  @Override
  public void perform(CheckWindowParams params, Map<String, String> fieldValues, IScenarioExecutionContext context)
      throws RemoteGUIClientException {

    getRemoteClient().checkForActiveFrame(
        params.title, params.tries, params.interval);
  }
}
