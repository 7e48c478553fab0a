package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * This class contains specification of the action for the exporting the report.
 */
public class RPTExportReportActionSpec extends AbstractActionSpec {
  private String           templateName;

  private boolean          showParams;

  private boolean          openExported;

  private ParametersContainer parameters;

  private boolean          showFileChooser;

  /**
   * Constructs the action specification with given template name, parameters and some flags.
   * @param templateName - the template name.
   * @param params - the report parameters
   * @param showParams - {@code true} when parameters editor must be shown allowing to modify the report parameters, {@code false} otherwise.
   * @param openExported - {@code true} when exported report document must be opened after exporting report, {@code false} otherwise.
   * @param showFileChooser - {@code true} when 'save as' dialog should be shown, {@code false} - otherwise.
   */
  public RPTExportReportActionSpec(String templateName,
      IParametersContainer params, boolean showParams, boolean openExported,
      boolean showFileChooser) {
    this.templateName = templateName;
    // The parameters must be a ParametersContainer or null; any other IParametersContainer
    // implementation makes this cast throw ClassCastException.
    this.parameters = (ParametersContainer) params;
    this.showParams = showParams;
    this.openExported = openExported;
    this.showFileChooser = showFileChooser;
  }

  /**
   * @return The property value.
   */
  public String getTemplateName() {
    return templateName;
  }

  /**
   * @return The property value.
   */
  public IParametersContainer getParameters() {
    return parameters;
  }

  /**
   * @return The property value.
   */
  public boolean isShowParams() {
    return showParams;
  }

  /**
   * @return The property value.
   */
  public boolean isOpenExported() {
    return openExported;
  }

  /**
   * @return The property value.
   */
  public boolean isShowFileChooser() {
    return showFileChooser;
  }

  /**
   * @see com.zalrizo.view.action.IActionSpec#equalsTo(com.zalrizo.view.action.IActionSpec)
   */
  public boolean equalsTo(IActionSpec spec) {
    if (!super.equalsTo(spec)) {
      return false;
    }
    // Reached only once the base comparison has passed; the cast still requires spec to be an
    // RPTExportReportActionSpec.
    RPTExportReportActionSpec s = (RPTExportReportActionSpec) spec;
    // A null template name or null parameters make this spec unequal to every spec, including one
    // with the same nulls.
    return templateName != null && templateName.equals(s.templateName)
        && this.parameters != null
        && this.parameters.equals(s.parameters) && showParams == s.showParams
        && this.openExported == s.openExported
        && this.showFileChooser == s.showFileChooser;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Lists parameter names only, not their values, and expects the parameters to be set.
    return "Export report action specification: [template = " + templateName
        + "]" + " parameters: "
        + UtilityFunctions.objectArrayToString(getParameters().getAllParameterNames());
  }
}
