package com.zalrizo.view;

import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;

/**
 * This interface provides top level model for the application.
 * 
 *
 */
public interface IAppViewModel {

	/**
	 * Returns the action registry associated with the application.
	 * 
	 * @return the action registry associated with the application.
	 */
    public IActionRegistry getActionRegistry();
    
    /**
     * Returns the properties for the defined addon actions.
     * 
     * @return the properties for the defined addon actions.
     */
    
    public IActionPropertiesRegistry getActionPropertiesRegistry();
}
