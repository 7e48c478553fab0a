package com.zalrizo.eltrader.ofs;

import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.util.OMSResponsibilitySet;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.util.CharacterRange;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;

import java.util.Vector;

/**
 * Base class for all configuration facilities.
 */
public abstract class OFSConfigFacility 
{
	protected OMSResponsibilitySet responsibilitySet_ ;
	
	public abstract void terminate() ;
	
	/**
	 * gets the responsibility set.
	 */
	public final OMSResponsibilitySet getResponsibilitySet()
	{return responsibilitySet_ ;}

	/**
	 * loads the responsibilities from file.
	 */
	public void loadResponsibilities(String responsibilityFile)
	{ responsibilitySet_ =  new OMSResponsibilitySet(responsibilityFile, OMSystem.portfolioSetup()) ; }

	/**
	 * loads the responsibilities from a Configurator
	 */
	public void loadResponsibilities(Configurator config)
	{ responsibilitySet_ = new OMSResponsibilitySet(config, OMSystem.portfolioSetup()) ;} ;

	/**
	* returns a constraint for the symbol range assigned for the
	* passed responsibility set in the format
	* Tag.Symbol >= LowLimit && Tag.Symbol <= UpperLimit
	*/
	public BoolExpr getSymbolResponsibility(String responsibility)
	{
		// The user object of the tree for the responsibility is expected to be a CharacterRange. A
		// missing tree or a null range throws here.
		CharacterRange symbolRange = 
			(CharacterRange)responsibilitySet_.getTreeByPortfolioSet(responsibility).getUserObject() ; 

		// tag 55 is the symbol field
		BoolExpr whereClause = 
			new ELTMessageBoolExpr(
				new BoolExprElement[] {
					new ELTValueBoolExprElement(55, '\u8805', symbolRange.getLowerRange())
					, new ELTValueBoolExprElement(55, '\u8804', symbolRange.getUpperRange())
				}	
			) ;		
			
		return whereClause ;
	}
	
	/** 
	 * return true if the symbol range is the full range
	 */
	public boolean isFullSymbolRange(String responsibility)
	{
		CharacterRange symbolRange = 
			(CharacterRange)responsibilitySet_.getTreeByPortfolioSet(responsibility).getUserObject() ; 

		// A tree without a range counts as not full.
		return 
			symbolRange != null 
			? symbolRange.isFullSymbolRange() : false ;
	}
	
	public int[] getPortfolioIds(String responsibility)
	{
		// The responsibility's portfolio paths are converted to portfolio ids.
		return OMSUtilityFunctions.convertPortfolioPaths(responsibilitySet_.getPortfolioPaths(responsibility))  ;
	}

	
	public boolean[] getRecursiveFlags(String responsibility)
	{
		// There is one flag per portfolio path, all true. For example, three paths give {true,
		// true, true}. There is no array when the responsibility has no paths.
		Vector pfPaths = responsibilitySet_.getPortfolioPaths(responsibility) ;
		if ( pfPaths == null )
			return null ;
		
		boolean[] pfRecFlags = new boolean[pfPaths.size()] ;
		for(int i = pfRecFlags.length -1 ; i >= 0; --i) 
			pfRecFlags[i] = true ;
		return pfRecFlags ;
	}
}
