/*
 * Decides a condition step by reading a Boolean flag from a step spec: the current step's spec
 * names the flag and, optionally, another step whose spec holds it.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.action.generic.spec.ISpec;

public class SpecBooleanFlagPredicate<In extends IGenericActionContext>
    implements ConditionCheckOperation.IStepPredicate<In> {
  public static final String NAME = "Boolean Flag";

  private static final String stepToCheckKey = "Step To Check";
  private static final String flagNameKey = "Flag Name";

  @Override
  public boolean test(In mainContext, ISpecProvider specProvider, String currentStepId) {
    ISpec condSpec = specProvider.getStepSpec(currentStepId);
    // A missing spec for the current step and a missing flag name both lead to the
    // IllegalArgumentException below.
    String flagName = condSpec != null ? (String) condSpec.get(flagNameKey) : null;
    if (flagName == null) {
      throw new IllegalArgumentException(this.getClass().getSimpleName() + ": error while performing '" + currentStepId
          + "' action step. Spec parameter '" + flagNameKey + "' not specified");
    }

    String stepToCheck = (String) condSpec.get(stepToCheckKey);
    // Example: current spec {Flag Name: ready, Step To Check: load} with load spec {ready: true}
    // returns true; without Step To Check the flag is read from the current spec.
    ISpec checkSpec = stepToCheck != null ? specProvider.getStepSpec(stepToCheck) : condSpec;

    Object flag = checkSpec != null ? checkSpec.get(flagName) : null;
    // An unknown step, a missing flag and a non-Boolean value all throw IllegalStateException; a
    // missing flag is never treated as false.
    if (flag instanceof Boolean) {
      return (Boolean) flag;
    } else {
      throw new IllegalStateException(
          getClass().getSimpleName() + ": error while performing '" + currentStepId
              + "' action step. Object of type " + Boolean.class.getName()
              + " was expected for parameter '" + flagName + (stepToCheck != null
                  ? "' in step '" + stepToCheck + "'" : " in current step"));
    }
  }
}
