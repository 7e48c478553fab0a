/*
 * Rule action that switches the whole editor back on: performActionImpl casts the helper to
 * IEditorHandlerHelper and calls setEnabled(true), and any other helper type raises an
 * EditorHandlerException built from the expected and actual classes.
 */
package com.zalrizo.view.dataedit.handler.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterAction;
import com.zalrizo.view.dataedit.handler.EditorHandlerException;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.util.Map;

public class EditorHandlerEnableAction extends AbstractDefaulterAction
{

  public static final Object ACTION_TYPE = "Enable";

  public EditorHandlerEnableAction(String ruleName)
  {
    super(ruleName);
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }

  /**
   * Equal only to another enable action that the base class also compares equal.
   */
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerEnableAction)
      return super.equals(obj);
    else
      return false;
  }

  public String toString(IFieldsMetaData metaData)
  {
    return "Enable editor";
  }

  protected void performActionImpl(IDefaulterHelper helper) throws Exception
  {
    if(helper instanceof IEditorHandlerHelper)
      ((IEditorHandlerHelper)helper).setEnabled(true);
    else
      throw EditorHandlerException.createInvalidHelperClassError(IEditorHandlerHelper.class, helper.getClass());
  }


  /**
   * No field is tied to this action, so null is returned in place of a field map.
   */
  public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
  {
    return null;
  }
}
