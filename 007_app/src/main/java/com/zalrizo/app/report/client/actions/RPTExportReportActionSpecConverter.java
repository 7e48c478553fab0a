package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * This class provides an ability to convert specification of the export report action
 * into a string and back.
 */
public class RPTExportReportActionSpecConverter implements IActionSpecConverter {
  /**
   * A name of the attribute that keeps the template name.
   */
  public static final String TEMPLATE_NAME = "templateName";

  /**
   * A name of the attribute that keeps value of the property.
   */
  public static final String SHOW_PARAMS_EDITOR  = "showParameters";

  /**
   * A name of the attribute that keeps value of the property.
   */
  public static final String SHOW_FILE_CHOOSER = "showFileChooser";

  /**
   * A name of the attribute that keeps value of the property.
   */
  public static final String OPEN_EXPORTED         = "openExported";

  /**
   * A name of the element that keeps data of the parameters.
   */
  public static final String PARAMETERS_ELEMENT = "Parameters";

  /**
   * A name of the element that keeps data of the specific parameter.
   */
  public static final String PARAMETER_ELEMENT = "Parameter";

  /**
   * A name of the attribute that keeps the parameter name.
   */
  public static final String PARAMETER_NAME = "name";

  /**
   * A name of the attribute that keeps the parameter value.
   */
  public static final String PARAMETER_VALUE = "value";

  /**
   * @see com.zalrizo.view.action.IActionSpecConverter#getSpecClass()
   */
  public Class getSpecClass() {
    return RPTExportReportActionSpec.class;
  }

  /**
   * @see com.zalrizo.view.action.IActionSpecConverter#specToString(com.zalrizo.view.action.IActionSpec)
   */
  public String specToString(IActionSpec spec) {
    // Only this spec type can be written; anything else, null included, is rejected.
    if (!(spec instanceof RPTExportReportActionSpec)) {
      throw new IllegalArgumentException("Specification must be "
          + getSpecClass());
    }

    RPTExportReportActionSpec reportSpec = (RPTExportReportActionSpec) spec;

    XMLData data = new XMLData();
    data.setAttributeValue(TEMPLATE_NAME,
        reportSpec.getTemplateName());
    // showParams and openExported are written only when true; stringToSpec reads a missing
    // attribute as false, so the round trip keeps them.
    if (reportSpec.isShowParams()) {
      data.setAttributeValue(SHOW_PARAMS_EDITOR,
          reportSpec.isShowParams());
    }
    if (reportSpec.isOpenExported()) {
      data.setAttributeValue(OPEN_EXPORTED,
          reportSpec.isOpenExported());
    }
    // Always written, because a missing attribute is read back as true, so a false value must be
    // stored explicitly.
    data.setAttributeValue(SHOW_FILE_CHOOSER,
        reportSpec.isShowFileChooser());

    IParametersContainer params = reportSpec.getParameters();
    if (params != null) {
      String[] names = params.getAllParameterNames();
      // The Parameters element is added only when there is at least one name; without it
      // stringToSpec yields an empty container.
      if (names != null && names.length > 0) {
        XMLData parametersXML = new XMLData();
        parametersXML.setDocumentRoot(data.createNewElement(PARAMETERS_ELEMENT));
        for (String name : names) {
          XMLData item = new XMLData(parametersXML.createNewElement(PARAMETER_ELEMENT));
          item.setAttributeValue(PARAMETER_NAME, name);

          Value value = params.getParameterValue(name);
          // Null or blank values are left out and read back as an empty string, so a value of "  "
          // returns as "".
          if (value != null && value.stringValue().trim().length() > 0) {
            item.setAttributeValue(PARAMETER_VALUE, value.stringValue());
          }

          parametersXML.addData(item);
        }
        data.addData(parametersXML);
      }
    }

    return data.stringValue();
  }

  /**
   * @see com.zalrizo.view.action.IActionSpecConverter#stringToSpec(java.lang.String)
   */
  public IActionSpec stringToSpec(String stringSpec) {
    if (stringSpec == null) {
      throw new IllegalArgumentException(
          "Null cannot be converted to the specification");
    }

    XMLData data = XMLData.valueOf(stringSpec);
    String templateName = data.getAttributeStringValue(TEMPLATE_NAME);
    boolean showParams = data.getAttributeBooleanValue(SHOW_PARAMS_EDITOR, false);
    boolean openExported = data.getAttributeBooleanValue(OPEN_EXPORTED, false);
    boolean showFileChooser = data.getAttributeBooleanValue(SHOW_FILE_CHOOSER, true);

    XMLData parametersData = data.getDocumentPart(PARAMETERS_ELEMENT);
    // Starts empty so the spec never carries null parameters, even when the Parameters element is
    // absent.
    ParametersContainer pc = new ParametersContainer(
        EmptyArrays.STRING_ARRAY, EmptyArrays.VALUE_ARRAY);
    if (parametersData != null) {
      XMLData[] items = parametersData.getChildrenByTagName(PARAMETER_ELEMENT);
      String[] names = new String[items.length];
      Value[] values = new Value[items.length];
      for (int i = 0; i < items.length; i++) {
        names[i] = items[i].getAttributeStringValue(PARAMETER_NAME);
        // Values are kept as text only, so each comes back as a string-valued Value.
        String value = items[i].getAttributeStringValue(PARAMETER_VALUE, "");
        values[i] = new Value();
        values[i].setValue(value);
      }
      pc = new ParametersContainer(names, values);
    }

    return new RPTExportReportActionSpec(templateName,
        pc, showParams, openExported, showFileChooser);
  }
}
