package com.zalrizo.eltrader.oms;

import com.zalrizo.util.data.IRecordData;

/** 
 * Definition of a portfolio category.
 */
public class OMSPortfolioCategory implements IRecordData 
{
    /**
     * Creates a new portfolio category.
     */
	public OMSPortfolioCategory( String name, boolean canIncludePf, boolean canIncludeInstr )
	{
		name_ = name;
		canIncludePf_ = canIncludePf;
		canIncludeInstr_ = canIncludeInstr;
	}

	public String[] fieldNames() { return OMS.TBL_PORTFOLIO_HIERARCHY_FIELDNAMES; }
	public String[] fieldValues() 
	{ 
		// The order must match OMS.TBL_PORTFOLIO_HIERARCHY_FIELDNAMES: level, name,
		// can-include-portfolios flag, can-include-transactions flag.
		String[] values = new String[4];
		values[0] = String.valueOf(level_);
		// The name becomes a SQL string literal with single quotes doubled, so a'b becomes 'a''b'.
		// A null name becomes 'null'.
		values[1] = "'"+String.valueOf(name_).replace("'", "''")+"'";
		// Flags are written as 1 or 0.
		values[2] = canIncludePf_ ? "1" : "0";
		values[3] = canIncludeInstr_ ? "1" : "0";
		return values; 
	}
	public int numberOfFields() { return 4; } 

	public void setLevel( int level )
	{
		// The level is 0 until set. OMSPortfolioHierarchy.addElement assigns a 1-based position.
		level_ = level;
	}

	/**
	 * Returns the portfolio category name.
	 * @return name
	 */
	public String name()
	{
		return name_;
	}

    /**
     * Returns the level of this category.
     * @return level
     */
	public int level()
	{
		return level_;
	}

	/**
	 * Returns the level of this category.
	 * @return level
	 */
	public final int id()
	{
		return level_;
	}

	/**
	 * Returns the level id of this category.
	 * @return level id
	 */
	public final int groupingLevelId()
	{
		// Matches the level id of OMSPortfolio: level 3 gives 303.
		return 300 + level_;
	}

	/**
	 * Returns true if the category can inlcude other portfolios.
	 * @return true if the category can inlcude other portfolios
	 */
	public boolean canIncludePf()
	{
		return canIncludePf_;
	}

	/**
	 * Returns true if the category can inlcude transactions.
	 * @return true if the category can inlcude transactions
	 */
	public boolean canIncludeInstr()
	{
		return canIncludeInstr_;
	}

	/**
	 * Returs a string containing the portfolio category deatisl.
	 * @return a string containing the porfolio category deatisl
	 */
	public String toString()
	{
		if ( longOut_ )
		{
			return "("+name_+" "+canIncludePf_+" "+canIncludeInstr_+")";
		}
		else
		{
			return name_;
		}
	}

	/**
	 * Sets the <code>toStrings</code>' format output setting.
	 * Setting it <code>true</code> means that all the categoy details are
	 * returned, otherwise only the <code>name</code> is returned.
	 * @param longOut option to return additional categoy details in the output
	 * of <code>toString()</code>
	 */
	public static void setOutputLong( boolean longOut )
	{
		// Static, so this changes toString output for every category at once. The default is long
		// output.
		longOut_ = longOut;
	}

	/** use <code>toString</code> to output the full porfolio category details */
	public static boolean longOut_ = true;

    /** portfolio category name */
	private String name_;
    /** level of this category */
	private int level_;
    /** true if the category can include other portfolios */
	private boolean canIncludePf_;
    /** true if the category can include transactions */
	private boolean canIncludeInstr_;
};
