package com.zalrizo.report.system.traffic;

import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.traffic.IRPTEventToStringConverter;
import com.zalrizo.report.traffic.RPTEventToStringConverterRegistry;
import com.zalrizo.report.traffic.RPTTrafficElement;
import com.zalrizo.report.traffic.xml.RPTTrafficElementSpecToStringConverter;

/**
 * A {@link RPTTrafficSystem} is a static class that is used to prepare and
 * initialize RPTTraffic components for use.
 */
public class RPTTrafficSystem {
	
	/**
	 * value equal to <b>true</b> while the system is initialized.
	 */
	private static boolean IsInitialized_ = false;
	
	private RPTTrafficSystem(){};
	
	/**
	 * Intitializes the system with default configuration.
	 * @throws IllegalStateException if the system is initialized previously.
	 * @see #initialize(IRPTElementSystemConfigProvider)
	 * @see #isInitialized()
	 */
	public static void intitialize() {
		initialize((IRPTTrafficSystemConfigProvider)null);
	}

	/**
	 * Intitializes the system with default configuration or with provided provider (if it is {@code IRPTTrafficSystemConfigProvider} instance).
	 * @param configProvider <code>IRPTElementSystemConfigProvider</code> that is used for configuration of the system.
	 * @throws IllegalStateException if the system is initialized previously.
	 * @see #initialize(IRPTTrafficSystemConfigProvider)
	 * @see #isInitialized()
	 */
	public static void initialize(IRPTElementSystemConfigProvider configProvider) {
		// Any other provider type counts as null: default registry and no initial converters.
		initialize((configProvider instanceof IRPTTrafficSystemConfigProvider) ? 
				(IRPTTrafficSystemConfigProvider)configProvider : null);
	}
	
	/**
	 * Intitializes the system with default configuration or with provided provider.
	 * @param configProvider <code>IRPTTrafficSystemConfigProvider</code> that is used for configuration of the system.
	 * @throws IllegalStateException if the system is initialized previously.
	 * @see #isInitialized()
	 */	
	public static void initialize(IRPTTrafficSystemConfigProvider configProvider) {
		// Unlike the time-series system, there is no additional initialization here. Every second
		// call throws until uninitialize runs.
		if(isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		
		// Initialize the converter registry, using the provider's one if it supplies it
		if(configProvider != null && configProvider.getEventToStringConverterRegistry() != null) {
			RPTEventToStringConverterRegistry.initialize(configProvider.getEventToStringConverterRegistry());
		} else {
			RPTEventToStringConverterRegistry.initialize();
		}
		// register initial converters 
		if(configProvider != null) {
			// Provider converters are added on top of whichever registry was installed, including
			// one the provider supplied.
			for(int i = 0; i < configProvider.getEventToStringConverterCount(); i++) {
				RPTEventToStringConverterRegistry.getInstance().registerConverter(configProvider.getEventToStringConverterAt(i));
			}
		}		
		// Set only after all converters are registered, so an exception above leaves isInitialized
		// false.
		IsInitialized_ = true;
	}

	/**
	 * Uninitializes the system after that it necessary to initialize it again to use RPTTraffic components.
	 * @see #intitialize
	 * @see #initialize(IRPTElementSystemConfigProvider)
	 * @see #isInitialized()
	 */
	public static void uninitialize() {
		// The registry is torn down before the flag is cleared; after this, initialize may run
		// again.
		RPTEventToStringConverterRegistry.uninitialize();
		IsInitialized_ = false;		
	}
	
	/**
	 * Links event to string converter to the system.
	 * @param converter <code>IRPTEventToStringConverter</code> that converts the Object to string.
	 */
	public static void registerEventConverter(IRPTEventToStringConverter converter ) {
		// Does not check isInitialized; it relies on the converter registry having been
		// initialized.
		RPTEventToStringConverterRegistry.getInstance().registerConverter(converter);
	}
	
	public static void unregisterEventConverter(IRPTEventToStringConverter converter) {
		RPTEventToStringConverterRegistry.getInstance().unregisterConverter(converter);
	}	
	
	public static void unregisterEventConverter(Object converterId) {
		RPTEventToStringConverterRegistry.getInstance().unregisterConverter(converterId);
	}	
	
	/**
	 * 
	 * @return <b>true</b> if the system is initialized
	 * @see #intitialize
	 * @see #initialize(IRPTElementSystemConfigProvider)
	 * @see #uninitialize() 
	 */
	public static boolean isInitialized() {
		return IsInitialized_;
	}
	
	/**
	 * Registers the {@link RPTTrafficElement} factory and its specification
	 * converter into the {@link RPTSystem}.
	 */
	public static void install() {
		// Independent of initialize; it touches only RPTSystem, not the converter registry.
		RPTSystem.registerElementFactory(RPTTrafficElement.getDefaultElementCreator());
		RPTSystem.registerElementSpecConverter(new RPTTrafficElementSpecToStringConverter());		
	}

}
