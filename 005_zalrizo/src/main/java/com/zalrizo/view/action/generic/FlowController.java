/*
 * Runs an ordered chain of action steps for one user action. The first step supplies data, each
 * later operation transforms the previous output, and consumers take the result. Each step returns
 * an IResultReport whose flow direction moves stepIndex forward, back to the start, to a named
 * step or past the end. Problems in the report go through error and warning dialogs that can
 * exclude items, trim the output or halt the run. GUI steps are wired with their trailing
 * operations and with a reporter that reuses the same dialogs, and a splash dialog and wait cursor
 * follow each step's waiter message.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VSplashWaiter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.problem.IProblemIdObject;
import com.zalrizo.view.problem.IProblemsContainer;
import com.zalrizo.view.problem.VProblemConfirmationDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FlowController<ActionSpec extends ISpecProvider> {

	/**
	 * Steps executed in the current run, in order; rebuilt from stepsCopy at the start of each run
	 * and then stripped of GUI trailing steps.
	 */
	private final OrderedMap<String, IActionStep> steps;

	/**
	 * Every registered step; used to restore steps before each run and to look up trailing
	 * operations by id, including ones that have been removed from steps.
	 */
	private OrderedMap<String, IActionStep> stepsCopy;

	/**
	 * Position in steps of the step to run next; setting it to steps.size() ends the loop in run.
	 */
	private int stepIndex;

	/**
	 * Component that currently shows the wait cursor, kept so its cursor can be reset when the
	 * splash moves to another component or the run ends.
	 */
	private Component cursorComponent;

	private VSplashWaiter.SplashDialog splashDialog;

	private IActionStep currentStep;

	private Component currentComponent;

	/**
	 * Problem type shared by all buffered problems; while any are buffered, a report of a
	 * different type makes reportProblems throw.
	 */
	private String pendingProblemType;

	/**
	 * Problems from reports that did not ask to be shown yet; they are merged into the next report
	 * that is shown and then cleared.
	 */
	private Collection<IProblemIdObject<?, ?>> pendingErrors;

	private Collection<IProblemIdObject<?, ?>> pendingSevereWarnings;

	private Collection<IProblemIdObject<?, ?>> pendingWarnings;


	public FlowController() {
		this(new OrderedMap<String, IActionStep>());
	}

	public FlowController(OrderedMap<String, IActionStep> steps) {
		this.steps = new OrderedMap<String, IActionStep>(steps);
		this.stepsCopy = new OrderedMap<String, IActionStep>(steps);

		pendingErrors = new ArrayList<IProblemIdObject<?, ?>>();
		pendingSevereWarnings = new ArrayList<IProblemIdObject<?, ?>>();
		pendingWarnings = new ArrayList<IProblemIdObject<?, ?>>();
	}

	public void addStep(IActionStep step) {
		this.steps.put(step.getId(), step);
		this.stepsCopy.put(step.getId(), step);
	}

	@SuppressWarnings({"unchecked"})
	public <GuiResult extends IGenericActionContext, Out extends IGenericActionContext> void run(
			final ActionEvent actionEvent, ActionSpec actionSpec) {
		// Restoring from stepsCopy undoes the removals made by the previous run, so each run
		// starts from the full registered sequence.
		this.steps.clear();
		this.steps.putAll(this.stepsCopy);
		this.stepIndex = 0;
		this.cursorComponent = null;
		this.splashDialog = null;
		// Output handed from one step to the next; it is null for the first step and after a
		// consumer.
		IGenericActionContext prevOutput = null;

		// Remove trailing steps for GUI steps.
		removeTrailingSteps(actionSpec);

		while (this.stepIndex < this.steps.size()) {
			currentStep = this.steps.getByIndex(this.stepIndex);

			// Example: steps src, gui, t1, t2, out with getGuiTrailingSteps("gui") = [t1, t2]; the
			// loop runs src, gui, out, and gui receives a SequentialOperationGroup of t1 then t2.
			if (this.currentStep instanceof IGuiActionStep) {
				String[] trailingStepIds = actionSpec.getGuiTrailingSteps(currentStep.getId());
				if (trailingStepIds != null && trailingStepIds.length > 0) {
					final IOperation<GuiResult, Out> trailingOperation;
					if (trailingStepIds.length == 1) {
						// Trailing ids are resolved in stepsCopy because removeTrailingSteps has
						// already taken them out of steps; each id must name an IOperation.
						trailingOperation = (IOperation<GuiResult, Out>) this.stepsCopy.get(trailingStepIds[0]);
					} else {
						final List<IOperation<?, ?>> operations =
								new ArrayList<IOperation<?, ?>>(trailingStepIds.length);
						for (String trailingStepId : trailingStepIds) {
							operations.add((IOperation<?, ?>) this.stepsCopy.get(trailingStepId));
						}
						trailingOperation = new SequentialOperationGroup<GuiResult, Out>((List) operations);
					}
					((IGuiActionStep<GuiResult, Out>)this.currentStep).setTrailingOperation(trailingOperation);
				}
				((IGuiActionStep<GuiResult, Out>) this.currentStep).setResultReporter(new IResultReporter<Out>() {
					@Override
					public Pair<IResultReport, Out> reportResults(IResultReport report, Out out) {
						return reportProblems(report, out);
					}
				});
			}

			this.currentComponent = viewComponentOf(this.currentStep);

			updateSplashWaiter();

			// executeStep also moves stepIndex through applyFlowDirection, which is what advances
			// or ends this loop.
			prevOutput = executeStep(actionEvent, actionSpec, prevOutput);
		}

		// Runs whatever direction ended the loop: the splash is closed and the default cursor
		// restored.
		if (this.splashDialog != null && this.splashDialog.isVisible()) {
			this.splashDialog.dispose();
		}
		if (this.cursorComponent != null) {
			this.cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Collects the trailing ids of every GUI step in stepsCopy and removes them from steps, so
	 * they run only inside their GUI step. A null array from the spec means that GUI step has no
	 * trailing steps.
	 */
	private void removeTrailingSteps(ActionSpec actionSpec) {
		final Set<String> trailingStepIds = new HashSet<String>();
		for (String stepId : this.stepsCopy.keySet()) {
			if (this.stepsCopy.get(stepId) instanceof IGuiActionStep) {
				String[] guiTrailingSteps = actionSpec.getGuiTrailingSteps(stepId);
				if (guiTrailingSteps != null) {
					Collections.addAll(trailingStepIds, guiTrailingSteps);
				}
			}
		}
		for (String stepId : trailingStepIds) {
			this.steps.remove(stepId);
		}
	}

	@SuppressWarnings({"unchecked"})
	private <ActionSpec extends ISpecProvider, In extends IGenericActionContext, Out extends IGenericActionContext> Out executeStep(
			final ActionEvent actionEvent,
			final ActionSpec actionSpec,
			final In prevOutput) {

		// Position 0 is always run as an ISourceSupplier, whatever its type. Later positions go to
		// a consumer or an operation by type, and every path has moved stepIndex before it
		// returns.
		if (this.stepIndex == 0) {
			return executeSource(actionEvent, actionSpec);
		} else if (this.currentStep instanceof IResultConsumer) {
			consumeResult(actionEvent, prevOutput, actionSpec);
			// A consumer produces no output, so the step after it receives null.
			return null;
		} else {
			return this.executeOperation(actionEvent, prevOutput, actionSpec);
		}
	}

	@SuppressWarnings({"unchecked"})
	private <ActionSpec extends ISpecProvider, Out extends IGenericActionContext> Out executeSource(
			final ActionEvent actionEvent, final ActionSpec actionSpec) {
		Pair<Out, IResultReport> result = ((ISourceSupplier<ActionSpec, Out>) this.currentStep).supply(
				actionEvent, actionSpec);
		return applyFlowDirection(result.getSecond(), result.getFirst());
	}

	@SuppressWarnings({"unchecked"})
	private <ActionSpec extends ISpecProvider, In extends IGenericActionContext, Out extends IGenericActionContext> Out executeOperation(
			final ActionEvent actionEvent, In prevResult, ActionSpec actionSpec) {
		final Pair<Out, IResultReport> pair = ((IOperation<In, Out>) this.currentStep).process(prevResult, actionSpec);
		return applyFlowDirection(pair.getSecond(), pair.getFirst());
	}

	@SuppressWarnings({"unchecked"})
	private <ActionSpec extends ISpecProvider, In extends IGenericActionContext> void consumeResult(
			final ActionEvent actionEvent, In prevResult, ActionSpec actionSpec) {
		// The consumer's input is passed as lastOutput so the problem dialogs can trim it, but the
		// trimmed value is not kept.
		applyFlowDirection(((IResultConsumer) this.currentStep).accept(prevResult, actionSpec), prevResult);
	}

	@SuppressWarnings({"unchecked"})
	private <Out extends IGenericActionContext> Out applyFlowDirection(
			IResultReport actionResult, Out lastOutput) {
		// rd comes from the step's own report; in the Custom case the target id is read from it
		// even when reportProblems has redirected the report.
		IFlowDirection rd = actionResult.getFurtherDirection();
		IFlowDirection.Direction direction = rd.getDirection();

		// Only reports with some problem degree go through the dialogs. Their answer may replace
		// both the report and the output, and the direction is then re-read from the replaced
		// report.
		if (actionResult.getProblemDegree() != IResultReport.ProblemDegree.NoProblems) {
			final Pair<IResultReport, Out> pair = reportProblems(actionResult, lastOutput);
			actionResult = pair.getFirst();
			lastOutput = pair.getSecond();

			direction = actionResult.getFurtherDirection().getDirection();
		}

		switch (direction) {
			case Next:
				GlobalSystem.getLogFacility().debug().write("Action step '" + this.currentStep.getId() + "' gives control flow to the next step.");
				this.stepIndex++;
				break;
			case SourceSupply:
				GlobalSystem.getLogFacility().debug().write("Action step '" + this.currentStep.getId() + "' gives control flow to source data supplier (the beginning).");
				this.stepIndex = 0;
				break;
			case Stay:
			// Stay and Stop both end the run by pushing stepIndex past the last step.
			case Stop:
				GlobalSystem.getLogFacility().debug().write("Action step '" + this.currentStep.getId() + "' stops action execution(latest direction = " + direction + ".");
				this.stepIndex = this.steps.size();
				break;
			case Custom:
				// The target is looked up in steps, not stepsCopy, so a trailing step id is not
				// found here; indexOfKey signals a missing key with Integer.MIN_VALUE. Example:
				// with steps src, op, gui, out, the custom id "op" gives index 1, so op runs next
				// with the current output.
				int ix = ((OrderedMap) this.steps).indexOfKey(rd.getCustomStepId());
				if (ix != Integer.MIN_VALUE) {
					GlobalSystem.getLogFacility().debug().write("Action step '" + this.currentStep.getId() + "' gives control flow to action step with id '" + rd.getCustomStepId() + "'.");
					this.stepIndex = ix;
				} else {
					throw new IllegalStateException(getClass().getName() + ": Action step with id='"
							+ rd.getCustomStepId() + "' not found.");
				}
				break;
		}
		return lastOutput;
	}

	private boolean hasPendingProblems() {
		return !this.pendingErrors.isEmpty() ||
				!this.pendingSevereWarnings.isEmpty() ||
				!this.pendingWarnings.isEmpty();
	}

	/**
	 *
	 * @return the possibly redirected report and the remaining output.
	 */
	@SuppressWarnings({"unchecked"})
	private <I, Out extends IGenericActionContext> Pair<IResultReport, Out> reportProblems(IResultReport actionResult, Out lastOutput) {
		final String problemIdObjectType = actionResult.getProblemMessageType();
		// Buffered problems must match the new report's type, because problems of different types
		// are not shown in one dialog.
		if (hasPendingProblems() && !this.pendingProblemType.equals(problemIdObjectType)) {
			throw new UnsupportedOperationException(
					"Reporting problems of different problemIdObjectType at once is not implemented");
		}

		final Collection<IProblemIdObject<I, ?>> errors = actionResult.getErrors();
		final Collection<IProblemIdObject<I, ?>> severeWarnings = actionResult.getSevereWarnings();
		final Collection<IProblemIdObject<I, ?>> warnings = actionResult.getWarnings();

		// When false, problems are only buffered and the report is returned unchanged. When true,
		// buffered problems are merged in and up to three dialogs follow in order: errors, severe
		// warnings, then warnings.
		if (actionResult.mustReportProblemsAfterStepFinishes()) {
			if (hasPendingProblems()) {
				// Buffered problems are added into the collections the report returned, so they
				// appear in this report's dialogs.
				for (IProblemIdObject<?, ?> p : this.pendingErrors) {
					errors.add((IProblemIdObject<I, ?>) p);
				}
				for (IProblemIdObject<?, ?> p : this.pendingSevereWarnings) {
					severeWarnings.add((IProblemIdObject<I, ?>) p);
				}
				for (IProblemIdObject<?, ?> p : this.pendingWarnings) {
					warnings.add((IProblemIdObject<I, ?>) p);
				}
				this.pendingErrors.clear();
				this.pendingSevereWarnings.clear();
				this.pendingWarnings.clear();
				this.pendingProblemType = null;
			}
			// The error dialog runs when there are errors, or when the degree says the action
			// cannot fully proceed, even if the error list is empty.
			if (!errors.isEmpty() ||
					actionResult.getProblemDegree() == IResultReport.ProblemDegree.CannotProceed ||
					actionResult.getProblemDegree() == IResultReport.ProblemDegree.CanProceedWithRemaining) {

				final String errorMessage;
				if (actionResult.getGeneralMessage() != null && actionResult.getGeneralMessage().getErrorMessage() != null) {
					errorMessage = actionResult.getGeneralMessage().getErrorMessage();
				} else {
					errorMessage = "There are error(s)";
				}
				IProblemsContainer.IResult<I> result = showErrorDialog(errorMessage, (Collection) errors, problemIdObjectType);
				final Collection<I> excludedIds = result.getExcludedIds();
				final Collection<I> errorIds = new HashSet<I>();
				for (IProblemIdObject<I, ?> p : errors) {
					errorIds.add(p.getId());
				}
				// Proceeding keeps the output minus the excluded items; declining drops the output
				// and redirects the report to Stay.
				lastOutput = result.proceed() ? (Out) lastOutput.removeExcluded(excludedIds) : null;
				if (!result.proceed()) {
					actionResult = withStayDirection(actionResult);
				}
				// Every shown error is removed from the report, while severe warnings and warnings
				// lose only the excluded ids. The local warning collections are trimmed too, so
				// later dialogs skip the excluded items.
				actionResult = ProblemReport.removeWarnings(ProblemReport.removeSevereWarnings(
						ProblemReport.removeErrors(actionResult, errorIds), excludedIds), excludedIds);
				VProblemConfirmationDialog.removeExcluded(excludedIds,
						(Collection<IProblemIdObject<I, ?>>) (Collection) severeWarnings,
						(Collection<IProblemIdObject<I, ?>>) (Collection) warnings);

				final IResultReport.ProblemDegree problemDegree = actionResult.getProblemDegree();
				// Reads as CannotProceed, or CanProceedWithRemaining and declined; either returns
				// at once with a Stop direction and skips the warning dialogs. Example: with
				// CanProceedWithRemaining and the user proceeding, the warning dialogs still
				// follow.
				if (problemDegree == IResultReport.ProblemDegree.CannotProceed ||
						problemDegree == IResultReport.ProblemDegree.CanProceedWithRemaining && !result.proceed()) {
					return new Pair<IResultReport, Out>(
							ProblemReport.redirect(actionResult, toStopDirection(actionResult.getFurtherDirection())), lastOutput);
				}
			}
			if (!severeWarnings.isEmpty()) {
				IProblemsContainer.IResult<I> result = showWarningDialog(
						true, generalWarningMessage(actionResult, true), (Collection) severeWarnings, problemIdObjectType);
				final Collection<I> excludedIds = result.getExcludedIds();
				final Collection<I> severeWarningIds = new HashSet<I>();
				for (IProblemIdObject<I, ?> p : severeWarnings) {
					severeWarningIds.add(p.getId());
				}
				// Output is kept only if the user proceeds and an earlier dialog has not already
				// dropped it.
				lastOutput = result.proceed() && lastOutput != null ? (Out) lastOutput.removeExcluded(excludedIds) : null;
				if (!result.proceed()) {
					actionResult = withStayDirection(actionResult);
				}
				actionResult = ProblemReport.removeWarnings(ProblemReport.removeSevereWarnings(actionResult, severeWarningIds), excludedIds);
				VProblemConfirmationDialog.removeExcluded(excludedIds, (Collection<IProblemIdObject<I, ?>>) (Collection) warnings);
			}
			// A NoErrors degree shows the plain warning dialog even when the warning list is
			// empty.
			if (!warnings.isEmpty() ||
					actionResult.getProblemDegree() == IResultReport.ProblemDegree.NoErrors) {
				IProblemsContainer.IResult<I> result = showWarningDialog(
						false, generalWarningMessage(actionResult, false), (Collection) warnings, problemIdObjectType);
				final Collection<I> excludedIds = result.getExcludedIds();
				final Collection<I> warningIds = new HashSet<I>();
				for (IProblemIdObject<I, ?> p : warnings) {
					warningIds.add(p.getId());
				}
				lastOutput = result.proceed() && lastOutput != null ? (Out) lastOutput.removeExcluded(excludedIds) : null;
				if (!result.proceed()) {
					actionResult = withStayDirection(actionResult);
				}
				actionResult = ProblemReport.removeWarnings(actionResult, warningIds);
			}
		} else {
			// Buffered until a later report asks for display; the type is recorded so that a
			// mismatch can be detected.
			this.pendingErrors.addAll((Collection) errors);
			this.pendingSevereWarnings.addAll((Collection) severeWarnings);
			this.pendingWarnings.addAll((Collection) warnings);
			this.pendingProblemType = problemIdObjectType;
		}
		return new Pair<IResultReport, Out>(actionResult, lastOutput);
	}

	private static String generalWarningMessage(IResultReport actionResult, boolean severe) {
		String warningMessage;
		if (actionResult.getGeneralMessage() != null && actionResult.getGeneralMessage().getWarningMessage() != null) {
			warningMessage = actionResult.getGeneralMessage().getWarningMessage();
		} else {
			warningMessage = "There are" + (severe ? " severe " : " ") + "warnings(s)";
		}
		return warningMessage;
	}

	private static <I, T extends IProblemIdObject<I, V>, V> IProblemsContainer.IResult<I> showErrorDialog(
			String errorMessage, Collection<IProblemIdObject<I,?>> problems, String problemIdObjectType) {
		// The dialog is parented to the active window; result() tells whether to proceed and which
		// ids were excluded.
		final IProblemsContainer problemsContainer = VProblemConfirmationDialog.error(
				FrameManagerRegistry.getInstance().getActiveWindow(), errorMessage, problemIdObjectType);
		for (IProblemIdObject<I, ?> problem : problems) {
			problemsContainer.addProblem(problem);
		}
		return problemsContainer.result();
	}

	private static <I, T extends IProblemIdObject<I, V>, V> IProblemsContainer.IResult<I> showWarningDialog(
			boolean isSevere, String waringMessage, Collection<IProblemIdObject<I,?>> problems, String problemIdObjectType) {
		final IProblemsContainer problemsContainer;
		final String dialogTitle = null;
		final boolean problemTypeAutoDetectedByProblemRecords = true;
		final Window activeWindow = FrameManagerRegistry.getInstance().getActiveWindow();
		if (isSevere) {
			problemsContainer = VProblemConfirmationDialog.severeWarning(
					activeWindow, dialogTitle, waringMessage, problemIdObjectType, problemTypeAutoDetectedByProblemRecords);
		} else {
			problemsContainer = VProblemConfirmationDialog.warning(
					activeWindow, dialogTitle, waringMessage, problemIdObjectType, problemTypeAutoDetectedByProblemRecords);
		}
		for (IProblemIdObject<I, ?> problem : problems) {
			problemsContainer.addProblem(problem);
		}
		return problemsContainer.result();
	}


	private static IResultReport withStayDirection(IResultReport actionResult) {
		return ProblemReport.redirect(actionResult, FlowDirection.STAY);
	}

	/**
	 * Keeps Stay as it is and turns every other direction into Stop; both end the run, and the
	 * custom id is carried over.
	 */
	private static IFlowDirection toStopDirection(IFlowDirection rd) {
		final IFlowDirection.Direction direction;
		final IFlowDirection.Direction originalDirection = rd.getDirection();
		if (originalDirection == IFlowDirection.Direction.Stay) {
			direction = IFlowDirection.Direction.Stay;
		} else {
			direction = IFlowDirection.Direction.Stop;
		}
		return new FlowDirection(direction, rd.getCustomStepId());
	}

	/**
	 * Covers three cases. A step with a message gets a fresh dialog and wait cursor when there is
	 * no dialog yet or its view component differs from the one holding the cursor. A step with a
	 * message re-shows a hidden dialog with its text. A step without a message hides a visible
	 * dialog.
	 */
	private void updateSplashWaiter() {
		final String splashWaiterDialogMessage = this.currentStep.getSplashWaiterDialogMessage();
		if (splashWaiterDialogMessage != null &&
				(this.splashDialog == null || !UtilityFunctions.eq(this.currentComponent, this.cursorComponent))) {
			if (this.splashDialog != null) {
				this.splashDialog.dispose();
				if (this.cursorComponent != null) {
					this.cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
			this.cursorComponent = this.currentComponent;
			if (this.currentComponent != null) {
				this.currentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			this.splashDialog = createSplashDialog(viewComponentOf(this.currentStep));
			this.splashDialog.setWaitText(splashWaiterDialogMessage);
			this.splashDialog.setVisible(true);
		} else if (splashWaiterDialogMessage != null && !this.splashDialog.isVisible()) {
			if (this.currentComponent != null) {
				this.currentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			this.splashDialog.setWaitText(splashWaiterDialogMessage);
			this.splashDialog.setVisible(true);
		} else if (splashWaiterDialogMessage == null && this.splashDialog != null && this.splashDialog.isVisible()) {
			// The default cursor is restored only when both components are present.
			if (this.currentComponent != null && this.cursorComponent != null) {
				this.cursorComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			this.splashDialog.setVisible(false);
		}
	}

	/**
	 * The dialog is owned by the dialog that contains the component, or has no owner when the step
	 * has no view component, and it stays on top.
	 */
	private static VSplashWaiter.SplashDialog createSplashDialog(Component component) {
		Dialog parentDialog = null;
		if (component != null) {
			parentDialog = VUtilityFunctions.getParentDialog(component);
		}
		VSplashWaiter.SplashDialog splashDialog = new VSplashWaiter.SplashDialog(parentDialog, "Initializing...");
		splashDialog.setAlwaysOnTop(true);
		return splashDialog;
	}

	/**
	 * Only GUI steps have a view component; other steps give null, which the splash logic treats
	 * as having no cursor target.
	 */
	private static Component viewComponentOf(IActionStep step) {
		return step instanceof IGuiActionStep ? ((IGuiActionStep<?,?>)step).getViewComponent() : null;
	}
}
