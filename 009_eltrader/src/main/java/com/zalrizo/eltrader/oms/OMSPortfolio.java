package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A portfolio.
 */
public class OMSPortfolio extends OMSBusinessFieldTradeEntity
{
	/**
	 * Creates a new portfolio.
	 * @param categoryLevel category level of the portfolio
	 * @param name portfolio name
	 */
   public OMSPortfolio( int categoryLevel,  String name )
   {
	  // The level id is 300 plus the category level, the same rule as
	  // OMSPortfolioCategory.groupingLevelId. For example, level 2 gives 302.
	  super( 300 + categoryLevel, name, 31 );
   }

   /**
    * Lets each of the given business fields visit this trade entity.
    */
   public void calculate( Vector fields )
   {
      // A null vector is a no-op. Each element must be a BusinessField, or the cast throws.
      if ( fields == null )
      {
         return;
      }
      BusinessField f = null;
      Enumeration en = fields.elements();
      while ( en.hasMoreElements() )
      {
         f = ( BusinessField )en.nextElement();
         f.visitBusinessFieldTradeEntity( this );
      }
   }

   public boolean isPortfolio()
   {
      return true;
   }

   public int categoryLevel()
   {
      // Inverse of the constructor offset: level id 302 gives category level 2.
      return levelId() - 300;
   }

   /**
    * Returns the id of the portfolio info node, or -1 if the portfolio is not in the portfolio setup.
    */
   public int portfolioInfoId()
   {
      if ( null == pfInfo_ )
      {
         // The node is looked up by full name and cached. A miss is not cached, so it is retried
         // on every call.
         pfInfo_ = ( ( Tree )OMSystem.portfolioSetup() ).getNodeByName( fullName() );
         if ( null == pfInfo_ )
         {
            return -1;
         }
      }
      return (( Node )portfolioInfo()).id();
   }

   public OMSPortfolioInfo portfolioInfo()
   {
      if ( null == pfInfo_ )
      {
         // May return null when the portfolio is not in the portfolio setup.
         pfInfo_ = ( ( Tree )OMSystem.portfolioSetup() ).getNodeByName( fullName() );
      }
      return ( OMSPortfolioInfo )pfInfo_;
   }

	protected Node pfInfo_;
}
