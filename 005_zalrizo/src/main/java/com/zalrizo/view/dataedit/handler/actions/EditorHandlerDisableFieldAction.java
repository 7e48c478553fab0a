/*
 * Rule action that disables one named field of the editor, and with the hidden flag also hides it.
 * The field name goes to the base class and the hidden flag is kept here; performActionImpl passes
 * both to the helper's three-argument setEnabled with enabled set to false.
 */
package com.zalrizo.view.dataedit.handler.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterFieldAction;
import com.zalrizo.view.dataedit.handler.EditorHandlerException;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.util.HashMap;
import java.util.Map;

public class EditorHandlerDisableFieldAction extends AbstractDefaulterFieldAction
{
  public static final Object ACTION_TYPE = "Disable";
  /**
   * Fixed at construction; it becomes the third argument of setEnabled, and toString shows "Hide"
   * instead of "Disable" when it is set.
   */
  private boolean hidden;

  public EditorHandlerDisableFieldAction(String fieldName, boolean hidden, String ruleName) throws DefaulterException
  {
    super(fieldName, false, ruleName);
    this.hidden = hidden;
  }

  public boolean doHide()
  {
    return hidden;
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }

  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerDisableFieldAction)
    {
      EditorHandlerDisableFieldAction action = (EditorHandlerDisableFieldAction)obj;
      // The hidden flag is part of equality, so a hide and a plain disable of the same field are
      // different actions.
      return super.equals(obj) && (hidden == action.hidden);
    }
    else
      return false;
  }

  public String toString(IFieldsMetaData metaData, IDefaulterHelper helper)
  {
    return (hidden ? "Hide \"" : "Disable \"") + getFieldName() + "\" field";
  }

  protected void performActionImpl(IDefaulterHelper helper) throws Exception
  {
    if(helper instanceof IEditorHandlerHelper)
      ((IEditorHandlerHelper)helper).setEnabled(getFieldName(), false, doHide());
    else
      throw EditorHandlerException.createInvalidHelperClassError(IEditorHandlerHelper.class, helper.getClass());
  }

  public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
  {
    // Reports the one field this action touches, mapped to null since the action sets no values.
    Map fieldsAndValuesMap = new HashMap();
    fieldsAndValuesMap.put(getFieldName(), null);
    return fieldsAndValuesMap;
  }
}
