/*
 * Lets one action store a value by name for later actions to read.
 */
package com.zalrizo.util.test.scenario;

/**
 * Variables shared by the actions of one scenario run.
 */
public interface IScenarioExecutionContext {

  public void setValue(String variable, Object value);

  public Object getValue(String variable);
}
