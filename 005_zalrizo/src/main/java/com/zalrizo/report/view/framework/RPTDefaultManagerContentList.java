/*
 * Builds one report list for each manager named by the given registry, keeps them in a map keyed
 * by manager name, and hands them out by that name. The lists are created once, in the
 * constructor, through the protected createReportList and addReportList, which a subclass may
 * override. initialize and uninitialize then start and stop event listening on every stored list
 * that is an RPTDefaultReportList; lists of any other type are skipped.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;

import java.util.HashMap;
import java.util.Iterator;

public class RPTDefaultManagerContentList implements IRPTManagerContentList
{
   /**
    *  <patio content="html">
    *     Holds report list for the ReportManager instances. Key is the manager name, value is
    *     IRPTReportList object.
    *  </patio>
    */
   private HashMap reportLists= new HashMap(7);
   
   /**
    * Each registered manager is fetched and wrapped in a new list. Because addReportList puts into
    * a map, a name listed twice would leave only the last list.
    */
   public RPTDefaultManagerContentList( RPTReportManagerRegistry managerRegistry )
   {
      String[] managerNames= managerRegistry.getRegisteredManagerNames();
      for( String managerName: managerNames)
      {
         IRPTReportManager reportManager= managerRegistry.getReportManager(managerName);
         addReportList( managerName, createReportList( reportManager ) );
      }
   }

   public void initialize()
   {
      // Only RPTDefaultReportList instances can listen, so lists from an overridden
      // createReportList of another type stay untouched here and in uninitialize.
      Iterator iter= reportLists.values().iterator();
      while( iter.hasNext() )
      {
         Object reportList= iter.next();
         if( reportList instanceof RPTDefaultReportList )
            ((RPTDefaultReportList)reportList).startListening();
      }
   }
   
   public void uninitialize()
   {
      Iterator iter= reportLists.values().iterator();
      while( iter.hasNext() )
      {
         Object reportList= iter.next();
         if( reportList instanceof RPTDefaultReportList )
            ((RPTDefaultReportList)reportList).stopListening();
      }
   }
   
   /**
    * Creates a report list (table model) for a report manager.
    */
   protected IRPTReportList createReportList( IRPTReportManager reportMgr )
   {
      return new RPTDefaultReportList( reportMgr ); 
   }
   
   /**
    * Adds the specified report list (table model) to lists stored internally.
    */
   protected void addReportList( String managerName, IRPTReportList reportList )
   {
      reportLists.put( managerName, reportList );
   }
   
   // OVERRIDES/IMPLEMENTS ===============================================================
   //=====================================================================================
   
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTManagerContentList
	 */
	public String[] getManagerNames() {
      // The array is sized to the map, so toArray fills it in place. The names come in HashMap
      // iteration order, not registration order.
      String[] result= new String[reportLists.size()];
		return (String[])reportLists.keySet().toArray(result);
	}
   
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTManagerContentList
	 */
   public IRPTReportList getReportList( String managerName )
   {
      // Returns null for a manager name that was never added.
      return (IRPTReportList)reportLists.get( managerName );
   }
}
