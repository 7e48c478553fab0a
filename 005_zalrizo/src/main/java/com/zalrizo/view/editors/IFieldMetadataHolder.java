package com.zalrizo.view.editors;

import com.zalrizo.util.IFieldMetaData;

/**
 * All table cell components should implement this interface for
 * providing of ability to set <code>IFieldMetaData</code> object
 * which will attached to the component hierarchy.
 * This interface can be used by different kinds of editors
 * components. 
 */
public interface IFieldMetadataHolder {
	/**
	 * Setter method.
	 * @param metadata <code>IFieldMetaData</code> which needs to be attached
	 * to the component hierarchy.
	 */
	public void setMetadata(IFieldMetaData metadata);
	/**
	 * Getter method.
	 * @return <code>IFieldMetaData</code> which is attached to the component
	 * hierarchy.
	 */
	public IFieldMetaData getMetadata();
}
