/*
 * Action that creates a new adapter, report and view owned by the application's parent frame and
 * adds the view to the view manager.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextAction;

import java.awt.event.ActionEvent;

public class RPTNewAdapterReportAndViewAction extends AbstractAction implements IContextAction
{

  public RPTNewAdapterReportAndViewAction(IActionProperties properties)
  {
    super(properties);
  }
  
  /**
   * The action context is ignored; the action behaves the same in every context.
   */
  public void setContext(IActionContext context)
  { }

  public void actionPerformed(ActionEvent arg0)
  {
    IRPTView view = 
        RPTVDefaultActions.createAdapterReportAndView(
            RPTActionDataProvider.getInstance().getParentFrame());
    // A null result from createAdapterReportAndView leaves the view manager untouched.
    if (view != null)
    { 
      RPTActionDataProvider.getInstance().getViewManager().addView(view);
    }
  }

}
