/*
 * Holds one field's metadata together with a description, with no setters, as one entry of a
 * copied set of fields.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import com.zalrizo.util.AbstractFieldMetaData;

public class ELTFieldsTransport {
    
    private String description = null;
	private AbstractFieldMetaData fieldMetadata = null;
    
    public ELTFieldsTransport(AbstractFieldMetaData fieldMetadata_, String description_) {
        super();

        description = description_;
		fieldMetadata = fieldMetadata_;
    }
    
    public String getDescription() {
        return description;
    }

	public AbstractFieldMetaData getFieldMetadata() {
		return this.fieldMetadata;
	}
}
