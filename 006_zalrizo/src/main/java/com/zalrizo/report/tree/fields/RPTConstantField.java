package com.zalrizo.report.tree.fields;

import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Base class for all the fields that do not have any
 * dependencies on another fields.
 */
public abstract class RPTConstantField extends RPTTreeFieldBase {
	
	/**
	 * Constructor used by subclasses.
	 * 
	 * @param fieldMetaData the meta data of the field activator.
	 */
	public RPTConstantField(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object[] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelIdentifier) {
		// There are no same-level or lower-level dependencies, so no other field's value feeds
		// into this one.
		return NO_FIELD_DEPENDENCIES;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelIdentifier) {
		return NO_FIELD_DEPENDENCIES;
	}
}
