/*
 * Include action for editor-handler rules: the constructor hands the container id, data context
 * and the two include flags to the base class. getConverter supplies the shared
 * XMLEditorHandlerRulesContainerConverter instance, and ACTION_TYPE identifies these includes.
 */
package com.zalrizo.view.dataedit.handler.actions;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterIncludeAction;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;

public class EditorHandlerIncludeAction extends AbstractDefaulterIncludeAction
{
  public static final Object ACTION_TYPE = "EditorHandlerRules";


  public EditorHandlerIncludeAction(String rulesContainerId, Object dataContext, boolean subDataContextInclude, boolean cyclicExecution, String ruleName) throws DefaulterException
  {
    super(rulesContainerId, dataContext, subDataContextInclude, cyclicExecution, ruleName);
  }

  /**
   * Equal only to another EditorHandlerIncludeAction that the base class also compares equal.
   */
  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerIncludeAction)
      return super.equals(obj);
    else
      return false;
  }

  protected IRulesContainerXmlConverter getConverter()
  {
    return XMLEditorHandlerRulesContainerConverter.getSharedInstance();
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }
}
