/*
 * Value object for the condition-check action's settings: the condition text, the single-selection
 * rule, whether to show an error message, and the message itself. All four fields are final and
 * set once in the constructor.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * Specification of boolean expression checking handler for active record(s).
 *
 */
public class RPTCheckConditionActionSpec extends AbstractActionSpec
{
  private final String condition;
  private final boolean singleSelection;
  private final boolean showErrorMessage;
  private final String errorMessage;

  public RPTCheckConditionActionSpec(String condition, boolean singleSelection, boolean showErrorMessage, String errorMessage)
  {
    this.condition = condition;
    this.singleSelection = singleSelection;
    this.showErrorMessage = showErrorMessage;
    this.errorMessage = errorMessage;
  }

  public String getCondition()
  {
    return condition;
  }

  public boolean isSingleSelection()
  {
    return singleSelection;
  }

  public boolean isShowErrorMessage()
  {
    return showErrorMessage;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * After the superclass check, compares both strings null-aware through UtilityFunctions.eq and
   * compares both flags directly.
   */
  public boolean equalsTo(IActionSpec spec)
  {
    return super.equalsTo(spec)
      && UtilityFunctions.eq(condition, ((RPTCheckConditionActionSpec)spec).condition)
      && singleSelection == ((RPTCheckConditionActionSpec)spec).singleSelection
      && showErrorMessage == ((RPTCheckConditionActionSpec)spec).showErrorMessage
      && UtilityFunctions.eq(errorMessage, ((RPTCheckConditionActionSpec)spec).errorMessage);
  }

  /**
   * Folds the four fields with a multiplier of 31, counting null strings as 0 and flags as 1 or 0.
   * For example, a null condition, singleSelection true, showErrorMessage false and a null message
   * give 0*31+1=1, then 31, then 961.
   */
  public int hashCode()
  {
    int hash = condition != null ? condition.hashCode() : 0;
    hash = hash * 31 + (singleSelection ? 1 : 0);
    hash = hash * 31 + (showErrorMessage ? 1 : 0);
    hash = hash * 31 + (errorMessage != null ? errorMessage.hashCode() : 0);
    return hash;
  }
}
