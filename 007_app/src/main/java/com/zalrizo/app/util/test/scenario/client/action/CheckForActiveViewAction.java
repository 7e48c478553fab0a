/*
 * Scenario action that only checks, with the given tries and interval, that the named view is
 * active, without activating it first.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.CheckNamedParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class CheckForActiveViewAction extends AbstractGUITestAction<CheckNamedParams> {

  @Override
  protected Class<CheckNamedParams> getParamsClass() {
    return CheckNamedParams.class;
  }

  @Override
  public void perform(CheckNamedParams params, Map<String, String> fieldValues, IScenarioExecutionContext context)
      throws RemoteGUIClientException {
    getRemoteClient().checkForActiveView(
        params.name, params.tries, params.interval);
  }
}
