package com.zalrizo.eltrader.engine;

import com.zalrizo.util.AbstractFieldMetaData;

/**
 * Source of field metadata for a protocol version.
 */
public interface IELTFieldMetaDataProvider
{
	/**
	 * @param fieldTag field tag
	 * @param protocolVersion protocol version
	 * @return metadata of the field, or null if the tag is unknown.
	 */
	public AbstractFieldMetaData getFieldMetaData(int fieldTag, String protocolVersion);
}
