/*
 * Builds the chart subsystem's coordinate and label calculator registries and, through install,
 * registers the chart metadata serializer, element factory and spec converter. A first initialize
 * creates both registries, adds the template label calculator and then registers every coordinate
 * calculator the provider lists. A later call succeeds only when the provider reports additional
 * initialization, and then it only adds the provider's calculators to the existing registry.
 * uninitialize releases both registries and clears the flag.
 */
package com.zalrizo.report.system.chart;

import com.zalrizo.report.chart.RPTChartElement;
import com.zalrizo.report.chart.RPTCoordinateCalculatorRegistry;
import com.zalrizo.report.chart.RPTLabelCalculatorRegistry;
import com.zalrizo.report.chart.calculators.RPTTemplateLabelCalculator;
import com.zalrizo.report.chart.xml.RPTChartElementSpecToStringConverter;
import com.zalrizo.report.chart.xml.RPTChartMetaDataSerializer;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.SerializerRegistry;

public class RPTChartSystem
{

  private RPTChartSystem()
  {
  }
  
  public static void intitialize()
  {
    initialize(null);
  }
  
  public static void initialize(IRPTElementSystemConfigProvider sysConfig)
  {
    initialize(sysConfig instanceof IRPTChartSystemConfigProvider ? 
        (IRPTChartSystemConfigProvider)sysConfig : 
          (IRPTChartSystemConfigProvider)null);
  }

  public static void initialize(IRPTChartSystemConfigProvider configProvider)
  {
		// Re-initializing is allowed only as additional initialization; for example, a null
		// provider on an already initialized system throws here.
		if (isInitialized() && (configProvider == null || !configProvider.isAdditionalInitialization()))
    {
			throw new IllegalStateException("Already initialized");
    }
		
		// Additional initialization needs the registries that an earlier first initialization
		// created.
		if (!isInitialized() && configProvider != null  && configProvider.isAdditionalInitialization())
    {
			throw new IllegalStateException("Should be initialized before additional initialization");
    }

    //init only first time or if the configProvider tells so
		if (configProvider == null || !configProvider.isAdditionalInitialization())
    {
      //coordinate calculator registry
      if (configProvider != null && configProvider.getCoordinateCalculatorRegistry() != null)
      {
        // A registry supplied by the provider is used in place of the default one built below.
        RPTCoordinateCalculatorRegistry.initialize(configProvider.getCoordinateCalculatorRegistry());
      }
      else
      {
        RPTCoordinateCalculatorRegistry.initialize();
      }
      //LabelCalculator registry
      RPTLabelCalculatorRegistry.initialize();
      
      //Register Template Label Calculator
      RPTLabelCalculatorRegistry.getInstance().registerLabelCalculator(
          new RPTTemplateLabelCalculator());
    }

    //register calculators
    if (configProvider != null)
    {
      // This runs after any registry setup, so the calculators go into either the new registry or
      // the one kept from the first initialization.
      int numCalcs = configProvider.getCoordinateCalculatorCount();
      for (int i = 0; i < numCalcs; i++)
      {
        RPTCoordinateCalculatorRegistry.getInstance().registerCoordinateCalculator(
            configProvider.getCoordinateCalculatorAt(i));
      }
    }
    
    IsInitialized_ = true;
  }
  
  public static void uninitialize()
  {
    // Both registries are released before the flag is cleared, so a following first initialize
    // builds them again.
    RPTLabelCalculatorRegistry.uninitialize();
    RPTCoordinateCalculatorRegistry.uninitialize();
    IsInitialized_ = false;
  }
  
  public static boolean isInitialized()
  {
    return IsInitialized_;
  }

  public static void install()
  {
    //register Serializer
    SerializerRegistry.getInstance().registerSerializer(
        new RPTChartMetaDataSerializer());

    // register ElementFactory
    RPTSystem.registerElementFactory(RPTChartElement.getDefaultElementCreator());

    //register spec converter
    RPTSystem.registerElementSpecConverter(
        new RPTChartElementSpecToStringConverter());

  }

  private static boolean IsInitialized_ = false;

}
