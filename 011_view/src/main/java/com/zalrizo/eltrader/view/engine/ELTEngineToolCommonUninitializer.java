/*
 * Logs out through SecurityService when uninitialized, but only while the global security setting
 * is enabled.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.security.SecurityService;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;

public final class ELTEngineToolCommonUninitializer implements IUninitializer
{
	public void uninitialize()
	{
		if (GlobalSystem.isUseSecurity())		
		{	
			SecurityService.logout();
		}
	}
}
