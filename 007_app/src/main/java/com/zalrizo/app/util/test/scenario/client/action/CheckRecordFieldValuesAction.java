/*
 * Scenario action that asks the remote client to check field values of the record identified by
 * params.id.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.client.action.params.RecordParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;
import com.zalrizo.util.test.scenario.InvalidActionParameterException;
import com.zalrizo.util.test.scenario.ScenarioActionException;

import java.util.Map;

public class CheckRecordFieldValuesAction extends AbstractGUITestAction<RecordParams> {

  @Override
  protected Class<RecordParams> getParamsClass() {
    return RecordParams.class;
  }

  @Override
  protected void perform(
      RecordParams params, Map<String, String> values,
      IScenarioExecutionContext context) 
          throws ScenarioActionException, InvalidActionParameterException,
            InterruptedException {

    // The expected values are the scenario's field values, or an empty map when none were given.
    getRemoteClient().checkRecordFieldValues(params.id, values);
  }

}
