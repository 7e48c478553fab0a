/*
 * Immutable result report that carries three kinds of problems (warnings, severe warnings,
 * errors), an optional general message, a flow direction and a problem degree. Any of direction,
 * degree and message left null is derived on read from the problem lists, so a report built from
 * lists alone still answers every getter. Static factories wrap plain strings into problem objects
 * under random UUIDs. The redirect and remove helpers build a new report from an existing
 * IResultReport instead of changing it, and pass the values they read back from the origin
 * explicitly, so a copy stops deriving them.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.problem.IProblemIdObject;
import com.zalrizo.view.problem.MapBasedProblemIdObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Report the caller some summary of what have happened during the processing.
 *
 * 'Format': Errors(optional), warnings(optional), severe warnings(optional), further direction(not optional).
 * Just warnings means "no errors".
 */
public class ProblemReport implements IResultReport {
  /**
   * Message type set by the five-argument constructor and by every warning-and-error factory.
   */
  private static final String defaultProblemMessageType = "default";

  private final GeneralMessage generalMessage;
  /**
   * Null means derive: getFurtherDirection then returns STOP for a CannotProceed degree and NEXT
   * otherwise.
   */
  private final IFlowDirection furtherDirection;
  private final String problemMessageType;
  /**
   * Null means derive from the lists in getProblemDegree; a non-null value is returned as is, even
   * if it contradicts the lists.
   */
  private final ProblemDegree problemDegree;
  /**
   * True on every path except the full constructor given false; the redirect and remove helpers
   * carry the origin's value over.
   */
  private final boolean mustReportProblems;

  /**
   * None of the three lists is null after construction: a null argument becomes an empty list,
   * otherwise a read-only view of the caller's collection, so later changes the caller makes to
   * that collection show through.
   */
  private final Collection<IProblemIdObject> warnings;
  private final Collection<IProblemIdObject> severeWarnings;
  private final Collection<IProblemIdObject> errors;

  //region Constructors

  public ProblemReport(GeneralMessage generalMessage, Collection<? extends IProblemIdObject> warnings,
                       Collection<? extends IProblemIdObject> severeWarnings,
                       Collection<? extends IProblemIdObject> errors) {
    // Passes a null degree, so the degree, and from it the direction, are derived from the lists
    // on each read.
    this(generalMessage, null, warnings, severeWarnings, errors);
  }

  public ProblemReport(GeneralMessage generalMessage, ProblemDegree problemDegree,
                       Collection<? extends IProblemIdObject> warnings, Collection<? extends IProblemIdObject> severeWarnings,
                       Collection<? extends IProblemIdObject> errors) {
    // Leaves the direction null (derived), uses the default message type and sets
    // mustReportProblems to true.
    this(generalMessage, null, defaultProblemMessageType, problemDegree, true, warnings, severeWarnings, errors);
  }

  @SuppressWarnings("unchecked")
  public ProblemReport(GeneralMessage generalMessage, IFlowDirection furtherDirection, String problemMessageType,
                       ProblemDegree problemDegree, boolean mustReportProblems,
                       Collection<? extends IProblemIdObject> warnings, Collection<? extends IProblemIdObject> severeWarnings,
                       Collection<? extends IProblemIdObject> errors) {
    this.generalMessage = generalMessage;
    this.furtherDirection = furtherDirection;
    this.problemMessageType = problemMessageType;
    this.problemDegree = problemDegree;
    this.mustReportProblems = mustReportProblems;

    this.warnings = warnings != null ? Collections.unmodifiableCollection(warnings) : Collections.<IProblemIdObject>emptyList();
    this.severeWarnings = severeWarnings != null
        ? Collections.unmodifiableCollection(severeWarnings) : Collections.<IProblemIdObject>emptyList();
    this.errors = errors != null ? Collections.unmodifiableCollection(errors) : Collections.<IProblemIdObject>emptyList();
  }

  public static IResultReport ofWarning(String warning) {
    // The text goes only into the general message; all three lists stay empty, so getWarnings
    // reports nothing even though the degree says NoErrors.
    return new ProblemReport(GeneralMessage.message(warning), ProblemDegree.NoErrors,
        Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
  }

  public static IResultReport ofError(String error) {
    // CannotProceed with no explicit direction makes getFurtherDirection derive STOP, which
    // toGuiMode can turn into STAY.
    return new ProblemReport(GeneralMessage.message(error), ProblemDegree.CannotProceed,
        Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
  }

  /**
   * Return report holding the given errors, each under a random id.
   */
  public static IResultReport ofErrors(Collection<String> errors) {
    // A null errors collection fails in this loop; an empty one yields a report with no problems
    // and direction NEXT.
    List<IProblemIdObject> list = new ArrayList<IProblemIdObject>();
    for (String entry : errors) {
      list.add(new MapBasedProblemIdObject(UUID.randomUUID(), entry));
    }

    // Message and degree stay null. Example: errors ["x"] give the derived degree
    // CanProceedWithRemaining, hence direction NEXT rather than STOP, and a general message built
    // from the single error's description.
    return new ProblemReport(null, null, Collections.EMPTY_LIST,
        Collections.EMPTY_LIST, list);
  }

  /**
   * Return report holding the given warnings and errors, with no explicit further direction.
   */
  public static IResultReport ofWarningsAndErrors(GeneralMessage generalMessage, Collection<String> warnings,
                                                  Collection<String> errors) {
    return ofWarningsAndErrors(generalMessage, warnings, errors, null);
  }

  /**
   * Return report holding the given warnings and errors; if there are errors, the further direction is 'stay'.
   */
  public static IResultReport ofGuiWarningsAndErrors(GeneralMessage generalMessage, Collection<String> warnings,
                                                     Collection<String> errors) {
    // Only a non-empty error list fixes the direction to STAY; otherwise it stays null and, with
    // no errors, derives to NEXT. errors must not be null, since isEmpty is called before any
    // wrapping.
    return ofWarningsAndErrors(generalMessage, warnings, errors, errors.isEmpty() ? null : FlowDirection.STAY);
  }

  public static IResultReport ofWarningsAndErrors(GeneralMessage generalMessage, Collection<String> warnings,
                                                  Collection<String> errors, IFlowDirection furtherDirection) {
    // Each string gets its own random UUID, so two equal texts still become two distinct problems;
    // callers that later remove problems must take these ids from the report's getters.
    List<IProblemIdObject> warnList = new ArrayList<IProblemIdObject>();
    for (String warning : warnings) {
      warnList.add(new MapBasedProblemIdObject(UUID.randomUUID(), warning));
    }

    List<IProblemIdObject> errList = new ArrayList<IProblemIdObject>();
    for (String error : errors) {
      errList.add(new MapBasedProblemIdObject(UUID.randomUUID(), error));
    }

    return ofWarningAndErrorObjects(generalMessage, warnList, errList, furtherDirection);
  }

  public static IResultReport ofWarningAndErrorObjects(GeneralMessage generalMessage, Collection<IProblemIdObject> warnings,
                                                       Collection<IProblemIdObject> errors) {
    // The cast picks the ProblemDegree overload; a bare null would match both four-argument
    // overloads and not compile.
    return ofWarningAndErrorObjects(generalMessage, warnings, errors, (ProblemDegree) null);
  }

  public static IResultReport ofWarningAndErrorObjects(GeneralMessage generalMessage, Collection<IProblemIdObject> warnings,
                                                       Collection<IProblemIdObject> errors, ProblemDegree problemDegree) {
    // The direction is left null, so it is derived from the degree.
    return ofWarningAndErrorObjects(generalMessage, warnings, errors, null, problemDegree);
  }

  /**
   * Return report holding the given warnings and errors; if there are errors, the further direction is 'stay'.
   */
  public static IResultReport ofGuiWarningAndErrorObjects(GeneralMessage generalMessage, Collection<IProblemIdObject> warnings,
                                                          Collection<IProblemIdObject> errors) {
    // Same rule as ofGuiWarningsAndErrors, applied to ready-made problem objects.
    return ofWarningAndErrorObjects(generalMessage, warnings, errors, errors.isEmpty() ? null : FlowDirection.STAY);
  }

  public static IResultReport ofWarningAndErrorObjects(GeneralMessage generalMessage, Collection<IProblemIdObject> warnings,
                                                       Collection<IProblemIdObject> errors, IFlowDirection furtherDirection) {
    // The degree is left null, so it is derived from the lists.
    return ofWarningAndErrorObjects(generalMessage, warnings, errors, furtherDirection, null);  
  }

  public static IResultReport ofWarningAndErrorObjects(GeneralMessage generalMessage, Collection<IProblemIdObject> warnings,
                                                       Collection<IProblemIdObject> errors, IFlowDirection furtherDirection,
                                                       ProblemDegree problemDegree) {
    // All warning-and-error factories end here, so their reports never hold severe warnings and
    // always have mustReportProblems true.
    return new ProblemReport(generalMessage, furtherDirection, defaultProblemMessageType, problemDegree, true,
        warnings, Collections.EMPTY_LIST, errors);
  }

  /**
   * Return the report redirected to 'stay' if its further direction is 'stop'; otherwise return the report itself.
   */
  public static IResultReport toGuiMode(IResultReport origin) {
    // Only Stop is swapped; Next, Stay, Custom and SourceSupply reports come back as the same
    // object. A ProblemReport origin never yields a null direction here, since it derives one.
    if (origin.getFurtherDirection().getDirection() == IFlowDirection.Direction.Stop) {
      return ProblemReport.redirect(origin, FlowDirection.STAY);
    } else {
      return origin;
    }
  }

  public static IResultReport redirect(IResultReport origin, IFlowDirection to) {
    // Everything except the direction is read back through the origin's getters, so a derived
    // degree or general message becomes an explicit value in the copy.
    return new ProblemReport(origin.getGeneralMessage(), to,
        origin.getProblemMessageType(), origin.getProblemDegree(), origin.mustReportProblemsAfterStepFinishes(),
        origin.getWarnings(), origin.getSevereWarnings(), origin.getErrors());
  }

  /** Return report with some errors removed */
  public static <I> IResultReport removeErrors(IResultReport origin, Collection<I> removeIds) {
    // The origin's errors are copied, and those whose id is not contained in removeIds are kept;
    // removeIds must hold values of the same type as the stored ids for contains to match them.
    Collection<IProblemIdObject> oldErrors = new ArrayList<IProblemIdObject>(origin.getErrors());
    Collection<IProblemIdObject> newErrors = new ArrayList<IProblemIdObject>(oldErrors.size());

    for (IProblemIdObject prob : oldErrors) {
      if (!removeIds.contains(prob.getId())) {
        newErrors.add(prob);
      }
    }

    ProblemDegree degree = origin.getProblemDegree();
    IFlowDirection direction = origin.getFurtherDirection();
    // The degree changes only when no errors remain; while some errors are left, the origin's
    // degree is kept as is.
    if (newErrors.isEmpty()) {
      // A CannotProceed report whose direction goes on (Next, Custom or SourceSupply) is rejected
      // once it is error-free. Example: ofError gives CannotProceed with a derived STOP and no
      // error objects, so it passes this check and comes back as a NoProblems report whose
      // direction is still STOP.
      if (degree == ProblemDegree.CannotProceed && direction.getDirection() != IFlowDirection.Direction.Stop
          && direction.getDirection() != IFlowDirection.Direction.Stay) {
        throw new IllegalArgumentException("Inconsistent state: all errors removed but problem degree is still "
            + ProblemDegree.CannotProceed + " and direction is " + direction);
      }

      if (origin.getWarnings().size() > 0 || origin.getSevereWarnings().size() > 0) {
        degree = ProblemDegree.NoErrors;
      } else {
        degree = ProblemDegree.NoProblems;
      }
    }

    // The direction read from the origin is passed explicitly, so a STOP derived from
    // CannotProceed stays STOP even though the new degree would no longer derive it.
    return new ProblemReport(origin.getGeneralMessage(), direction,
        origin.getProblemMessageType(), degree, origin.mustReportProblemsAfterStepFinishes(),
        origin.getWarnings(), origin.getSevereWarnings(), newErrors);
  }

  /** Return report with some severe warnings removed */
  public static <I> IResultReport removeSevereWarnings(IResultReport origin, Collection<I> removeIds) {
    // Same filtering as removeErrors, applied to severe warnings.
    Collection<IProblemIdObject> oldSevWarns = new ArrayList<IProblemIdObject>(origin.getSevereWarnings());
    Collection<IProblemIdObject> newSevWarns = new ArrayList<IProblemIdObject>(oldSevWarns.size());

    for (IProblemIdObject prob : oldSevWarns) {
      if (!removeIds.contains(prob.getId())) {
        newSevWarns.add(prob);
      }
    }

    ProblemDegree degree = origin.getProblemDegree();
    // Both the remaining severe warnings and the untouched plain warnings must be empty, and
    // errors are not checked; any other degree, such as CanProceedWithRemaining, is kept.
    if (degree == ProblemDegree.NoErrors && newSevWarns.size() == 0 && origin.getWarnings().size() == 0) {
      degree = ProblemDegree.NoProblems;
    }

    return new ProblemReport(origin.getGeneralMessage(), origin.getFurtherDirection(),
        origin.getProblemMessageType(), degree, origin.mustReportProblemsAfterStepFinishes(),
        origin.getWarnings(), newSevWarns, origin.getErrors());
  }

  /** Return report with some warnings removed */
  public static <I> IResultReport removeWarnings(IResultReport origin, Collection<I> removeIds) {
    // Same filtering as removeErrors, applied to plain warnings.
    Collection<IProblemIdObject> oldWarns = new ArrayList<IProblemIdObject>(origin.getWarnings());
    Collection<IProblemIdObject> newWarns = new ArrayList<IProblemIdObject>(oldWarns.size());

    for (IProblemIdObject prob : oldWarns) {
      if (!removeIds.contains(prob.getId())) {
        newWarns.add(prob);
      }
    }

    ProblemDegree degree = origin.getProblemDegree();
    // Only a NoErrors degree is lowered to NoProblems, once no warnings of either kind remain.
    if (degree == ProblemDegree.NoErrors && newWarns.size() == 0 && origin.getSevereWarnings().size() == 0) {
      degree = ProblemDegree.NoProblems;
    }

    return new ProblemReport(origin.getGeneralMessage(), origin.getFurtherDirection(),
        origin.getProblemMessageType(), degree, origin.mustReportProblemsAfterStepFinishes(),
        newWarns, origin.getSevereWarnings(), origin.getErrors());
  }

  //endregion Constructors

  @Override
  public IFlowDirection getFurtherDirection() {
    // An explicit direction wins even when it conflicts with the degree.
    if (furtherDirection != null) {
      return furtherDirection;
    }

    // Goes through getProblemDegree; since derivation never yields CannotProceed, a report with
    // both direction and degree null always gets NEXT.
    return getProblemDegree() == ProblemDegree.CannotProceed ? FlowDirection.STOP : FlowDirection.NEXT;
  }

  @Override
  public ProblemDegree getProblemDegree() {
    if (problemDegree != null) {
      return problemDegree;
    }

    // Errors outrank warnings. Example: one error and two warnings derive CanProceedWithRemaining,
    // only severe warnings derive NoErrors, and all lists empty derive NoProblems.
    if (!getErrors().isEmpty()) {
      return ProblemDegree.CanProceedWithRemaining;
    } else if (!getWarnings().isEmpty() || !getSevereWarnings().isEmpty()) {
      return ProblemDegree.NoErrors;
    }

    return ProblemDegree.NoProblems;
  }

  @Override
  public boolean mustReportProblemsAfterStepFinishes() {
    return mustReportProblems;
  }

  @Override
  public GeneralMessage getGeneralMessage() {
    if (generalMessage != null) {
      return generalMessage;
    }

    // The fallback applies only to exactly one error and no warnings of either kind; two errors or
    // any warning give null.
    return getWarnings().isEmpty() && getSevereWarnings().isEmpty() && getErrors().size() == 1
      ? GeneralMessage.message(getErrors().iterator().next().getDescription()) : null;
  }

  @Override
  public String getProblemMessageType() {
    return problemMessageType;
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getWarnings() {
    // The double cast through Object converts between generic element types that Java will not
    // cast directly; callers get the read-only collection held by the field.
    return (Collection<IProblemIdObject<?, ?>>) (Object) warnings;
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getSevereWarnings() {
    return (Collection<IProblemIdObject<?, ?>>) (Object) severeWarnings;
  }

  @Override
  public Collection<IProblemIdObject<?, ?>> getErrors() {
    return (Collection<IProblemIdObject<?, ?>>) (Object) errors;
  }
}
