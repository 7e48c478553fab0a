package com.zalrizo.view.record.tablesummary.metadata;

/**
 * Registry of summary metadata keyed by identifier. The first entry registered becomes the
 * default, and the default cannot be unregistered. getSummaryMetaDataId maps a main metadata
 * identifier to a summary identifier.
 */
public interface ISummaryMetaDataTable {
	/**
	 * Returns default summary metadata.
	 */
	ISummaryMetaData getSummaryMetaData();
	/**
	 * Returns summary metadata by specified identifier.
	 * @param metaDataId summary metadata identifier.
	 */
	ISummaryMetaData getSummaryMetaData(Object metaDataId);
	/**
	 * Registers new summary metadata in the table.
	 * If new summary metadata is the first, it's set as
	 * default metadata.
	 * @param metaData new summary metadata.
	 */
	void registerSummaryMetaData(ISummaryMetaData metaData);
	/**
	 * Unregisters specified summary metadata.
	 * It's impossible to unregister default summary metadata.
	 */
	void unregisterSummaryMetaData(Object metaDataIdentifier);
	/**
	 * Returns array of metadata identifiers.
	 * @return array of metadata identifiers.
	 */
	Object[] getSummaryMetaDataIdentifiers();
	
	/**
	 * Returns summary metadata identifier for specified main metadata identifier.
	 */
	Object getSummaryMetaDataId( Object mainMetaDataId );
}
