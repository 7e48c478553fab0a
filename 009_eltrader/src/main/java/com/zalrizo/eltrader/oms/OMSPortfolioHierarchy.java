package com.zalrizo.eltrader.oms;

import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.xml.XMLData;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Hierarchical portfolio structure.
 */
public class OMSPortfolioHierarchy implements IRecordDataSet
{
    /**
     * Adds a portfolio category to the hierarchy.
     */
  public void addElement( Object category )
  {
	// The cast comes before the add, so a non-category throws and leaves the vector unchanged.
	OMSPortfolioCategory categ = ( OMSPortfolioCategory )category;
	vect_.addElement( category );
	// Levels are 1-based and follow insertion order: the first category gets level 1, the third
	// gets level 3.
	categ.setLevel( vect_.size() );
  }

  /** check validity of hierarchy */
  boolean satisfiesRules() { return true; }

  /* im plementation of IRecordDataSet() */
  public int  load( SQLTable table ) throws SQLException
  {
	  // The table must be a PortfolioHierarchyTable, or the cast throws.
	  return (( PortfolioHierarchyTable )table).load( this );
  }

  public int save( SQLTable table ) throws SQLException
  {
	  return (( PortfolioHierarchyTable )table).save( this );
  }

  public Enumeration elements() { return vect_.elements(); }
  public int size() { return vect_.size(); }
  public String name() { return "PortfolioHierarchy"; }

  /**
   * Returns a portfolio category at the given index in the portfolio hierarchy.
   * @param level catetgory index, 1 <= <code>level</code>
   * @return category at the given index
   */
  public OMSPortfolioCategory categoryAt( int level )
  {
	if ( level < 1 )
	{
		return null;
	}
	// A level above size() makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
	return ( OMSPortfolioCategory )vect_.elementAt( level-1 );
  }

  /**
   * Returns the portfolio category name at the given index in the portfolio hierarchy.
   * @param level catetgory index, 1 <= <code>level</code>
   * @return the portfolio category name at the given index
   */
  public String nameAt( int level )
  {
	if ( level < 1 )
	{
		// A level below 1 gives an empty name rather than null.
		return "";
	}
	return categoryAt( level ).name();
  }

  /**
   * Returns the category with the given name, ignoring case.
   * @param name category name
   * @return the category, or null if there is none
   */
  public OMSPortfolioCategory categoryOf( String name )
  {
	OMSPortfolioCategory cat;
	Enumeration e = elements();
	while ( e.hasMoreElements() )
	{
		cat = ( OMSPortfolioCategory )e.nextElement();
		// Case-insensitive match, and the first match in level order wins. A null name throws.
		if ( name.equalsIgnoreCase( cat.name() ) )
		{
			return cat;
		}
	}
	return null;
  }

  /**
   * Returns the level of the category with the given name.
   * @param name category name
   * @return level of the category, or -1 if there is none
   */
  public int levelOf( String name )
  {
	OMSPortfolioCategory cat = categoryOf( name );
	if ( null == cat ) return -1;
	return cat.level();
  }

	/**
	 * Returs a string containing this portfolio hierarchy.
	 * @return a string containing this portfolio hierarchy
	 */
	public String toString()
	{
		String s = "\nPfHierarchy contains "+size()+" categories\n";
		return s + vect_.toString();
	}

	/**
	 * Appends the portfolio hierarchy to the document of the given XMLData.
	 * @param xmlData target XML data
	 */
	public void save( XMLData xmlData )
	{
		Element categoryElement;
      // This tag name must stay identical to the one load looks for, or saved data loads through
      // the fallback path.
      Element root = xmlData.createNewElement( "PortfolioHierarhy" );
      xmlData.getDocumentRoot().appendChild( root );

      for ( Enumeration elements = elements(); elements.hasMoreElements(); )
      {
          OMSPortfolioCategory category = ( OMSPortfolioCategory ) elements.nextElement();
          categoryElement = xmlData.createNewElement("PortfolioCategory");
          categoryElement.setAttribute( "name", category.name() );
          categoryElement.setAttribute( "canIncludePortfolios", new Boolean( category.canIncludePf() ).toString() );
          categoryElement.setAttribute( "canIncludeTransactions", new Boolean( category.canIncludeInstr() ).toString() );
          root.appendChild( categoryElement );
      }
	}

   public void load( XMLData xmlData )
   {
      XMLData hierarchyData;
      // Falls back to searching the given data itself when the hierarchy element is missing.
      if ( ( hierarchyData = xmlData.getDocumentPart( "PortfolioHierarhy" ) ) == null )
      {
          hierarchyData = xmlData;
      }
      for ( Iterator children = hierarchyData.getDocumentPartsByTagName( "PortfolioCategory" ); children.hasNext(); )
      {
          XMLData element = ( XMLData ) children.next();
          if ( element.getName().equals("PortfolioCategory" ))
          {
              // Missing attributes become empty strings.
              String name = ( element.isAttributeDefined( "name" ) ? element.getAttributeStringValue( "name" ) : "" );
              String canIncludePf = ( element.isAttributeDefined( "canIncludePortfolios" ) ? element.getAttributeStringValue( "canIncludePortfolios" ) : "" );
              String canIncludeTrans = ( element.isAttributeDefined( "canIncludeTransactions" ) ? element.getAttributeStringValue( "canIncludeTransactions" ) : "" );
              // new Boolean(String) is true only for "true", ignoring case, so a missing or empty
              // flag reads as false.
              OMSPortfolioCategory category = new OMSPortfolioCategory( name, new Boolean( canIncludePf ), new Boolean( canIncludeTrans ) );
              // Categories are appended to any already present, so loading twice doubles the
              // hierarchy and keeps numbering levels upward.
              addElement( category );
          }
      }
   }

   /** collection of portfolio categories */
   Vector vect_ = new Vector( 10, 1 );
};
