package com.zalrizo.util.test.scenario;

/**
 * The parameters a scenario gives to an action.
 */
public interface IScenarioActionParameters {

  /**
   * Copies the parameters into the public fields of target.
   *
   * @return target
   * @throws InvalidActionParameterException when a parameter does not fit the target
   */
  public <T> T map(T target) throws InvalidActionParameterException;
}
