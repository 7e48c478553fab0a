/*
 * Maps an order stacks report spec to and from configurator properties under a key prefix, on top
 * of the report type handled by the parent class. load reads the name, symbols, chosen paths and a
 * treatment string into a new spec; save writes the same keys from the held spec and records each
 * written key in the vector. Two private lookups translate between the stored treatment strings
 * and the spec's integer flags.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.util.Configurator;

import java.util.Vector;

/**
 * Supports loading and saving OMSOrderStacksDescriptiveSpec.
 *
 */
public class OMSOrderStacksConfigurator extends OMSReportConfigurator
{
	protected static final String REPORT_NAME = "report_name";
	protected static final String CHOSEN_PORTFOLIOS = "chosen_portfolios";
	protected static final String TREAT_CHOSEN_PORTFOLIOS = "get_portfolios";
	protected static final String SYMBOLS = "symbols";

	protected static final String GET_AS_CHOSEN = "chosen";
	protected static final String GET_AS_EXCLUDE = "all exclude chosen";
	protected static final String GET_AS_ALL = "all";

	
	private OMSOrderStacksDescriptiveSpec orderStacksSpec_;
	
	
	public OMSOrderStacksDescriptiveSpec getOrderStacksSpec() { return orderStacksSpec_; }
	public void setOrderStacksSpec(OMSOrderStacksDescriptiveSpec spec) { orderStacksSpec_ = spec; }
	
	
	public void load(Configurator config, String prefix)
	{
		super.load(config, prefix);

		String reportName = config.getPropertyStringValue(prefix + REPORT_NAME, "");
		String[] symbols = config.getPropertyArrayValue(prefix + SYMBOLS, new String[0]);
		String[] pfPaths = config.getPropertyArrayValue(prefix + CHOSEN_PORTFOLIOS, new String[0]);
		// With no stored treatment the default is "chosen" unless the path lookup returned null;
		// the string is then turned into a flag.
		int treater = getTreatPortfolioPathsFlag(
			config.getPropertyStringValue(prefix + TREAT_CHOSEN_PORTFOLIOS, (pfPaths != null ? GET_AS_CHOSEN : GET_AS_ALL)));
		
		orderStacksSpec_ = new OMSOrderStacksDescriptiveSpec(reportName, symbols, pfPaths, treater);
	}

   	public void save(Configurator config, Vector toSaveVector, String prefix)
	{
		// With no spec held, nothing is saved, not even the parent's report type.
		if(orderStacksSpec_!= null)
		{
			super.save(config, toSaveVector, prefix);
	
			String reportName = orderStacksSpec_.getName();
			if (reportName != null && reportName.trim().length() > 0)
			{
				toSaveVector.addElement(prefix + REPORT_NAME);
				config.setPropertyValue(prefix + REPORT_NAME, reportName);
			}
	
			String[] symbols = orderStacksSpec_.getSymbols();
			String[] pfPaths = orderStacksSpec_.getSelectedPortfolioPaths();
			int treater = orderStacksSpec_.getPortfolioTreater();
	
			// Symbols and paths are non-null here because the spec's setters replace null with an
			// empty array.
			if (symbols.length > 0)
			{
				toSaveVector.addElement(prefix + SYMBOLS);
				config.setPropertyValue(prefix + SYMBOLS, symbols);
			}
	
			String treatValue = getTreatPortfolioPathsValue(treater);
			// Paths are written only for a non-empty selection under a non-all treatment;
			// otherwise the treatment is forced to "all", so an exclude flag with no paths saves
			// as "all" and reloads as TREAT_AS_ALL.
			if (pfPaths.length > 0 && treater != OMSOrderStacksDescriptiveSpec.TREAT_AS_ALL)
			{
				toSaveVector.addElement(prefix + CHOSEN_PORTFOLIOS);
				config.setPropertyValue(prefix + CHOSEN_PORTFOLIOS, pfPaths);
			}
			else
			{
				treatValue = GET_AS_ALL;
			}
			toSaveVector.addElement(prefix + TREAT_CHOSEN_PORTFOLIOS);
			config.setPropertyValue(prefix + TREAT_CHOSEN_PORTFOLIOS, treatValue);
		}
	}

	private String getTreatPortfolioPathsValue(int flag)
	{
		// Any flag other than all or exclude, including unknown values, becomes "chosen".
		return (flag == OMSOrderStacksDescriptiveSpec.TREAT_AS_ALL ? GET_AS_ALL 
			: flag == OMSOrderStacksDescriptiveSpec.TREAT_AS_EXCLUDE ? GET_AS_EXCLUDE 
			: GET_AS_CHOSEN);
	}
	
	private int getTreatPortfolioPathsFlag(String value)
	{
		// Any unrecognized or null string maps to TREAT_AS_CHOSEN, since equals is called on the
		// constants.
		return (GET_AS_ALL.equals(value) ? OMSOrderStacksDescriptiveSpec.TREAT_AS_ALL
			: GET_AS_EXCLUDE.equals(value) ? OMSOrderStacksDescriptiveSpec.TREAT_AS_EXCLUDE
			: OMSOrderStacksDescriptiveSpec.TREAT_AS_CHOSEN);
	}
}
