/*
 * Supplies the merging rules for reports of operations run in sequence, combining an earlier
 * merged value with the next report's value for direction, degree, reporting flag, general message
 * and message type. Incompatible directions or message types throw instead of merging.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.UtilityFunctions;

import java.util.Comparator;

public class SequentialResultReportFactory extends CompoundResultReportFactory {
  private final static Comparator<IResultReport.ProblemDegree> problemDegreeComparator = new ProblemDegreeComparator();

  @Override
  protected IFlowDirection combineFurtherDirection(IFlowDirection oldDirection, IFlowDirection newDirection) {
    // Example: Next then Stay gives Stay, while Stay then Next stays Stay; Custom continues only
    // into a Custom with the same step id, and SourceSupply only into SourceSupply.
    switch (oldDirection.getDirection()) {
      case Next:
        return newDirection;
      case Stop:
      case Stay:
        return oldDirection;
      case Custom:
        if (newDirection.getDirection() == IFlowDirection.Direction.Custom
          && newDirection.getCustomStepId().equals(oldDirection.getCustomStepId())) {
          return oldDirection;
        } else {
          // throwIncompatibleDirections always throws, so control never falls into the next case.
          throwIncompatibleDirections(oldDirection, newDirection);
        }
      case SourceSupply:
        if (newDirection.getDirection() == IFlowDirection.Direction.SourceSupply) {
          return oldDirection;
        } else {
          throwIncompatibleDirections(oldDirection, newDirection);
        }
    }

    // Reached only for a direction constant that none of the cases handles.
    throw new IllegalArgumentException("Unknown direction: " + oldDirection);
  }

  @Override
  protected IResultReport.ProblemDegree combineProblemDegree(IResultReport.ProblemDegree oldDegree,
                                                             IResultReport.ProblemDegree newDegree) {
    // Keeps the higher-ranked degree by ProblemDegreeComparator; on a tie the earlier one is kept.
    return problemDegreeComparator.compare(oldDegree, newDegree) < 0 ? newDegree : oldDegree;
  }

  @Override
  protected Boolean combineMustReport(Boolean combined1, Boolean combined2) {
    // Both values are unboxed, so neither may be null.
    return combined1 || combined2;
  }

  @Override
  protected IResultReport.GeneralMessage combineGeneralMessage(IResultReport.GeneralMessage first,
                                                               IResultReport.GeneralMessage second) {
    // Both messages are dereferenced, so neither may be null; error texts and warning texts are
    // merged separately.
    return IResultReport.GeneralMessage.errorAndWarningMessage(
        combineGeneralMessageStr(first.getErrorMessage(), second.getErrorMessage()),
        combineGeneralMessageStr(first.getWarningMessage(), second.getWarningMessage()));
  }

  // utility method
  protected String combineGeneralMessageStr(String first, String second) {
    // Example: "a" and "b" give "a\nb", "a" and "a" give "a", and null with "b" gives "b".
    if (second == null) {
      return first;
    } else if (first == null){
      return second;
    } else if (UtilityFunctions.eq(first, second)) {
      return first;
    } else if (first != null && second != null) {
      return first + "\n" + second;
    } else {
      return first != null ? first : second;
    }
  }

  @Override
  protected String combineProblemMessageType(String first, String second) {
    // A null on either side defers to the other value; two different non-null types cannot be
    // merged and throw.
    if (second == null) {
      return first;
    } else if (first == null) {
      return second;
    } else if (UtilityFunctions.eq(first, second)) {
      return first;
    } else {
      throw new IllegalArgumentException("Incompatible problem object id types. First = " + first + " Next = " + second);
    }
  }

  private static void throwIncompatibleDirections(IFlowDirection direction1, IFlowDirection direction2) {
    throw new IllegalStateException("Incompatible directions. First = " + direction1 + " Next = " + direction2);
  }

}
