/*
 * Rule action that re-enables one named field of the editor. The field name is held by the base
 * class, and performActionImpl calls the helper's three-argument setEnabled with true and the
 * value from shouldHide, so enabling never asks for the field to be hidden.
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

public class EditorHandlerEnableFieldAction extends AbstractDefaulterFieldAction
{
  public static final Object ACTION_TYPE = "Enable";

  public EditorHandlerEnableFieldAction(String fieldName, String ruleName) throws DefaulterException
  {
    super(fieldName, false, ruleName);
  }

  /**
   * Always false, so the hide argument passed to setEnabled is false on every run.
   */
  private boolean shouldHide()
  {
    return false;
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }

  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerEnableFieldAction)
      return super.equals(obj);
    else
      return false;

  }

  public String toString(IFieldsMetaData metaData, IDefaulterHelper helper)
  {
    return "Enable \"" + getFieldName() + "\" field";
  }

  /**
   * Any helper that is not an IEditorHandlerHelper makes the action throw EditorHandlerException
   * instead of running.
   */
  protected void performActionImpl(IDefaulterHelper helper) throws Exception
  {
    if(helper instanceof IEditorHandlerHelper)
      ((IEditorHandlerHelper)helper).setEnabled(getFieldName(), true, shouldHide());
    else
      throw EditorHandlerException.createInvalidHelperClassError(IEditorHandlerHelper.class, helper.getClass());
  }

  /**
   * Maps the field name to null, because the action changes the field's state, not its values.
   */
  public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
  {
    Map fieldsAndValuesMap = new HashMap();
    fieldsAndValuesMap.put(getFieldName(), null);
    return fieldsAndValuesMap;
  }
}
