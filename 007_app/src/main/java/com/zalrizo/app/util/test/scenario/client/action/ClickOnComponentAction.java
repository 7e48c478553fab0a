/*
 * Scenario action that clicks on a GUI component through the remote client.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.app.util.test.scenario.client.action.params.ClickOnComponentParams;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;

import java.util.Map;

public class ClickOnComponentAction extends AbstractGUITestAction<ClickOnComponentParams> {

  @Override
  protected Class<ClickOnComponentParams> getParamsClass() {
    return ClickOnComponentParams.class;
  }

  @Override
  public void perform(ClickOnComponentParams param,
      Map<String, String> fieldValues,
      IScenarioExecutionContext context) 
          throws RemoteGUIClientException {

    // param.field becomes the client's id, param.component its method argument, and param.clicks
    // the click amount.
    getRemoteClient().clickMouseOnComponent(param.field, param.component, param.clicks);
  }

}
