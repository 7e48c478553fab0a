/*
 * Scenario action that asks the remote client to activate the named view, then to confirm it is
 * active using the tries and interval from CheckNamedParams.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.CheckNamedParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class ActivateViewByNameAction extends AbstractGUITestAction<CheckNamedParams> {

  @Override
  protected Class<CheckNamedParams> getParamsClass() {
    return CheckNamedParams.class;
  }

  @Override
  public void perform(CheckNamedParams params, Map<String, String> fieldValues, IScenarioExecutionContext context)
      throws RemoteGUIClientException {
    // Activation comes first so the check runs against its result.
    getRemoteClient().activateView(params.name);
    getRemoteClient().checkForActiveView(
        params.name, params.tries, params.interval);
  }
}
