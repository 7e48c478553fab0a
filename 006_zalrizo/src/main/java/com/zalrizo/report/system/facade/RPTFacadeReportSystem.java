/*
 * Holds, in static state, the single facade report creator and registers it with RPTSystem.
 * initialize takes the creator from the provider when the provider supplies one, and otherwise
 * builds a default RPTFacadeReportCreator. install registers that stored creator together with a
 * spec-to-string converter, so install should follow initialize. uninitialize clears both the
 * creator and the flag.
 */
package com.zalrizo.report.system.facade;

import com.zalrizo.report.facade.RPTFacadeReportCreator;
import com.zalrizo.report.facade.xml.RPTFacadeReportSpecToStringConverter;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;

public class RPTFacadeReportSystem
{
	private RPTFacadeReportSystem ()
	{
	}
	
	public static void intitialize ()
	{
		initialize ((IRPTFacadeReportSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTElementSystemConfigProvider provider)
	{
		// A provider that is not the facade-specific type is treated as null, which makes
		// initialization fall back to the default creator.
		initialize (provider instanceof IRPTFacadeReportSystemConfigProvider ?
			(IRPTFacadeReportSystemConfigProvider)provider : (IRPTFacadeReportSystemConfigProvider)null);
	}
	
	public static void initialize (IRPTFacadeReportSystemConfigProvider provider)
	{
		// Unlike the record and table systems there is no additional-initialization path here, so
		// any second call without uninitialize throws.
		if (isInitialized ())
		{
			throw new IllegalStateException ("Already initialized");
		}

		// The provider's creator is used only if the provider is non-null and returns a non-null
		// creator; in every other case a new default creator is built.
		reportCreator_ =
			provider != null && provider.getFacadeReportCreator () != null ?
				provider.getFacadeReportCreator () : new RPTFacadeReportCreator ();

		IsInitialized_ = true;
	}
	
	public static void uninitialize ()
	{
		reportCreator_ = null;
		IsInitialized_ = false;
	}
	
	public static boolean isInitialized ()
	{
		return IsInitialized_;
	}
	
	public static void install ()
	{
		// Registers whichever creator initialize stored.
		RPTSystem.registerElementFactory (reportCreator_);
		RPTSystem.registerElementSpecConverter (new RPTFacadeReportSpecToStringConverter ());
	}

	private static boolean IsInitialized_ = false;
	private static RPTFacadeReportCreator reportCreator_;
}
