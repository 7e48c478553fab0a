/*
 * Turns a cell's raw value into display text. The two-argument method looks up the field's
 * metadata by column id and passes it to the three-argument one. That method uses the field's
 * value description when the field defines values and the column's renderer info is missing or
 * uses a FieldDescriptionsFormat; otherwise it falls back to the value's own string.
 */
package com.zalrizo.view.table;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;

/**
 * 
 * Uses renderer information for getting value presentations.
 * 
 */
public class RendererValuePresentationProvider implements
		IValuePresentationProvider {
	protected IFieldsMetaData metaData_;
	protected ValueRenderer renderer_;

	/**
	 * Leaves both fields null, so a subclass using it must set metaData_ and renderer_ before any
	 * lookup.
	 */
	protected RendererValuePresentationProvider() {
	}

	/**
	 * Creates new provider with the given meta data and renderer. None of the parameters could be null.
	 * 
	 * @param metaData
	 * @param renderer
	 */
	public RendererValuePresentationProvider(IFieldsMetaData metaData,
			ValueRenderer renderer) {
		if (metaData == null || renderer == null)
			throw new NullPointerException("Neither meta data nor renderer should be null.");
		metaData_ = metaData;
		renderer_ = renderer;
	}

	public String getFieldValuePresentation(
			Object columnId,
			Object originalValue) {
		IFieldMetaData field = metaData_.getFieldMetaDataById(columnId);

		return getFieldValuePresentation(columnId, originalValue,
				field);
	}

	/**
	 * {@inheritDoc}
	 */
    public String getFieldValuePresentation(Object columnId, Object originalValue, IFieldMetaData field) {
		// The field lookup may return null, which skips straight to the plain string.
		if (field != null && field.hasValues() && originalValue != null) {
            ValueRendererInfo info = renderer_.getValueRendererInfo(columnId.toString());
            if (info == null || info.getFormat() instanceof FieldDescriptionsFormat) {
                Object description = field.getValueDescription(originalValue.toString());
                // A null or empty description is ignored, so the raw value still shows.
                if (description != null && !description.toString().isEmpty())
                    return description.toString();
			}
		}
        // A null value shows as an empty string, never as "null".
        return originalValue != null ? originalValue.toString() : "";
	}
}
