package com.zalrizo.report.view.util.context;

import com.zalrizo.report.view.IRPTView;

/**
 * This should provide the data context to be associated with an action
 * for a specific view spec class.
 *
 *@see  RPTAbstractContextProvider
 */
public interface IRPTContextProvider {

	/** 
	 * This returns the view spec class that this provider is for.
	 *
	 * @return  The viewSpecClass.
	 */
	Class getViewSpecClass();
	
	/**
	 * This returns the context to include with the specified view.
	 *
	 * @param    view  The view to base the context off of.
	 *
	 * @return   The actionContext.
	 */
	IRPTViewActionContext getActionContext(IRPTView view);
	
}
