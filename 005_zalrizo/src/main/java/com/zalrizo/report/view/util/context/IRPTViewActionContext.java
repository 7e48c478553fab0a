package com.zalrizo.report.view.util.context;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.view.action.IActionContext;

/**
 * This represents a view action context, with which the view that
 * is associated is available for use by the action.
 *	
 *
 */
public interface IRPTViewActionContext extends IActionContext
{	
	/**
	 * This returns the view indicated by this action context.
	 *
	 * @return   The view.
	 */
	IRPTView getView();
	
}
