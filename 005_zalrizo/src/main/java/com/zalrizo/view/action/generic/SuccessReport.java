/*
 * Shared report for a step that finished with nothing to report: no problems, no messages and
 * direction NEXT.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.problem.IProblemIdObject;

import java.util.Collection;
import java.util.Collections;

public class SuccessReport implements IResultReport {
  /**
   * The only instance, since the constructor is private.
   */
  public static final IResultReport INSTANCE = new SuccessReport();

  private SuccessReport() {
  }

  @Override
  public IFlowDirection getFurtherDirection() {
    // These values match what a ProblemReport built with all-null arguments derives, except that
    // here the message type is null and problems need not be reported.
    return FlowDirection.NEXT;
  }

  @Override
  public ProblemDegree getProblemDegree() {
    return ProblemDegree.NoProblems;
  }

  @Override
  public boolean mustReportProblemsAfterStepFinishes() {
    return false;
  }

  @Override
  public GeneralMessage getGeneralMessage() {
    return null;
  }

  @Override
  public String getProblemMessageType() {
    return null;
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getWarnings() {
    // Immutable empty sets, so callers cannot add problems through these getters.
    return Collections.emptySet();
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getSevereWarnings() {
    return Collections.emptySet();
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getErrors() {
    return Collections.emptySet();
  }
}
