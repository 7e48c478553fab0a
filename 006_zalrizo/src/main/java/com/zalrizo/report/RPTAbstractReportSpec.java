/*
 * Holds a report's name, a flag for clearing state on disconnect and an ordered map of meta values
 * that is created only on the first write. Until a value is set, getMetaValue returns null and
 * getMetaValueKeys returns an empty array. setMetaInfo replaces the map's contents with another
 * container's entries.
 */
package com.zalrizo.report;

import com.zalrizo.report.util.IRPTMetaInfoContainer;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;

/**
 * Base class for report specs.
 */
public abstract class RPTAbstractReportSpec
extends RPTAbstractElementSpec
implements IRPTReportSpec {
	
	private String reportName_;
	
	/**
	 * Defaults to true; RPTAbstractReport reads it to decide whether to process a flush event when
	 * a source is removed or detached.
	 */
	private boolean clearStateOnDisconnect_ = true;
	
	/** Map of settings of the report, accessible by meta query */
	protected OrderedMap<String, Object> metaInfoMap_;
	
	
	/**
	 * Constructor without a report name
	 */
	public RPTAbstractReportSpec() {
	}
	/**
	 * Constructor
	 * 
	 * @param reportName name of the report
	 */
	public RPTAbstractReportSpec(String reportName) {
		this.reportName_ = reportName;
	}

	public String getReportName() {
		return this.reportName_;
	}
	
	/**
	 * Sets report name
	 * @param name new report name
	 */
	public void setReportName(String name) {
		this.reportName_ = name;
	}

	/**
	 * Extends base method (adds RPTReportStatusEvent to outgoingEventClasses)
	 * 
	 * @see RPTAbstractElementSpec
	 */	
	protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
		super.addOutgoingEventClasses(eventClasses, query);
		eventClasses.add(RPTReportStatusEvent.class);
	}
		
	public Object getMetaValue(String key) {
		return this.metaInfoMap_ != null ? this.metaInfoMap_.get(key) : null;
	}
	
	public String[] getMetaValueKeys() {
		return this.metaInfoMap_ != null ? 
			this.metaInfoMap_.keySet().toArray(EmptyArrays.STRING_ARRAY) :
			EmptyArrays.STRING_ARRAY;
	}
	
	public boolean isPersistableMetaValue(String key) {
	    // A missing key gives null, which fails the instanceof test, so it returns false; the two
	    // named keys are excluded even when their values are Strings.
	    return getMetaValue(key) instanceof String &&
	        !"originalResource".equals(key) &&
	        !"doNotAutoRemove".equals(key);
	}
	
	public void setMetaValue(String key, Object value) {
		if (this.metaInfoMap_ == null) {
			this.metaInfoMap_ = new OrderedMap<>();
		}
		this.metaInfoMap_.put(key, value);
	}

	public void setMetaInfo(final IRPTMetaInfoContainer metaInfo) {
		// Clearing first means no old key survives, so a null metaInfo leaves an existing map
		// empty.
		if (this.metaInfoMap_ != null) {
			this.metaInfoMap_.clear();
		}
		if (metaInfo != null) {
			String[] keys = metaInfo.getMetaValueKeys();
			for (int i = 0; i < keys.length; i++) {
				setMetaValue(keys[i], metaInfo.getMetaValue(keys[i]));
			}
		}
	}
	
	public boolean isClearStateOnDisconnect() {
	    return this.clearStateOnDisconnect_;
	}
	
	public void setClearStateOnDisconnect(boolean clearStateOnDisconnect) {
	    this.clearStateOnDisconnect_ = clearStateOnDisconnect;
	}
}
