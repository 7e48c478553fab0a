/*
 * Describes one grouping level by its levelId and a required flag. Portfolio levels also derive a
 * category level id by subtracting 300 from the level id. Equality compares only levelId, so list
 * lookups in OMSGroupingClause treat two elements of the same level as one, even when their
 * required flags differ. The name and toString text come from OMS.tradeEntityName.
 */
package com.zalrizo.eltrader.oms;

public class OMSGroupingElement
{

	public OMSGroupingElement () {}

	public OMSGroupingElement(int levelId, boolean isPortfolio, boolean required)
	{
		isPortfolio_ = isPortfolio;
		levelId_ = levelId;
		if (isPortfolio) 
			categoryLevelId_ = levelId - 300;
		required_ = required;
	}

	public OMSGroupingElement(int levelId, boolean required)
	{
		// Here the portfolio flag is taken from OMS.isPorfolioKind instead of from a caller
		// argument.
		isPortfolio_ = OMS.isPorfolioKind(levelId);
		levelId_ = levelId;
		if (isPortfolio_) 
			categoryLevelId_ = levelId - 300;
		required_ = required;
	}


	public void setRequired(boolean required) {required_ = required;}


	public int levelId() 
	{
		return levelId_;
	}


	/**
	 * Valid only for portfolio elements; any other element throws IllegalStateException.
	 */
	public int categoryLevelId()
	{
		if (isPortfolio_) return categoryLevelId_;
		throw new IllegalStateException(" categoryLevel() should not be call for non-portfolio elements");
	}

	public int kind()        {return levelId_;} 
	public boolean isTrade() {return levelId_ == OMS.KIND_TRADE;}
	public boolean isExecution(){return levelId_ == OMS.KIND_EXECUTION;}
	public boolean isPortfolio(){return isPortfolio_;}
	public boolean required() {return required_;}
	public String name() 
	{
		return OMS.tradeEntityName(levelId_);
	}

	public String toString()
	{
		String s = "";
		s = OMS.tradeEntityName(levelId_);
		s = s + ", " + required_;
		return s;
	}

	/**
	 * Ignores required_, so the same level with a different required flag still counts as equal.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof OMSGroupingElement))
			return false;

		return (this.levelId() == ((OMSGroupingElement)obj).levelId());
	}

	private int categoryLevelId_; // levelId of category for Portfolio elements
	private int levelId_;
	private boolean isPortfolio_;
	private boolean required_;

}
