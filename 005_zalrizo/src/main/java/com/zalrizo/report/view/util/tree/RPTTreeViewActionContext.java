/*
 * Action context for tree views that passes the view and context state to RPTViewActionContext.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;

public class RPTTreeViewActionContext extends RPTViewActionContext
{
	public RPTTreeViewActionContext(IRPTView view, String contextState)
	{
		super(view, contextState);
	}
}
