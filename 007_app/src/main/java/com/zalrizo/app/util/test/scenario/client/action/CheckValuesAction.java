/*
 * Scenario action, taking no parameters, that checks the current dialog's values against the
 * scenario's field values.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.EmptyParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class CheckValuesAction extends AbstractGUITestAction<EmptyParams> {

  @Override
  protected Class<EmptyParams> getParamsClass() {
    return EmptyParams.class;
  }

  @Override
  public void perform(EmptyParams params, Map<String, String> fieldValues, IScenarioExecutionContext context)
      throws RemoteGUIClientException {
    // An empty map is passed when the scenario supplied no fields.
    getRemoteClient().checkValuesInDialog(fieldValues);
  }
}
