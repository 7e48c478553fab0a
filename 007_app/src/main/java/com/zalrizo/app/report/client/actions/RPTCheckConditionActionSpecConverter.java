/*
 * Converts a condition-check spec to and from an XML attribute string, with one attribute per spec
 * field.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * Converter for action spec {@link RPTCheckConditionActionSpec}
 *
 */
public class RPTCheckConditionActionSpecConverter implements IActionSpecConverter<RPTCheckConditionActionSpec>
{
  private static final String conditionKey = "condition";
  private static final String singleSelectionKey = "singleSelection";
  private static final String showErrorMessageKey = "showErrorMessage";
  private static final String errorMessageKey = "errorMessage";

  public Class<RPTCheckConditionActionSpec> getSpecClass()
  {
    return RPTCheckConditionActionSpec.class;
  }

  public String specToString(RPTCheckConditionActionSpec spec)
  {
    XMLData data = new XMLData();

    data.setAttributeValue(conditionKey, spec.getCondition());
    data.setAttributeValue(singleSelectionKey, spec.isSingleSelection());
    data.setAttributeValue(showErrorMessageKey, spec.isShowErrorMessage());

    // The message attribute is written only when it is non-null, so reading the string back yields
    // null again.
    String errorMsg = spec.getErrorMessage();
    if( errorMsg != null )
    {
      data.setAttributeValue(errorMessageKey, errorMsg);
    }

    return data.stringValue();
  }

  /**
   * A null string throws BadConfigInfoException. Missing attributes default to an empty condition,
   * false for both flags, and a null message.
   */
  public RPTCheckConditionActionSpec stringToSpec(String spec)
  {
    if( spec == null )
      throw new BadConfigInfoException();

    XMLData data = XMLData.valueOf(spec);

    String condition = data.getAttributeStringValue(conditionKey, "");
    boolean singleSelection = data.getAttributeBooleanValue(singleSelectionKey, false);
    boolean showErrorMessage = data.getAttributeBooleanValue(showErrorMessageKey, false);

    String errorMessage = data.getAttributeStringValue(errorMessageKey, null);
    // A spec that asks for a message without supplying one only triggers a warning. It is still
    // built, with a null message.
    if( showErrorMessage && errorMessage == null )
    {
      GlobalSystem.getLogFacility().warning().write("Attribute '" + errorMessageKey + "' is not specified:\n" + spec);
    }

    return new RPTCheckConditionActionSpec(condition, singleSelection, showErrorMessage, errorMessage);
  }
}
