package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.field.OMSFieldMetaData;
import com.zalrizo.util.AbstractFieldMetaData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * <code>OMSOrbUtilityFunctions</code> provides helpful functions to allow
 * converting from values used in the business object model to the values
 * used within the corba package.
 * </p>
 * 
 *
 */
public final class OMSOrbUtilityFunctions
{

  /**
   * Returns -1 for an unknown path, not null, so callers must test for -1.
   */
  public static final int convertPortfolio(String name)
  {
    // converts a portfolio path to an id.
    OMSPortfolioInfo pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath(name);
    if(pfInfo == null)
    {
      return -1;
    }
    else
    {
      return ((Node)pfInfo).id();
    }
  }

  /**
   * Returns null when no node has this id.
   */
  public static final String convertPortfolio(int id)
  {
    // converts a portfolio id to a path.
    Node pf = ((Tree)(OMSystem.portfolioSetup())).getNode(id);
    if(pf == null)
    {
      return null;
    }
	
    return pf.getPath();
  }
	
  /**
   * Keeps positions: element i is the path for id i, or null where that id is unknown. A null
   * input gives null.
   */
  public static String[] convertPortfolioIds(int[] portfolioIds)
  {
    if(null == portfolioIds)
    { return null; }
	
    String[] portfolioPaths = new String[portfolioIds.length];
    for(int i = 0; i < portfolioIds.length; i++)
    {
      portfolioPaths[i] = convertPortfolio(portfolioIds[i]);
    }
    return portfolioPaths;
  }
  
  /**
   * Converts in enumeration order. Every element must be a String or the cast throws. Unknown
   * paths become -1.
   */
  public static int[] convertPortfolioPaths(Vector pfPaths)
  {
    if(null == pfPaths)
    { return null; }
    
    int[] pfIds = new int[pfPaths.size()];
    int i = 0;
    for (Enumeration e = pfPaths.elements() ; e.hasMoreElements() ; i++)
    {
      pfIds[i] = convertPortfolio((String)e.nextElement()); 
    }
    return pfIds;
  }
  
  public static int[] convertPortfolioPaths(String[] pfPaths)
  {
    if(null == pfPaths)
    { return null; }
    
    int[] pfIds = new int[pfPaths.length];
    // Runs backwards, but each slot depends only on its own path, so the result is in input order.
    for(int i = pfPaths.length - 1; i >= 0; i--)
    {
      pfIds[i] = convertPortfolio(pfPaths[i]);
    }
    return pfIds;
  }

  public static final int convertLevel(String name)
  {
    // converts a level name to an id.
    return OMS.getLevelId(name);
  }

  public static final String convertLevel(int id)
  {
    // converts a level id to a name.
    return OMS.getLevelName(id);
  }

  /**
   * Returns -1 for an unknown field name, otherwise the field's tag.
   */
  public static final int convertField(String name)
  {
    // converts a field name to an id.
    OMSFieldMetaData md = OMSBusinessFieldsMetaData.getFieldMetaData(name);
    if(null == md)
    {
      return -1;
    }
    else
    {
      return ((AbstractFieldMetaData)md).getTag();
    }
  }

  /**
   * Returns null for an unknown field id.
   */
  public static final String convertField(int id)
  {
    // converts a field id to a name.
    OMSFieldMetaData md = OMSBusinessFieldsMetaData.getFieldMetaData(id);
    if(null == md)
    {
      return null;
    }
    else
    {
      return ((AbstractFieldMetaData)md).getName();
    }
  }

}
