package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDNameConverter;

/**
 *	Name converter that leaves names unchanged. <br>
 */
public class MDDefaultNameConverter implements IRDNameConverter
{
	/** Returns the given name unchanged.
	 *	@param name Name to convert.
	 *	@return The same name. 	 */
	public String convert(String name)
	{
		// Null comes back as null; no trimming or case change is applied.
		return name;
	}
}
