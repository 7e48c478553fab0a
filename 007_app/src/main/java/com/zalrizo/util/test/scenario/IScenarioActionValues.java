package com.zalrizo.util.test.scenario;

/**
 * The values (field name to value) a scenario gives to an action.
 */
public interface IScenarioActionValues {
}
