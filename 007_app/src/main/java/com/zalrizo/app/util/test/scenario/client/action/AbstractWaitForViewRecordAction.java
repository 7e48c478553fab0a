/*
 * Base for actions that look up record ids from an expression and/or field-value pairs and store
 * them as strings in the scenario variable named by outputVariable. Subclasses supply both the
 * lookup and the storing.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.client.action.params.WaitForRecordParams;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;
import com.zalrizo.util.test.scenario.InvalidActionParameterException;
import com.zalrizo.util.test.scenario.ScenarioActionException;

import java.util.Map;

public abstract class AbstractWaitForViewRecordAction<T extends WaitForRecordParams> extends AbstractGUITestAction<T> {

  private String outputVariable;

  public void setOutputVariable(String output) {
    this.outputVariable = output;
  }

  @Override
  public void perform(
      T params, Map<String, String> fieldValues,
      IScenarioExecutionContext context)
          throws ScenarioActionException, InvalidActionParameterException, InterruptedException {
    // At least one selector is required: a null expression with no field values fails before any
    // lookup.
    if (params.expression == null &&
        (fieldValues == null || fieldValues.isEmpty())) {

      throw new ScenarioActionException("Expression and/or field-value pairs should be specified");
    }

    Object[] recordIds = getRecordIds(params, fieldValues);

    // outputVariable is passed as set, including null if setOutputVariable was never called.
    setVariable(context, outputVariable, UtilityFunctions.objectArrayToStringArray(recordIds));
  }

  protected abstract Object[] getRecordIds(T params, Map<String, String> fieldValues);

  protected abstract void setVariable(
      IScenarioExecutionContext context, String outputVariable, String[] value);
}
