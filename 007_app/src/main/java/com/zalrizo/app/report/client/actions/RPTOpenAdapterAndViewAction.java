/*
 * Action that opens a report adapter and view from the resource named in its
 * OpenResourceActionSpec, or creates an empty one when there is no spec, and adds it to the view
 * manager. The view context comes from setContext. The input context from setInputContext decides
 * whether the view opens in a new tab, and that choice lasts for one run only, since
 * actionPerformed resets it at the end. A wait status is shown while the view is created.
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
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.framework.action.OpenResourceAction;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

public class RPTOpenAdapterAndViewAction extends OpenResourceAction
    implements 
      IContextAction,
      IInputContextAction
{
  private RPTViewActionContext viewContext;
  /**
   * True makes addView open a new tab; set to false only by a Shift-only click.
   */
  private boolean newTab = true;
  
  public RPTOpenAdapterAndViewAction(IActionProperties properties)
  {
    super(properties);
  }

  public void actionPerformed(ActionEvent evt)
  {
    RPTActionDataProvider.getInstance().setWaitStatus("Opening a report panel...", true);
    OpenResourceActionSpec spec = (OpenResourceActionSpec) getSpec();
    Frame rptFrame =
        RPTActionDataProvider.getInstance().getParentFrame();
    IRPTView view = 
        spec != null ? RPTVDefaultActions.createAdapterAndViewFromFile(
            rptFrame, spec.getResourceName(), true, viewContext) : 
            RPTVDefaultActions.createAdapterAndView(rptFrame);
    if (view != null)
    {
      RPTActionDataProvider.getInstance().getViewManager().addView(
          view, spec != null ? spec.getResourceName() : null,
          newTab, null);
    }
    RPTActionDataProvider.getInstance().setReadyStatus();
    resetNewTab();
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
      this.viewContext = (RPTViewActionContext) context;
    }
  }

  public void setInputContext(InputActionContext context)
  {
    // Only modifiers exactly equal to SHIFT_MASK turn off the new tab; Shift together with Ctrl,
    // for example, still opens one.
    newTab = context.getModifiers() != InputEvent.SHIFT_MASK;   
  }

  private void resetNewTab()
  {
    newTab = true;
  }

}
