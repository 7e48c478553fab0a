package com.zalrizo.report.table.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;

/**
 *  The context object for an action on the table view.
 */
public class RPTTableViewActionContext extends RPTViewActionContext {
  /**
   * Creates a table view action context.
   * @param view the table view.
   * @param contextState the state of the context.
   */
  public RPTTableViewActionContext(IRPTView view, String contextState) {
    // Only marks the context as belonging to a table view. Both values pass to the base unchanged.
    super(view, contextState);
  }
}
