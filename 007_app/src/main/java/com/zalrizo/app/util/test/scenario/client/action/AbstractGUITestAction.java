/*
 * Base class for scenario actions that drive the GUI through an IRemoteGUITestClient. The public
 * perform extracts field values, builds a parameter object of type P, and calls the subclass's
 * protected perform. Client and reflection failures are turned into ScenarioActionException.
 */
package com.zalrizo.app.util.test.scenario.client.action;

import com.zalrizo.app.util.test.IRemoteGUITestClient;
import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.util.test.scenario.IScenarioAction;
import com.zalrizo.util.test.scenario.IScenarioActionParameters;
import com.zalrizo.util.test.scenario.IScenarioActionValues;
import com.zalrizo.util.test.scenario.IScenarioExecutionContext;
import com.zalrizo.util.test.scenario.InvalidActionParameterException;
import com.zalrizo.util.test.scenario.ScenarioActionException;
import com.zalrizo.util.test.scenario.ScenarioActionValues;

import java.util.Collections;
import java.util.Map;

public abstract class AbstractGUITestAction<P> implements IScenarioAction<P> {

  /**
   * Must be set before perform runs, since subclasses call it without a null check.
   */
  private IRemoteGUITestClient remoteClient;

  public IRemoteGUITestClient getRemoteClient() {
    return remoteClient;
  }

  public void setRemoteClient(IRemoteGUITestClient remoteClient) {
    this.remoteClient = remoteClient;
  }
  
  public void perform(IScenarioActionParameters params, IScenarioActionValues values,
      IScenarioExecutionContext context)
      throws ScenarioActionException, InvalidActionParameterException,
             InterruptedException {
    
    try {
      Map<String, String> fieldValues = null;
      // Only ScenarioActionValues carry fields; any other values object, or null fields, yields an
      // empty map, so subclasses never receive null.
      if (values instanceof ScenarioActionValues) {
        ScenarioActionValues scValues = (ScenarioActionValues) values;
        fieldValues = scValues.getFields();
      }
      
      if (fieldValues == null) {
        fieldValues = Collections.emptyMap();
      }
      
      perform(createParams(params), fieldValues, context);
    }
    catch (RemoteGUIClientException
        | IllegalAccessException | InstantiationException e) {
      // InvalidActionParameterException and InterruptedException are not caught here and reach the
      // caller unchanged.
      throw new ScenarioActionException(e);
    }
  }
  
  protected P createParams(IScenarioActionParameters params) 
      throws IllegalAccessException, InstantiationException,
             InvalidActionParameterException {
    
    // newInstance needs an accessible no-argument constructor in the class returned by
    // getParamsClass; the new object is then filled by params.map.
    P p = getParamsClass().newInstance();
    return params.map(p);
  }
  
  protected abstract void perform(
      P params, Map<String, String> values, IScenarioExecutionContext context)
          throws ScenarioActionException,
                 InvalidActionParameterException,
                 InterruptedException;
  
  protected abstract Class<P> getParamsClass();
}
