package com.zalrizo.recorddata;

import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RDMultiRecordContext {

	/**
	 * Creates the class and fills the data structures in
	 * @param defaultContext
	 * @param defaultContextName
	 * @param contextIDMap
	 */
	public RDMultiRecordContext(IRDRecordContext defaultContext, String defaultContextName, Map contextIDMap) {
		defaultContext_ = defaultContext;
		defaultContextName_ = defaultContextName;
		// A map of zero or one entry leaves contexts_ null and the lookup maps empty, so only the
		// default context is reachable.
		if(contextIDMap.size() > 1) {
			contexts_ = new IRDRecordContext[contextIDMap.size()];
			int j = 0;
			for (Iterator i = contextIDMap.entrySet().iterator(); i.hasNext(); j ++) {
			    Map.Entry item = (Map.Entry)i.next();
				Object id = item.getKey();
				IRDRecordContext context = (IRDRecordContext)item.getValue();
				contexts_[j] = context;
				contextIdMap_.put(id, context);
				// Index j follows the map's iteration order; contexts_, idIndexMap_ and
				// indexToContextIdMap_ stay in step through it.
				idIndexMap_.put(id, j);
				indexToContextIdMap_.put(j, id);
			}
			hasMultipleContexts_ = true;
		} else {
			hasMultipleContexts_ = false;
		}
	}
	
	/**
	 * Gets updater context given an ID
	 */
	public IRDRecordContext getContext(String id) {
		return (IRDRecordContext)contextIdMap_.get(id);
	}
	
	/**
	 * Gets index of a context based on ID
	 */
	public int getIndex(String id) {
		return idIndexMap_.get(id);
	}
	
	/**
	 * Retrieves a context by index
	 */
	public IRDRecordContext getContext(int index) {
		// -1 selects the default context.
		if(index == -1) {
			return defaultContext_;
		} else {
			return contexts_[index];
		}
	}
	
	/**
	 * Gets default context
	 */
	public IRDRecordContext getDefaultContext() {
		return defaultContext_;
	}
	
	/**
	 * Whther there are updater contexts in addition to default context
	 */
	public boolean hasMultipleContexts() {
		return hasMultipleContexts_;
	}
	
	/**
	 * Retrieves all updater contexts
	 */
	public IRDRecordContext[] getAllContexts() {
		return contexts_;
	}
	
	/**
	 * Get context id by index. If index is -1 returns default context name
	 */
	public String getContextId(int index) {
		if(index == -1) {
			return defaultContextName_;
		} else {
		    return (String)indexToContextIdMap_.get(index);
		}
	}
	
	private IRDRecordContext defaultContext_;
	private String defaultContextName_;
	private Map contextIdMap_ = new HashMap();
	private ObjectToIntHashMap idIndexMap_ = new ObjectToIntHashMap();
	private IntToObjectHashMap indexToContextIdMap_ = new IntToObjectHashMap();
	private IRDRecordContext []contexts_;
	private boolean hasMultipleContexts_;
}
