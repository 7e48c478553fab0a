/*
 * Extends the generic parameters editor so that template parameters marked hidden are kept aside
 * and not shown, yet are still returned with the visible ones. The two-argument setParameters
 * splits the values, the inherited editor shows only the visible part, and getParameters merges
 * the hidden part back in.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VParametersEditor;

import java.util.ArrayList;
import java.util.List;

class RPTExportTemplateParametersEditor extends VParametersEditor {
  private static final long    serialVersionUID = 1L;

  /**
   * Hidden parameters from the last two-argument setParameters call, or null when there were none
   * or the public setParameters was used.
   */
  private IParametersContainer hiddenParameters;

  public RPTExportTemplateParametersEditor(IFieldsMetaData fieldsMetaData) {
    super(fieldsMetaData);
  }

  /**
   * @see com.zalrizo.app.report.client.actions.RPTExportTemplateParametersEditor#setParameters(com.zalrizo.util.IParametersContainer)
   */
  void setParameters(IParametersContainer params,
      IRPTExportTemplateParameter[] parameters) {
    List visibleParamNames = new ArrayList();
    List visibleParamValues = new ArrayList();
    List hiddenParamNames = new ArrayList();
    List hiddenParamValues = new ArrayList();
    // Each template parameter starts with its default value when it has one, else an empty value.
    for (IRPTExportTemplateParameter parameter : parameters) {
      if (parameter.isHidden()) {
        hiddenParamNames.add(parameter.getParameterName());
        hiddenParamValues.add(parameter.isDefaultValue()?parameter.getDefaultValue():Value.valueOf(""));
      } else {
        visibleParamNames.add(parameter.getParameterName());
        visibleParamValues.add(parameter.isDefaultValue()?parameter.getDefaultValue():Value.valueOf(""));
      }
    }
    // Container values override hidden defaults by name; names that are not hidden are appended to
    // the visible list. Example: hidden A defaulting to 1, visible B without a default, and a
    // container with A=5 and C=7 give hidden {A=5} and visible {B="", C=7}.
    if (params != null) {
      for (String paramName : params.getAllParameterNames()) {
        Value paramValue = params.getParameterValue(paramName);
        int ix = hiddenParamNames.indexOf(paramName);
        if (ix >= 0) { //we should replace with value from params
          hiddenParamValues.set(ix, paramValue);
        } else {
          visibleParamNames.add(paramName);
          visibleParamValues.add(paramValue);
        }
      }
    }
    if (!hiddenParamNames.isEmpty()) {
      hiddenParameters = new ParametersContainer(
          (String[])hiddenParamNames.toArray(new String[hiddenParamNames.size()]),
          (Value[])hiddenParamValues.toArray(new Value[hiddenParamValues.size()])
      );
    } else {
      hiddenParameters = null;
    }
    super.setParameters(new ParametersContainer(
        (String[])visibleParamNames.toArray(new String[visibleParamNames.size()]),
        (Value[])visibleParamValues.toArray(new Value[visibleParamValues.size()])
    ));
  }

  /**
   * @see com.zalrizo.view.VParametersEditor#setParameters(com.zalrizo.util.IParametersContainer)
   */
  @Override
  public void setParameters(IParametersContainer container) {
    // Clearing the hidden part keeps values from an earlier template out of later getParameters
    // results.
    hiddenParameters = null;
    super.setParameters(container);
  }

  /**
   * @see com.zalrizo.view.VParametersEditor#getParameters()
   */
  @Override
  public IParametersContainer getParameters() {
    IParametersContainer resultParameters = super.getParameters();
    if (hiddenParameters != null) {
      resultParameters = ParametersContainer.mergeParameters(resultParameters, hiddenParameters);
    }
    return resultParameters;
  }
}
