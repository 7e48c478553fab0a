/*
 * Keeps, for one view, an ordered registry of event sources, each with its state query. For
 * sources that are reports, it also caches the names of the managers they are registered with and
 * their "originalResource" meta value, both read once when the source is added. A separate set
 * marks the sources accepted for processing. An identity map holds error messages per source,
 * which getErrorMessage joins into one HTML table in registration order. Every public method
 * synchronizes on the instance, and removeEventSource and clear drop a source from every
 * collection.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTErrorEvent;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;

public class RPTViewEventSourceManager {	
	/**
	 * The contains check in addEventSource keeps this list free of duplicates. Its order drives
	 * getEventSource, getReportReferences and getErrorMessage.
	 */
	private ArrayList<IRPTEventSource> sources = new ArrayList<IRPTEventSource>(3);
	private HashMap<IRPTEventSource, IRPTStateQuery> queries = new HashMap<IRPTEventSource, IRPTStateQuery>(3);
	private HashMap<IRPTReport, String[]> managers = new HashMap<IRPTReport, String[]>(3);   
	/**
	 * Created only when a report with a non-null resource is first added.
	 */
	private HashMap<IRPTReport, String> resources = null;
	private HashSet<IRPTEventSource> processableSources = new HashSet<IRPTEventSource>(3);

   /**
    * Keyed by object identity, unlike the other maps, which use equals. It is created on the first
    * accepted setError.
    */
   private IdentityHashMap<IRPTEventSource, String> errorMessages;	

	/**
	 * Adding a source again keeps its list position but replaces its query and recomputes its
	 * cached manager names.
	 */
	public synchronized void addEventSource(IRPTEventSource source, IRPTStateQuery query) {    	
		if (!sources.contains(source)) 
			sources.add(source);
		queries.put(source, query);
		
		if (source instanceof IRPTReport){
			final IRPTReport report = (IRPTReport)source;
			
			 String[] managerNames = EmptyArrays.STRING_ARRAY;
			 String resource = null;
			 
			 // If access fails, the error is logged and the report keeps an empty manager list, so
			 // isAnonymousEventSource treats it as anonymous. Names read before a failure in the
			 // meta lookup are kept.
			 try {
			 	 managerNames = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
				 resource = (String)((IRPTReportSpec)report.getSpec()).getMetaValue("originalResource");	
			 } catch (RPTAccessException x) {
			 	GlobalSystem.getLogFacility().error().write(x);	
			 }			
			managers.put(report, managerNames);
			
			if (resource != null) {
				if (resources == null)
					resources = new HashMap<IRPTReport, String>();
				resources.put(report, resource);
			}
		}
	}	

	public synchronized void acceptEventSourceProcessing(IRPTEventSource source) {
		processableSources.add(source);    	
	}

	public synchronized void removeEventSource(IRPTEventSource source) {    	
		processableSources.remove(source);
		sources.remove(source);
		queries.remove(source);
		managers.remove(source);
		if (resources != null)
			resources.remove(source);
		if(errorMessages!=null)
			errorMessages.remove(source);
	}

	public synchronized void clear() {    	
		processableSources.clear();
		sources.clear();
		queries.clear();
		managers.clear();
		if (resources != null)
			resources.clear();
		if(errorMessages!=null)
			errorMessages.clear();
	}

	public synchronized int getEventSourceCount() {
		return sources.size();
	}

	public synchronized IRPTEventSource getEventSource(int i) {
		return sources.get(i);
	}

	public synchronized IRPTStateQuery getQueryForSource(IRPTEventSource source) {
		return queries.get(source);
	}

	public synchronized IRPTReportReference getReportReference(IRPTReport report) {
		String[] managerNames = managers.get(report);
		// Uses the cached manager names and query; both are null for a report that was never
		// added.
		return new RPTReportReference(report.getName(), managerNames, queries.get(report)); 
	}
	
	public synchronized String  getReportResource(IRPTReport report){
		return resources != null ? resources.get(report) : null;
	}
	
	/** @return true if report is not registered in any report container */
	public synchronized boolean isAnonymousEventSource(IRPTEventSource source){
		// Any source that is not a report is anonymous. A report is anonymous when no names are
		// cached or the cached list is empty.
		boolean result = true;
		if (source instanceof IRPTReport){
			final String[] managers = this.managers.get((IRPTReport)source);		
			result = (managers == null || managers.length == 0);
		} 
		return result;
	}


   public synchronized IRPTReportReference[] getReportReferences() {
      // Sized for all sources but filled only with reachable reports; i counts them. For example,
      // three sources with one non-report and one failing report give a returned array of length
      // 1.
      RPTReportReference[] result = new RPTReportReference[sources.size()];
      int i = 0;
      
      for (int j = 0; j < result.length; ++j){        	
         if (sources.get(j) instanceof IRPTReport){
            final IRPTReport report = (IRPTReport)sources.get(j);		
            try {
               // Called only to test access; the result is discarded, and a failure skips the
               // report.
               report.getRuntimeInfo();
               result[i++] = new RPTReportReference(report, getQueryForSource(report));
            } catch (RPTAccessException x){
               GlobalSystem.getLogFacility().error().write(x);
            }
         }
      }
       
      final IRPTReportReference[] temp = new IRPTReportReference[i];
      System.arraycopy(result, 0, temp, 0, i);
      return temp;
   }
	
	

	public synchronized boolean isEventSourceRegistered(IRPTEventSource source) {
		return sources.contains(source);
	}

	public synchronized boolean isEventSourceProcessable(IRPTEventSource source) {
		return processableSources.contains(source);
	}
	
	public synchronized boolean setError(RPTErrorEvent event){
	   boolean result = false;
	   // Events from sources that are not registered are ignored and give false. A null message
	   // clears the stored entry.
	   if (event.getSource() instanceof IRPTEventSource && isEventSourceRegistered((IRPTEventSource)event.getSource()) ){
	      if(errorMessages == null){
	         errorMessages = new IdentityHashMap<IRPTEventSource, String>();
	      }

	      if (event.getMessage() == null){
	         errorMessages.remove(event.getSource());
	      } else {
	         errorMessages.put((IRPTEventSource)event.getSource(), event.getMessage());
	      }
	      result = true;
	   }
	   return result;
	}
	
	/**
	 * Returns null when no registered source has a non-empty message. For example, messages "A"
	 * and "B" give "<html><table cellpadding=0><td>A</td><td>B</td></table>", in registration
	 * order.
	 */
	public synchronized String getErrorMessage(){
      String result = null;
      
      if (getEventSourceCount() > 0 && errorMessages != null) {
         StringBuilder buf = null;
         for (int i = 0; i < getEventSourceCount(); i++) {
            String message = errorMessages.get(getEventSource(i));
            if (message != null && message.length() > 0) {
               if (buf == null) {
                  buf = new StringBuilder();
                  buf.append("<html><table cellpadding=0>");
               }
               buf.append("<td>");
               buf.append(message);
               buf.append("</td>");
            }
         }
         
         if (buf != null) {
            buf.append("</table>");
            result = buf.toString();
         }
      }
      return result;
   }
}
