package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

/**
 * ConfigurableMenuProvider groups entries by getContextState and matches that state to
 * context.toString, either exactly or through isStringLike; isMenuSatisfiedToContext then filters
 * the entries found.
 */
public interface IMenuProviderEntry
{
	/**
	 * Returns state of the context, which should be satisified, to include the menu spec in 
	 * the whole menu context support
	 * @return the state of context which makes the entry actual
	 */
	String getContextState();
	
	/**
	 * Returns the spec representing the menu, which is a part of context support
	 * @return the spec of the menu to be included
	 */
	IMenuSpec getMenuSpec();
	
	/**
	 * Returns the action registry of this particular menu entry, which is used to
	 * create menu for the specified context. If null is returned or null action registry
	 * is provided by the context, the one from the context is used for the menu creation.
	 * @return	the action registry for this menu entry or null for the action registry of
	 * 			context to be used.	 
	 */
	IActionRegistry getActionRegistry();

	/**
	 * Verifies if the menu related to this entry can be appended to the context menu or not.
	 * @param context the context, to which the inclusion might be performed 
	 * @return true, if the menu for <code>context</code> can be built with the related spec.
	 */
	boolean isMenuSatisfiedToContext(IActionContext context);
}
