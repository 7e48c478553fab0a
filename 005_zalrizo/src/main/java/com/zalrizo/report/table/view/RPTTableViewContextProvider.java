package com.zalrizo.report.table.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;

/**
 * Provides contexts for actions on the table view.
 */
public class RPTTableViewContextProvider extends RPTAbstractContextProvider {

  /**
   * Returns the table view specification class.
   * @return the table view specification class.
   */
  public Class getViewSpecClass() {
    // Ties this provider to table views through their spec class.
    return RPTTableViewSpec.class;
  }

  /**
   * Creates an action context for the table view.
   * @param view the table view.
   * @param contextState the state of the context.
   * @return the created action context.
   */
  public IRPTViewActionContext createActionContext(IRPTView view, String contextState) {
    // Always builds a table view context. The view and state are passed through unchanged.
    return new RPTTableViewActionContext(view, contextState); 
  }

}
