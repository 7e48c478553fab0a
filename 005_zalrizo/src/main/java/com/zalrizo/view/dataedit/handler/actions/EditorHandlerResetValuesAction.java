/*
 * Rule action that resets one field's valid values by calling the helper's setValidValues with the
 * field name and null. EditorHandlerSetValuesAction reads a null list from getValidValues as no
 * restriction on the field. Helpers that are not IEditorHandlerHelper cause an
 * EditorHandlerException.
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

public class EditorHandlerResetValuesAction extends AbstractDefaulterFieldAction
{
  public static final Object ACTION_TYPE = "ResetValues";


  public EditorHandlerResetValuesAction(String fieldName, String ruleName) throws DefaulterException
  {
    super(fieldName, false, ruleName);
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }

  /**
   * Matches only another reset action for which the base class comparison also holds.
   */
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerResetValuesAction)
      return super.equals(obj);
    else
      return false;

  }

  public String toString(IFieldsMetaData metaData, IDefaulterHelper helper)
  {
    return "Reset \"" + getFieldName() + "\" field values";
  }

  protected void performActionImpl(IDefaulterHelper helper) throws Exception
  {
    if(helper instanceof IEditorHandlerHelper)
      ((IEditorHandlerHelper)helper).setValidValues(getFieldName(), null);
    else
      throw EditorHandlerException.createInvalidHelperClassError(IEditorHandlerHelper.class, helper.getClass());
  }

  /**
   * Lists the reset field with a null value, since the action supplies no values of its own.
   */
  public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
  {
    Map fieldsAndValuesMap = new HashMap();
    fieldsAndValuesMap.put(getFieldName(), null);
    return fieldsAndValuesMap;
  }
}
