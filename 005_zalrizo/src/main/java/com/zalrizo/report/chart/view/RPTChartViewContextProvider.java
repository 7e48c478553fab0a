/*
 * Context provider bound to RPTChartViewSpec that creates a chart action context for each request,
 * passing the action identifier on as the context's action name.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;

public class RPTChartViewContextProvider extends RPTAbstractContextProvider
{
  public Class getViewSpecClass()
  {
    return RPTChartViewSpec.class;
  }

  public IRPTViewActionContext createActionContext(IRPTView view, String actionID)
  {
    return new RPTChartViewActionContext(view, actionID);
  }
  
} // end RPTChartViewContextProvider
