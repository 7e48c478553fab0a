/*
 * Keeps a set of portfolio paths, each mapped to a Boolean exclude flag, and answers queries over
 * that set. Paths and flags are read back by iterating the map's key set, so their order follows
 * the HashMap rather than the input order. The separate path and flag arrays line up only because
 * both come from the same unchanged map. A static merge combines a server set and a client set
 * into a new instance built from two parallel lists.
 */
package com.zalrizo.eltrader.oms.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores portfolio paths together with an exclude state flag for each path.
 *
 */
public class OMSPortfolioPaths
{
    /**
     * Every value must be a non-null Boolean, or the flag readers fail on the cast or on
     * booleanValue.
     */
    private HashMap portfolioPaths_;
    
    public OMSPortfolioPaths(String[] portfolioPaths, boolean[] excludeStates)
    {
        HashMap tempMap = new HashMap();
        // excludeStates must be at least as long as portfolioPaths; a repeated path keeps the flag
        // of its last occurrence.
        for(int i=0; i<portfolioPaths.length; i++)
            tempMap.put(portfolioPaths[i], new Boolean(excludeStates[i]));
        portfolioPaths_ = tempMap;
    }

    public OMSPortfolioPaths(String[] portfolioPaths)
    {
        // A new boolean array holds all false, so every path starts as not excluded.
        this(portfolioPaths, new boolean[portfolioPaths.length]);
    }
    
    public String[] getPortfolioPaths()
    {
        Object[] pfPathsObj = portfolioPaths_.keySet().toArray();
        String[] pfPaths = new String[pfPathsObj.length];
        for(int i=0; i<pfPathsObj.length; i++)
            pfPaths[i] = pfPathsObj[i].toString();
        return pfPaths;
    }

    /**
     * Returns the live map, so changes through it alter this object.
     */
    public HashMap getPortfolioPathsMap()
    {
        return portfolioPaths_;
    }
    
    public void setPortfolioPathsMap(HashMap portfolioPaths)
    {
        portfolioPaths_ = portfolioPaths;
    }
    
    public String[] getExcludedPortfolioPaths()
    {
        ArrayList excludedPortfolioPathsList = new ArrayList();
        String[] portfolioPaths = getPortfolioPaths();
        Boolean[] excludeStates = getExcludeStates();
        // Index i of both arrays refers to the same path because each is built from the key set of
        // the same map with no change in between.
        for(int i=0; i<portfolioPaths.length; i++)
            if(excludeStates[i].booleanValue())
                excludedPortfolioPathsList.add(portfolioPaths[i]);
        return (String[])excludedPortfolioPathsList.toArray(new String[0]);
    }
    
    public String[] getNotExcludedPortfolioPaths()
    {
        ArrayList notExcludedPortfolioPathsList = new ArrayList();
        String[] portfolioPaths = getPortfolioPaths();
        Boolean[] excludeStates = getExcludeStates();
        for(int i=0; i<portfolioPaths.length; i++)
            if(!excludeStates[i].booleanValue())
                notExcludedPortfolioPathsList.add(portfolioPaths[i]);
        return (String[])notExcludedPortfolioPathsList.toArray(new String[0]);
    }
    
    public Boolean[] getExcludeStates()
    {
        Object[] keys = portfolioPaths_.keySet().toArray();
        Boolean[] excludeStates = new Boolean[keys.length];
        for(int i=0; i<keys.length; i++)
            excludeStates[i] = (Boolean)portfolioPaths_.get(keys[i]);
        return excludeStates;
    }

    /**
     * Returns null for a path that is not in the map, which the merge treats as the client lacking
     * that path.
     */
    public Boolean getExcludeState(String portfolioName)
    {
        return (Boolean)portfolioPaths_.get(portfolioName);
    }

    public boolean isExcludedPresent()
    {
        boolean result = false;
        Boolean[] excludeStates = getExcludeStates();
        // Stops at the first true flag; an empty set gives false.
        for(int i=0; i<excludeStates.length; i++)
            if(excludeStates[i].booleanValue())
            {
                result = true;
                break;
            }
        return result;
    }
    
    /**
     * Example from main: client {portfolio1=true, portfolio2=false, portfolio3=true} and server
     * {portfolio1=false, portfolio3=false} give {portfolio1=true, portfolio3=true}. Both client
     * exclusions stay, the server paths are skipped because the client excludes them, and
     * portfolio2 is dropped because the server lacks it.
     */
    public static OMSPortfolioPaths mergePortfolioPaths(OMSPortfolioPaths serverPortfolioPaths, OMSPortfolioPaths clientPortfolioPaths)
    {
        // All client exclusions are kept; a server path that is not excluded is kept
        // only if the client also has it and does not exclude it.
        ArrayList portfolioPathsList = new ArrayList();
        ArrayList excludeStatesList = new ArrayList();
        String[] clientPfArray = clientPortfolioPaths.getExcludedPortfolioPaths();
        for(int i=0; i<clientPfArray.length; i++)
        {
            portfolioPathsList.add(clientPfArray[i]);
            excludeStatesList.add(new Boolean(true));
        }
        String[] serverPfArray = serverPortfolioPaths.getNotExcludedPortfolioPaths();
        for(int i=0; i<serverPfArray.length; i++)
        {
            Boolean excludeStates1 = clientPortfolioPaths.getExcludeState(serverPfArray[i]);
            Boolean excludeStates2 = serverPortfolioPaths.getExcludeState(serverPfArray[i]);
            // A path the client excludes never passes this test, so it cannot be added to the
            // lists twice.
            if(excludeStates1!=null && excludeStates2!=null && !excludeStates1.booleanValue())
            {
                portfolioPathsList.add(serverPfArray[i]);
                excludeStatesList.add(new Boolean(false));
            }
        }
        // The two lists grow in step, so their indices still match when converted for the
        // constructor.
        boolean[] excludeStates = new boolean[excludeStatesList.size()];
        for(int i=0; i<excludeStates.length; i++)
            excludeStates[i] = ((Boolean)(excludeStatesList.get(i))).booleanValue();
        return (new OMSPortfolioPaths((String[])portfolioPathsList.toArray(new String[portfolioPathsList.size()]), excludeStates));
    }
    
    public String toString()
    {
        String result = "*** PortfolioPath:\n";
        String[] portfolioPaths = getPortfolioPaths();
        Boolean[] excludeStates = getExcludeStates();
        for(int i=0; i<portfolioPaths.length; i++)
            result += "  * (" + i + "): " + portfolioPaths[i] + " = " + excludeStates[i] + "\n";
        return result;
    }
    
    public static void main(String[] argv)
    {
        // Demo: prints each flag, true for isExcludedPresent, portfolio1 and portfolio3 as
        // excluded, then the merged set from the example above the merge method.
        OMSPortfolioPaths portfolioPaths = new OMSPortfolioPaths(new String[]{"portfolio1", "portfolio2", "portfolio3"}, new boolean[]{true, false, true});
        for(int i=0; i<portfolioPaths.getPortfolioPaths().length;i++)
            System.out.println(portfolioPaths.getPortfolioPaths()[i] + " = " + portfolioPaths.getExcludeStates()[i]);
        System.out.println("isExcludedPresent() = " + portfolioPaths.isExcludedPresent());
        System.out.println("excludedPortfolioPaths():");
        String[] excludedPortfolioPaths =portfolioPaths.getExcludedPortfolioPaths();
        for (int i=0; i<excludedPortfolioPaths.length; i++)
            System.out.println("   " + excludedPortfolioPaths[i]);
        OMSPortfolioPaths portfolioPaths2 = new OMSPortfolioPaths(new String[]{"portfolio1", "portfolio3"}, new boolean[]{false, false});
        OMSPortfolioPaths resultPortfolioPaths = mergePortfolioPaths(portfolioPaths2, portfolioPaths);
        System.out.println("OMSPortfolioPaths.mergePortfolioPaths():");
        excludedPortfolioPaths = resultPortfolioPaths.getPortfolioPaths();
        Boolean[] excludedStates = resultPortfolioPaths.getExcludeStates();
        for (int i=0; i<excludedPortfolioPaths.length; i++)
            System.out.println("   " + excludedPortfolioPaths[i] + " = " + excludedStates[i]);
    }
}
