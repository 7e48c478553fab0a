/*
 * Base for report configurators that keep one report type under a key prefix in a configurator.
 * Each load and save overload, with or without a file name or prefix, reaches load(Configurator,
 * String) or save(Configurator, Vector, String), which subclasses extend after calling up here.
 * The file forms wrap that call with reading or writing a file.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;

import java.util.Vector;

/**
 * Supports loading and saving generic OMS systemwide reports.
 *
 */
public abstract class OMSReportConfigurator
{
	/**
	 * Filter to attempt to load OMS systemwide report resources.
	 */
	public static final String REPORT_RESOURCES_FILTER = "*." + OMSReportConfigurator.EXTENSION;

	/**
	 * A compile-time constant, so the filter above evaluates to "*.rpt" even though it is declared
	 * first.
	 */
	public static final String EXTENSION = "rpt";

	
	protected static final String REPORT_TYPE = "report_type";

	protected static final String DEFAULT_HEADER = "Report instance file";

	
	private String reportType_;

    
	public void load(String fileName) throws BadConfigFileException
	{
		load(fileName, "");
	}
	
    public void load(String fileName, String prefix) throws BadConfigFileException
	{
		load(new Configurator(fileName), prefix);
	}

    public void load(Configurator config)
	{
		load(config, "");
	}

	public void load(Configurator config, String prefix)
	{
		// A missing key gives an empty type.
		reportType_ = config.getPropertyStringValue(prefix + REPORT_TYPE, "");
	}
	
    public void save(Configurator config, Vector toSaveVector)
	{
		save(config, toSaveVector, "");
	}

	public void save(Configurator config, Vector toSaveVector, String prefix)
	{
		// A null, empty or blank type writes nothing and adds no key to the vector.
		if (reportType_ != null && reportType_.trim().length() > 0)
		{
			toSaveVector.addElement(prefix + REPORT_TYPE);
			config.setPropertyValue(prefix + REPORT_TYPE, reportType_);
		}

	}

	public void save(String fileName) throws BadConfigFileException
	{
		save(fileName, "");
	}

    
    public void save(String fileName, String prefix) throws BadConfigFileException
	{
        Configurator config = new Configurator();
        Vector toSaveVector = new Vector();

		// Subclass overrides fill the config and the key list first; only then are the keys handed
		// over, the header set and the file written.
		save(config, toSaveVector, prefix);
		
		String[] keys = new String[toSaveVector.size()];
		toSaveVector.copyInto(keys);
		config.setPropertiesToSave(keys);
		config.setFileHeader(DEFAULT_HEADER);
		config.save(fileName);
	}
	
	
    public String getReportTypeName() { return reportType_; }
	public void setReportTypeName(String name) { reportType_ = name; }

	
	public static String getReportTypeName(String fileName, String prefix)
	{
		try
		{
			return getReportTypeName(new Configurator(fileName), prefix);
		}
		catch (BadConfigFileException e)
		{
			// A file that fails to load yields the same empty string as a missing key, so callers
			// cannot tell the two apart.
			return "";
		}
	}
	
	
	public static String getReportTypeName(Configurator config, String prefix)
	{
		return config.getPropertyStringValue(prefix + REPORT_TYPE, "");
	}
}
