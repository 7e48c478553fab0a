/*
 * Holds a table's identifier and fields metadata, both fixed at construction, plus resource info
 * and a groupers metadata name that can be set afterwards.
 */
package com.zalrizo.report.table;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;

/**
 * Implementation of IRPTTableMetaData
 * @see IRPTTableMetaData
 *
 */
public class RPTTableMetaData implements IRPTTableMetaData {

	private Object identifier_;
	private IFieldsMetaData fieldsMetaData_;
	private IResourceInfo resourceInfo_;
	/**
	 * No constructor sets this, so it stays null until setGroupersMetaDataName is called.
	 */
	private Object groupersMetaDataName_;

	public RPTTableMetaData(Object name, IFieldsMetaData fieldsMetaData){
		// Resource info is left null here and can be supplied later through setResourceInfo.
		this(name, fieldsMetaData, null);
	}

	public RPTTableMetaData(Object name, IFieldsMetaData fieldsMetaData, IResourceInfo resourceInfo){
		identifier_ = name;
		fieldsMetaData_ = fieldsMetaData;
		resourceInfo_ = resourceInfo;
	}

	public Object getIdentifier() {
		return identifier_;
	}

	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData_;
	}

    public Object getGroupersMetaDataName() {
		return groupersMetaDataName_;
	}

	public IResourceInfo getResourceInfo() {
		return resourceInfo_;
	}

	public void setResourceInfo(IResourceInfo resourceInfo) {
		this.resourceInfo_ = resourceInfo;
	}
	
	public void setGroupersMetaDataName(Object groupersMetaDataName) {
		groupersMetaDataName_ = groupersMetaDataName;
	}
    /**
     * Only the identifier and the fields metadata appear here; resource info and the groupers name
     * are left out.
     */
    public String toString(){
    	return "Identifier: " + getIdentifier() + " fieldsMetaData: " + getFieldsMetaData();
    }

}
