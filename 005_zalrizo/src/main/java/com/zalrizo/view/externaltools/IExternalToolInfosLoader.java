package com.zalrizo.view.externaltools;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ExternalToolInfo;

/**
 * Functionality required from an object used to load and save ExternalToolInfos.
 * 
 * @see com.zalrizo.util.ExternalToolInfo
 */
public interface IExternalToolInfosLoader {
	
	/**
	 * Loads the ExternalToolInfos from the specified resource.
	 */
	public ExternalToolInfo[] load(String externalToolInfoResourceName) throws BadResourceException;
	
	/**
	 * Saves the ExternalToolInfos to the specified resource.
	 */
	public void save(String externalToolInfoResourceName, ExternalToolInfo[] externalToolInfos) throws BadResourceException;
}
