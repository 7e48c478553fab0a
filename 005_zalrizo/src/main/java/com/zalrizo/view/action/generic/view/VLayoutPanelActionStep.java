/*
 * A GUI action step that shows a modal dialog built from a designer layout, lets the user edit
 * fields, and turns the result into an output context and a result report. process prepares the
 * input through a subclass hook, builds the dialog, wires OK and Cancel and a field-change
 * listener, fills the inner fields panel, and then shows the dialog. The button listeners run
 * while the dialog is open and write the shared fields pressedButtonId, resultContext and
 * resultReport, which process reads once setVisible(true) returns. Subclasses supply the three
 * data hooks, and the trailing operation and result reporter are injected through setters before
 * process runs.
 */
package com.zalrizo.view.action.generic.view;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.action.generic.AbstractActionStep;
import com.zalrizo.view.action.generic.CompoundResultReportFactory;
import com.zalrizo.view.action.generic.FlowDirection;
import com.zalrizo.view.action.generic.IFlowDirection;
import com.zalrizo.view.action.generic.IGenericActionContext;
import com.zalrizo.view.action.generic.IGuiActionStep;
import com.zalrizo.view.action.generic.IOperation;
import com.zalrizo.view.action.generic.IResultReport;
import com.zalrizo.view.action.generic.IResultReporter;
import com.zalrizo.view.action.generic.ISpecProvider;
import com.zalrizo.view.action.generic.ProblemReport;
import com.zalrizo.view.action.generic.SequentialResultReportFactory;
import com.zalrizo.view.action.generic.SuccessReport;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.FieldLayoutFromFileSource;
import com.zalrizo.view.util.designer.VCustomLayoutPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;

/**
 * In is the incoming context, GuiResult is what the panel edits produce, and Out is what the
 * trailing operation produces from GuiResult.
 */
public abstract class VLayoutPanelActionStep<In extends IGenericActionContext, GuiResult extends IGenericActionContext, Out extends IGenericActionContext>
    extends AbstractActionStep implements
    IGuiActionStep<GuiResult, Out>,
    IOperation<In, Out> {
  public static final String LAYOUT_CONFIG_RESOURCE = "directory://ElTrader/TMS/Common/Actions/Generic/Infra/PanelEditorLayout.xml";
  /**
   * These ids must match components in the layout resource; addDialogButton leaves a button
   * unwired and logs an error unless exactly one component matches.
   */
  public static final String OK_BUTTON_ID = "Button";
  public static final String CANCEL_BUTTON_ID = "Button-1";
  public static final String LAYOUT_PANEL_ID = "LayoutPanel";

  /**
   * Static and shared by every instance; it merges the GUI validation report with the trailing
   * operation's report.
   */
  private static final CompoundResultReportFactory resultReportFactory =
      new SequentialResultReportFactory();

  /**
   * Operation to perform on the changes applied from the layout panel.
   */
  private IOperation<GuiResult, Out> trailingOperation;
  /**
   * Reporter of result to operate with them.
   */
  private IResultReporter<Out> resultReporter;
  /**
   * Set once the dialog has been shown and closed.
   */
  private boolean active = false;
  /**
   * Id of the last pressed proceed button.
   */
  private String pressedButtonId = null;
  /**
   * Set by the proceed listener or replaced by the result reporter, then returned by process after
   * the dialog closes.
   */
  private Out resultContext;
  /**
   * Starts each run as SuccessReport; Cancel redirects it to STOP and a proceed press replaces it.
   */
  private IResultReport resultReport;

  public VLayoutPanelActionStep() {
    super();
  }

  public VLayoutPanelActionStep(String stepId) {
    super(stepId);
  }

  @Override
  public Component getViewComponent() {
    // There is no embedded view, because the step opens its own dialog inside process.
    return null;
  }

  @Override
  public Pair<Out, IResultReport> process(In context, ISpecProvider specSource) {
    // The prepared context replaces the argument, so the button listeners and the initial data
    // pass both use the prepared version.
    context = prepareDataForGui(context);

    // Resetting these makes isStopRequested reflect only the presses made during this run.
    active = false;
    pressedButtonId = null;

    final String dialogTitle = "Test dialog";
    final VCustomLayoutPanel panel = new VCustomLayoutPanel();
    panel.setFieldsMetaData(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
    panel.setLayoutConfigResource(LAYOUT_CONFIG_RESOURCE);
    // The inner fields panel is the component with LAYOUT_PANEL_ID; if the layout has none, next()
    // throws NoSuchElementException.
    final VCustomLayoutPanel fieldsPanel = (VCustomLayoutPanel) panel
        .getDesignerHelper().getAWTComponents(null, LAYOUT_PANEL_ID).iterator()
        .next();
    // The third argument makes the dialog modal, and process reads the listener results only after
    // setVisible(true) returns.
    final VDialog dlg = new VDialog(VFrame.getTopmostFrame(), dialogTitle, true);
    dlg.setContentPane(panel);
    // Only the OK button becomes the dialog's default button.
    addDialogButton(
        panel, fieldsPanel, dlg, OK_BUTTON_ID, context, specSource, true);
    addDialogButton(
        panel, fieldsPanel, dlg, CANCEL_BUTTON_ID, context, specSource, false);

    // setup data for window
    panel.getDesignerHelper().setComponentPropertyValue(null, LAYOUT_PANEL_ID,
        "Fields MetaData",
        MetaDataRegistry.getInstance().getMetaData("Portfolio table report fields")
            .getFieldsMetaData());
    panel.getDesignerHelper().setComponentPropertyValue(null, LAYOUT_PANEL_ID,
        "FieldLayout",
        new FieldLayoutFromFileSource(
            "directory://ElTrader/TMS/Common/Actions/Generic/MarketTarget/DemoLayout.xml"));
    // Each field edit reruns that field's OnFieldChanged rules through DefaulterInvoker.
    fieldsPanel.addFieldChangedListener(new DefaulterInvoker(fieldsPanel));
    passInitialDataToLayoutPanel(context, specSource, fieldsPanel);
    try {
      // A failure in the editing-started rules is logged and shown, and the dialog still opens.
      fieldsPanel.invokeEditingStarted();
    } catch (DefaulterException ex) {
      logAndShowError(fieldsPanel, "Error invoking OnEditingStarted rules.\n",
          ex);
    }

    resultReport = SuccessReport.INSTANCE;
    dlg.setVisible(true);
    // active turns true only after the dialog has closed, so the stop check below treats the run
    // as finished.
    active = true;
    System.out
        .println("-DLTEMP- VLayoutPanelActionStep.process----------------------------AFTER");
    // Closing the window without pressing OK leaves pressedButtonId null, so isStopRequested is
    // true and the report is redirected to STOP. After OK, pressedButtonId is the OK id and the
    // listener's report is returned unchanged.
    return new Pair<Out, IResultReport>(
        resultContext,
        isStopRequested() ? ProblemReport.redirect(resultReport, FlowDirection.STOP)
            : resultReport);
  }

  @Override
  public long getTimeOut() {
    return 0;
  }

  @Override
  public void setTrailingOperation(IOperation<GuiResult, Out> trailingOperation) {
    this.trailingOperation = trailingOperation;
  }

  @Override
  public void setResultReporter(IResultReporter<Out> resultReporter) {
    this.resultReporter = resultReporter;
  }

  /**
   * Prepares context data to be transferred to the GUI. It can be used to delete
   * unnecessary fields that are not required for the GUI.
   * 
   * @param context
   *          context to transform.
   * @return transformed context.
   */
  protected abstract In prepareDataForGui(In context);

  /**
   * Performs all necessary magic to pass data to the layout panel, including
   * cloning it if necessary.
   * 
   * @param context
   *          source of initial data.
   * @param specSource
   *          source of specifications.
   * @param layoutPanel
   *          layout panel to populate with data.
   */
  protected abstract void passInitialDataToLayoutPanel(In context,
      ISpecProvider specSource, VCustomLayoutPanel layoutPanel);

  /**
   * Merges changes from the layout panel with respect to the initial data
   * <code>context</code> and source of specifications.
   * 
   * @param context
   *          used as source of initial data.
   * @param specSource
   *          source of specifications.
   * @param layoutPanel
   *          layout panel to get data from.
   * @return context with changes from GUI.
   */
  protected abstract GuiResult applyChangesFromLayoutPanel(In context,
      ISpecProvider specSource, VCustomLayoutPanel layoutPanel);

  /**
   * Looks up the component by id, casts it to JButton, and attaches a proceed listener for OK or a
   * cancel listener otherwise. A lookup that finds zero or several components only logs an error.
   */
  private void addDialogButton(final VCustomLayoutPanel panel,
      final VCustomLayoutPanel fieldsPanel, final VDialog dlg,
      String buttonId, In context, ISpecProvider specSource, boolean isOkButton) {
    Collection<Component> buttons = panel.getDesignerHelper().getAWTComponents(
        null, buttonId);
    if (buttons.size() == 1) {
      JButton button = (JButton) buttons.iterator().next();
      if (isOkButton) {
        dlg.setDefaultButton(button);
      }
      button.addActionListener(isOkButton ? new DialogProceedButtonListener(
          dlg, buttonId, context, specSource, fieldsPanel)
          : new DialogCancelButtonListener(dlg));
    } else {
      GlobalSystem.getLogFacility().error().write(
          getClass().getSimpleName() + ": found " + buttons.size()
              + " buttons for '" + buttonId + "' component id");
    }
  }

  private boolean isAwaitingButton() {
    return active && pressedButtonId == null;
  }

  private boolean isStopRequested() {
    // For example, active true with pressedButtonId null makes isAwaitingButton true, so the
    // pressedButtonId.equals call is skipped and cannot throw.
    return active
        && (isAwaitingButton() || pressedButtonId
            .equals(CANCEL_BUTTON_ID));
  }

  /**
   * The message gets the exception message appended, or the exception class name when that message
   * is null or empty, before it is shown to the user.
   */
  private static void logAndShowError(Component comp, String message,
      Exception ex) {
    GlobalSystem.getLogFacility().error().write(message);
    GlobalSystem.getLogFacility().error().write(ex);
    message += (ex.getMessage() != null) && !ex.getMessage().isEmpty() ? ex
        .getMessage() : ex.getClass().getName();
    VMessagingFacility.showErrorMessageEDT(comp, message);
  }

  private class DialogCancelButtonListener implements ActionListener {
    private final VDialog dlg;

    public DialogCancelButtonListener(VDialog dlg) {
      this.dlg = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // pressedButtonId stays null here, so isStopRequested also reports a stop after the dialog
      // closes.
      resultReport = ProblemReport.redirect(resultReport, FlowDirection.STOP);
      dlg.setVisible(false);
    }
  }

  /**
   * Closes dialog and applies changes from it to the context and invokes
   * trailing operation if necessary.
   */
  private class DialogProceedButtonListener implements ActionListener {
    private final VDialog dlg;
    private final String buttonId;
    private final In context;
    private final ISpecProvider specSource;
    private final VCustomLayoutPanel fieldsPanel;

    public DialogProceedButtonListener(VDialog dlg,
        String buttonId, In context, ISpecProvider specSource,
        VCustomLayoutPanel fieldsPanel) {
      this.dlg = dlg;
      this.buttonId = buttonId;
      this.context = context;
      this.specSource = specSource;
      this.fieldsPanel = fieldsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // This is recorded before validation, so a later window close after a Stay result is not
      // treated as a stop.
      pressedButtonId = buttonId;
      Collection<String> warnings = new ArrayList<String>();
      Collection<String> errors = new ArrayList<String>();
      // Each call can raise only one exception, so at most one warning or one error is collected.
      try {
        fieldsPanel.invokeEditingFinished();
      } catch (DefaulterValidationException ex) {
        if (ex.isWarning()) {
          warnings.add(ex.getMessage());
        } else {
          errors.add(ex.getMessage());
        }
      } catch (DefaulterException ex) {
        logAndShowError(fieldsPanel,
            "Error invoking OnEditingFinished rules.\n", ex);
      }

      // Changes are applied even when validation produced errors; the report below carries those
      // errors.
      GuiResult contextWithChanges = applyChangesFromLayoutPanel(context,
          specSource, fieldsPanel);

      // initialize with GUI validation messages
      IResultReport report = ProblemReport.ofGuiWarningsAndErrors(
          getGeneralMessage(!errors.isEmpty(), !warnings.isEmpty()), warnings,
          errors);
      // The trailing operation runs inside this listener while the dialog is still visible. Its
      // report is switched to GUI mode and then merged after the validation report.
      if (trailingOperation != null) {
        GlobalSystem.getLogFacility().debug().write("GUI step '" + getId()
            + "' begins executing trailing operation while gialog is still visible.");
        Pair<Out, IResultReport> trailingResult = trailingOperation.process(
            contextWithChanges, specSource);
        resultContext = trailingResult.getFirst();
        report = resultReportFactory.createResultReport(report,
            ProblemReport.toGuiMode(trailingResult.getSecond()));
        GlobalSystem.getLogFacility().debug().write("GUI step '" + getId()
            + "' has finished executing trailing operation while gialog is still visible.");
      } else {
        // Without a trailing operation, the GuiResult object must itself be an Out at runtime,
        // because this unchecked cast is not checked here.
        resultContext = (Out) contextWithChanges;
      }
      resultReport = report;
      GlobalSystem.getLogFacility().debug().write("GUI step '" + getId()
          + "' results: problem degree=" + resultReport.getProblemDegree()
          + "; dir=" + resultReport.getFurtherDirection() + "; must report="
          + resultReport.mustReportProblemsAfterStepFinishes() + ".");
      // The reporter is called only when the report asks for it and has problems, and
      // resultReporter must be set by then. It may replace both the report and the context.
      if (resultReport.mustReportProblemsAfterStepFinishes()
          && resultReport.getProblemDegree() != IResultReport.ProblemDegree.NoProblems) {
        Pair<IResultReport, Out> reportingResults = resultReporter
            .reportResults(resultReport, resultContext);
        resultReport = reportingResults.getFirst();
        resultContext = reportingResults.getSecond();
      }
      // A Stay direction keeps the dialog open, so the user can correct the fields and press OK
      // again.
      if (resultReport.getFurtherDirection().getDirection() != IFlowDirection.Direction.Stay) {
        dlg.setVisible(false);
      }
    }
  }

  /**
   * Every event must be a FieldChangedEventWithFieldName, or the casts below throw
   * ClassCastException. Rule failures are logged and shown to the user, and do not stop the edit.
   */
  private static class DefaulterInvoker implements IFieldChangedListener {
    private final VCustomLayoutPanel fieldsPanel;

    public DefaulterInvoker(VCustomLayoutPanel fieldsPanel) {
      this.fieldsPanel = fieldsPanel;
    }

    @Override
    public void fieldValueChanged(FieldChangedEvent event) {
      try {
        fieldsPanel
            .invokeFieldChanged(((FieldChangedEventWithFieldName) event)
                .getFieldName());
      } catch (DefaulterException ex) {
        String message = "Error invoking "
            + ((FieldChangedEventWithFieldName) event).getFieldName()
            + "-OnFieldChanged rules.\n";
        VLayoutPanelActionStep.logAndShowError(fieldsPanel, message, ex);
      }
    }
  }
}
