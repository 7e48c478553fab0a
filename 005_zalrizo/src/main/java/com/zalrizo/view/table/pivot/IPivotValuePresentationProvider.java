package com.zalrizo.view.table.pivot;

import com.zalrizo.util.IFieldMetaData;

/**
 * The <code>IPivotValuePresentationProvider</code> provides string presentations
 * of the field values shown in the pivot table.
 *
 */
public interface IPivotValuePresentationProvider {

    /**
     * Returns the string presentation of the given field value.
     *
     * @param value the cell value to transform into the presentation
     * @param valueMetadata the value cell metadata
     * @param presentation  the value presentation object
     * @return the {@code String} representative value string
     */
    String getFieldValuePresentation(Object value, IFieldMetaData valueMetadata, Object presentation);


}
