/*
 * perform gets the scenario's parameters and values plus the run's shared context; it may fail,
 * reject a parameter or be interrupted.
 */
package com.zalrizo.util.test.scenario;

/**
 * One step of a test scenario, configured by parameters of type P.
 */
public interface IScenarioAction<P> {

  public void perform(IScenarioActionParameters params, IScenarioActionValues values, IScenarioExecutionContext context)
    throws ScenarioActionException, InvalidActionParameterException, InterruptedException;
}
