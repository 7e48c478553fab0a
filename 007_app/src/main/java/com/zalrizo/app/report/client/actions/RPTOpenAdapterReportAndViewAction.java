/*
 * Action that loads an adapter, report and view from the resource named in its
 * OpenResourceActionSpec, passes the RPTViewActionContext given by setContext, and adds the view
 * to the view manager under a wait status.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextAction;
import com.zalrizo.view.framework.action.OpenResourceAction;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class RPTOpenAdapterReportAndViewAction extends OpenResourceAction
  implements IContextAction
{
  RPTViewActionContext context_;
  
  public RPTOpenAdapterReportAndViewAction(IActionProperties properties)
  {
    super(properties);
  }

  public void actionPerformed(ActionEvent evt)
  {
    // Without a context the action shows a message and stops before any wait status is set.
    if (context_ == null)
    {
      JOptionPane.showMessageDialog(
          RPTActionDataProvider.getInstance().getParentFrame(),
          "Action " + this.getClass() + " has empty context, cannot be performed");
      return;
    }
    RPTActionDataProvider.getInstance().setWaitStatus("Opening a report...", true);
    // The spec must be present here, since its resource name is read without a null check.
    OpenResourceActionSpec spec = (OpenResourceActionSpec) getSpec();
    IRPTView view = 
        RPTVDefaultActions.createAdapterReportAndViewFromFile(
            RPTActionDataProvider.getInstance().getParentFrame(), 
            spec.getResourceName(), true, context_);
    if (view != null)
    { 
      RPTActionDataProvider.getInstance().getViewManager().addView(view);
    }
    RPTActionDataProvider.getInstance().setReadyStatus();
  }

  public void setContext(IActionContext context)
  {
    // A context of the wrong type is only logged and the previous context stays; null is accepted
    // and clears it.
    if ((context != null) && !(context instanceof RPTViewActionContext))
    {
      GlobalSystem.getLogFacility().error().write(
          "Incorrect context was set to action " + this.getClass() + " Context=" + context);
    }
    else
    {
      context_ = (RPTViewActionContext) context;
    }
  }
}
