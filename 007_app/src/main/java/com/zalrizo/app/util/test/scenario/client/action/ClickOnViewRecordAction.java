/*
 * Scenario action that clicks on a record in a view, chosen by an expression and the scenario's
 * field values.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.ClickOnViewRecordParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class ClickOnViewRecordAction extends AbstractGUITestAction<ClickOnViewRecordParams> {

  @Override
  protected Class<ClickOnViewRecordParams> getParamsClass() {
    return ClickOnViewRecordParams.class;
  }

  @Override
  public void perform(
      ClickOnViewRecordParams params, Map<String, String> fieldValues,
      IScenarioExecutionContext context)
          throws RemoteGUIClientException {

    // fieldValues are passed as matchFields, and params.clicks gives the number of clicks.
    getRemoteClient().clickOnViewRecord(
        params.id, params.expression, fieldValues,
        params.clicks);
  }
}
