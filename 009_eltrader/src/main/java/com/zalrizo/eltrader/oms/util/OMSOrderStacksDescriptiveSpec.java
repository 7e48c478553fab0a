package com.zalrizo.eltrader.oms.util;

import com.zalrizo.util.UtilityFunctions;

/**
 * Describes an order stacks report. Includes report name, selected portfolio paths,
 * selected symbols and the portfolio treatment.
 * 
 * 
 */
public class OMSOrderStacksDescriptiveSpec
{
	/**
	 * Treatments: use only the chosen paths, use all paths except the chosen ones, or ignore the
	 * chosen paths.
	 */
	public static final int TREAT_AS_CHOSEN = 0;
	public static final int TREAT_AS_EXCLUDE = 1;
	public static final int TREAT_AS_ALL = 2;

	
	private String reportName_;
	private String[] symbols_;
	private String[] portfolioPaths_;
	private int portfolioTreater_;
	
	
	public OMSOrderStacksDescriptiveSpec(String reportName, String[] symbols, String[] pfPaths, int portfolioTreater)
	{
		reportName_ = reportName;

		setSymbols(symbols);
		setPortfolioPaths(pfPaths, portfolioTreater);
	}

	
	/**
	 * When custom is false the treatment is TREAT_AS_ALL whatever exclude says.
	 */
	public OMSOrderStacksDescriptiveSpec(String reportName, String[] symbols, String[] pfPaths, boolean custom, boolean exclude)
	{
		reportName_ = reportName;

		setSymbols(symbols);
		setPortfolioPaths(pfPaths, custom, exclude);
	}

	
	public String getName() { return reportName_; }

	
	/**
	 * Retrieve the ids of the portfolios that should be considered for a query, given the portfolio paths
	 * selection and the portfolio treatment. Returns null when all portfolios are treated.
	 */
	public int[] getPortfolioIds()
	{
		String[] pfPaths = null;
		
		if (portfolioTreater_ == TREAT_AS_CHOSEN)
		{
			pfPaths = portfolioPaths_;
		}
		else if (portfolioTreater_ == TREAT_AS_EXCLUDE)
		{
			// Exclude case: starts from the full path list and drops the chosen paths.
			String[] allPFArray = OMSUtilityFunctions.getAllPortfolioPaths(false, false, true, true);
			pfPaths = UtilityFunctions.excludeFromArray(allPFArray, portfolioPaths_);
		}
		
		// TREAT_AS_ALL, or any other unlisted treater value, leaves pfPaths null and so returns
		// null.
		return (pfPaths != null ? OMSUtilityFunctions.convertPortfolioPaths(pfPaths) : null);
	}
	
	
	public String[] getSymbols() { return symbols_; }
	void setSymbols(String[] symbols) { symbols_ = (symbols != null ? symbols : new String[0]);	}

	
	/**
	 * Retrieve portfolios as selected (not as treated for the resulting retrieval).
	 */
	public String[] getSelectedPortfolioPaths() { return portfolioPaths_; }	

	
	/**
	 * Retrieve the chosen portfolio treatment.
	 */
	public int getPortfolioTreater() { return portfolioTreater_; }
	
	
	void setPortfolioPaths(String[] pfPaths, boolean custom, boolean exclude)
	{
		int treater = TREAT_AS_ALL;		
		
		if (custom)
		{
			if (exclude)
				treater = TREAT_AS_EXCLUDE;
			else
				treater = TREAT_AS_CHOSEN;
		}

		setPortfolioPaths(pfPaths, treater);
	}
	
	void setPortfolioPaths(String[] pfPaths, int treater)
	{
		// Paths are never null after this, so callers may read length directly. The given array is
		// stored as is, not copied.
		portfolioPaths_ = (pfPaths != null ? pfPaths : new String[0]);
		portfolioTreater_ = treater;
	}
}
