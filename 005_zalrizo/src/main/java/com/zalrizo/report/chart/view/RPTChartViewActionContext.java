/*
 * Action context for chart views that adds nothing to RPTViewActionContext and only passes the
 * view and action name on.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;

public class RPTChartViewActionContext extends RPTViewActionContext
{
  public RPTChartViewActionContext(IRPTView view, String actionName)
  {
    super(view, actionName);
  }  
  
} // end RPTChartViewActionContext
