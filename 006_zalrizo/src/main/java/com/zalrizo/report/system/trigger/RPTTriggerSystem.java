/*
 * Keeps a process-wide initialized flag for the trigger subsystem and registers the trigger
 * element factories and spec-to-string converters with RPTSystem. All three initialize overloads
 * funnel into the one taking IRPTTriggerSystemConfigProvider, which accepts a first call only as a
 * non-additional initialization and a later call only as an additional one. install neither reads
 * nor sets the flag, so its order relative to initialize is not enforced here.
 */
package com.zalrizo.report.system.trigger;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.trigger.RPTTriggerGroupElement;
import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElement;
import com.zalrizo.report.trigger.delta.table.xml.RPTDeltaTableTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElement;
import com.zalrizo.report.trigger.delta.tree.xml.RPTDeltaTreeTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElement;
import com.zalrizo.report.trigger.falsetotrue.table.xml.RPTFalseToTrueTableTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElement;
import com.zalrizo.report.trigger.falsetotrue.tree.xml.RPTFalseToTrueTreeTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElement;
import com.zalrizo.report.trigger.stateless.table.xml.RPTStatelessTableTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElement;
import com.zalrizo.report.trigger.stateless.tree.xml.RPTStatelessTreeTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.timer.RPTTimerTriggerElement;
import com.zalrizo.report.trigger.timer.xml.RPTTimerTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.xml.RPTTriggerGroupElementSpecToStringConverter;

public class RPTTriggerSystem {

	/**
	 * Static, so every caller shares one state; only initialize sets it true and only uninitialize
	 * sets it false.
	 */
	private static boolean                   IsInitialized_ = false;
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private RPTTriggerSystem(){		
	}
	
	/**
	 *  Method initiates system once.
	 *  
	 * @throws IllegalStateException If system has been initialized
	 */
	public static void intitialize(){
		// The cast picks the trigger-provider overload; with null the call succeeds only when not
		// yet initialized.
		initialize(( IRPTTriggerSystemConfigProvider)null);
	}
	
	public static void initialize(IRPTElementSystemConfigProvider cfgProvider){		
		// Any provider that is not a trigger provider, including null, is turned into null, so it
		// counts as a plain first initialization.
		initialize(cfgProvider instanceof IRPTTriggerSystemConfigProvider ? 
				(IRPTTriggerSystemConfigProvider)cfgProvider : 
				(IRPTTriggerSystemConfigProvider)null);
	}
	
	public static void initialize(IRPTTriggerSystemConfigProvider cfgProvider){
		// A repeat call must be additional. Example: initialized with a provider whose
		// isAdditionalInitialization returns false, this throws; if it returns true, the call
		// passes.
		if(RPTTriggerSystem.isInitialized() && ((cfgProvider == null) || !cfgProvider.isAdditionalInitialization()))
			throw new IllegalStateException("Already initialized");
		// An additional initialization needs a prior one. Example: not initialized with
		// isAdditionalInitialization true throws; with null or false it falls through to set the
		// flag.
		if(!RPTTriggerSystem.isInitialized() && (cfgProvider != null) && cfgProvider.isAdditionalInitialization())
			throw new IllegalStateException("Should be initialized before additional initialization");
		
		// The provider is used only in the checks above; the flag is the only state recorded.
		RPTTriggerSystem.IsInitialized_ = true;
	}
	
	/**
	 * Marks the system as uninitialized.
	 * 	
	 */
	public static void uninitialize(){
		// No check, so repeated calls are harmless, and afterwards a non-additional initialize is
		// accepted again.
		RPTTriggerSystem.IsInitialized_ = false;
	}
	
	public static boolean isInitialized(){
		return RPTTriggerSystem.IsInitialized_;
	}
	
	/**
	 * Registers eight element factories, then a spec converter for each of the same eight element
	 * kinds.
	 */
	public static void install(){
		RPTSystem.registerElementFactory(RPTFalseToTrueTableTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTFalseToTrueTreeTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTimerTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTStatelessTableTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTStatelessTreeTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTTriggerGroupElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTDeltaTableTriggerElement.getDefaultElementCreator());
		RPTSystem.registerElementFactory(RPTDeltaTreeTriggerElement.getDefaultElementCreator());
		// spec converters

		RPTSystem.registerElementSpecConverter(
				new RPTFalseToTrueTableTriggerSpecToStringConverter());
		RPTSystem.registerElementSpecConverter(
				new RPTFalseToTrueTreeTriggerSpecToStringConverter());
		RPTSystem.registerElementSpecConverter(
				new RPTTimerTriggerSpecToStringConverter());
		RPTSystem.registerElementSpecConverter(
				new RPTStatelessTableTriggerSpecToStringConverter());

		RPTSystem.registerElementSpecConverter(
				new RPTStatelessTreeTriggerSpecToStringConverter());

		RPTSystem.registerElementSpecConverter(
				new RPTTriggerGroupElementSpecToStringConverter());

		RPTSystem.registerElementSpecConverter(
				new RPTDeltaTableTriggerSpecToStringConverter());
		
		RPTSystem.registerElementSpecConverter(
				new RPTDeltaTreeTriggerSpecToStringConverter());
	}
}
