package com.zalrizo.recorddata;

import com.zalrizo.util.BaseFieldMetaData;

/**
 * All custom field metadata classes must extend this class.
 * Used internally by Recorddata.
 * 
 */	
public class RDFieldMetaData extends BaseFieldMetaData {

	/**
	 * The name is kept in this class. getName and setName use this field, not the base class.
	 */
	private String name_;

	@Override
    public String getName() {
		return name_;
	}

	@Override
    public void setName( String name ) {
		name_ = name;
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
    public void setIdentifier( String id ) {
		super.setIdentifier( id );
	}
	
	@Override
    public String toString() {
		return "RDFieldMetaData - id_: " + getIdentifier() + ", name_: " + name_ + ", type_: " + getType();
	}

}
