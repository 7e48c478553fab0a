/*
 * Tracks whether the chain report subsystem is initialized and, through install, registers the
 * chain report element factory and its spec-to-string converter with RPTSystem. Initialization
 * only sets a static flag and uses no value from the config provider; a second initialize with no
 * uninitialize in between throws IllegalStateException, and install does not look at the flag.
 */
package com.zalrizo.report.system.chainreport;

import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.xml.RPTChainReportSpecToStringConverter;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;


public class RPTChainReportSystem	
{

	private RPTChainReportSystem()
  {
	}
  
  public static void intitialize()
  {
    initialize(null);
  }
  
  public static void initialize(IRPTElementSystemConfigProvider sysConfig)
  {
    // A provider of any other type, or null, is passed on as a typed null so that the chain report
    // overload is chosen rather than this one again.
    initialize(sysConfig instanceof IRPTChainReportSystemConfigProvider ? 
        (IRPTChainReportSystemConfigProvider)sysConfig : 
          (IRPTChainReportSystemConfigProvider)null);
  }
  public static void initialize(IRPTChainReportSystemConfigProvider sysConfig)
  {
	 if (isInitialized())
	 {
		 throw new IllegalStateException("Already initialized");
	 }

	 IsInitialized_ = true;
  	
  }
  
  public static void uninitialize()
  {
    IsInitialized_ = false;
  }
	

	
	public static void install()
	{
		RPTSystem.registerElementFactory(RPTChainReport.getDefaultElementCreator());
    
    //register spec converter
    RPTSystem.registerElementSpecConverter(new RPTChainReportSpecToStringConverter());
	}
	

  public static boolean isInitialized()
	{
		return IsInitialized_;
	}
	

	/**
	 * A static flag, so one state is shared by every caller in the class loader, with no
	 * synchronization around it.
	 */
	private static boolean IsInitialized_ = false;

}
