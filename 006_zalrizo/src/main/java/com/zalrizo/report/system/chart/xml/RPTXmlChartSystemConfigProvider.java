/*
 * Supplies chart system configuration: a list holding one field value coordinate calculator and
 * the identifiers of the chart metadata found in the metadata registry at construction. Built from
 * XML data or from a resource loaded as XML, it uses the ChartSystem part if present and otherwise
 * the root, though neither setup step reads that content. The chart system reads the results
 * through the count and index accessors. It returns no registry of its own, so the chart system
 * keeps its default coordinate calculator registry.
 */
package com.zalrizo.report.system.chart.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.IRPTCoordinateCalculator;
import com.zalrizo.report.chart.RPTCoordinateCalculatorRegistry;
import com.zalrizo.report.chart.calculators.RPTFieldValueCalculator;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.chart.IRPTChartSystemConfigProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlChartSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
	implements IRPTChartSystemConfigProvider
{

	protected static final String ELEMENT_CHART_SYSTEM = "ChartSystem";

  /**
   * This constructor leaves both arrays null, so both counts report zero.
   */
  public RPTXmlChartSystemConfigProvider()
  {
    //DO not instantiate CoordinateCalculatorRegistry - use default only
    super();
  }

  public RPTXmlChartSystemConfigProvider(String config) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
  {
    this(RPTXmlUtilityFunctions.createXmlDataFromResource(config));
  }
  
  public RPTXmlChartSystemConfigProvider(XMLData configProperties) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
  {
    
    // A null document is reported as a configuration error named after the ChartSystem element.
    if (configProperties == null)
			throw new RPTConfigurationException(ELEMENT_CHART_SYSTEM);
    
    XMLData xmlElementManager = configProperties.getDocumentPart(ELEMENT_CHART_SYSTEM);
		if (xmlElementManager == null)
    {
      //it happens that the root tag is what is needed 
      xmlElementManager = configProperties;
    }
    
    initCalculators(xmlElementManager);
    
    initChartMetaDatas(xmlElementManager);
  }

  protected void initCalculators(XMLData config) throws RPTConfigurationException, 
                                                        RPTBadResourceException, 
                                                        RPTBadClassException
  {
    // The config argument is not consulted; this method sets exactly one RPTFieldValueCalculator.
    calculators_ = new IRPTCoordinateCalculator[1];

    calculators_[0] = new RPTFieldValueCalculator();
  }
  
  /**
   * Identifiers are captured once, so metadata registered later is not listed, while
   * getChartMetaDataAt fetches the registry's current object for each stored identifier.
   */
  protected void initChartMetaDatas(XMLData configProperties) throws RPTConfigurationException
  {
    //get chart meta datas from registry
    chartMetaDataIds_ = MetaDataRegistry.getInstance()
                                        .getAllMetaDataIdentifiersByClass(IRPTChartMetaData.class);

  }

  public RPTCoordinateCalculatorRegistry getCoordinateCalculatorRegistry()
	{
    //default only
		return null;
	}
  
	public int getCoordinateCalculatorCount()
	{
		return calculators_ != null ? calculators_.length : 0;
	}

	public IRPTCoordinateCalculator getCoordinateCalculatorAt(int position)
	{
		// There is no bounds check: a position outside 0 to count minus 1 throws
		// ArrayIndexOutOfBoundsException, and a null array gives NullPointerException.
		return calculators_[position];
	}
  
  public int getChartMetaDataCount()
  {
  	return chartMetaDataIds_ != null ? chartMetaDataIds_.length : 0;
  }

  public IRPTChartMetaData getChartMetaDataAt(int position)
  {
    // Unlike the calculator accessor, a position past the end returns null; for example, with 3
    // identifiers, position 3 gives null, while a negative position still throws.
    return chartMetaDataIds_ == null || chartMetaDataIds_.length <= position ?
           null :
           (IRPTChartMetaData)
           MetaDataRegistry.getInstance().getMetaData(chartMetaDataIds_[position]);
  }
  
  
  private IRPTCoordinateCalculator calculators_[];
  
  private Object chartMetaDataIds_[];
  
}
