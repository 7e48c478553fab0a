/*
 * Tracks whether the chain report view layer is set up and registers its spec editor with the view
 * system. Every initialize overload funnels into the one taking the chain-specific provider. That
 * overload ignores the provider, only sets a static flag, and throws if the flag is already set.
 * uninitialize clears the flag so initialize can run again, and install does not check the flag.
 */
package com.zalrizo.report.view.system.chainreport;

import com.zalrizo.report.chainreport.edit.view.RPTVChainReportSpecEditor;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;

public class RPTChainReportViewSystem
{
	private RPTChainReportViewSystem()
    {
    }

    public static void initialize()
    {
    	initialize((IRPTChainReportViewSystemConfigProvider)null);
    }
    
    public static void initialize(IRPTElementViewSystemConfigProvider configProvider)
    {
    	// A provider of any other kind becomes null, so a mismatched configuration is silently
    	// dropped rather than rejected.
    	initialize(configProvider instanceof IRPTChainReportViewSystemConfigProvider ?
    			   (IRPTChainReportViewSystemConfigProvider)configProvider : null);
    }

    public static void initialize(IRPTChainReportViewSystemConfigProvider configProvider)
    {
        if (isInitialized())
        {
            throw new IllegalStateException("Already initialized");
        }
        initialized = true;
    }
    
   	/**
     * Uninitializes the element view system 
     */
    public static void uninitialize()
    {
    	initialized = false;
    }
    
    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void install()
    {
    	RPTViewSystem.registerElementSpecEditor(new RPTVChainReportSpecEditor());
    }

    
	private static boolean initialized = false;
}
