/*
 * Gives RPTRecordSystem access to record filter metadata. It takes a snapshot of every
 * IRPTRecordFilterMetaData identifier held in MetaDataRegistry when constructed, and resolves an
 * entry by position on request. No XML content is read beyond locating the optional RecordSystem
 * section.
 */
package com.zalrizo.report.system.record.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.record.IRPTRecordSystemConfigProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlRecordSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
	implements IRPTRecordSystemConfigProvider
{
	public RPTXmlRecordSystemConfigProvider ()
	{
	}
	
	public RPTXmlRecordSystemConfigProvider (String xmlResourcePath)
		throws RPTConfigurationException, RPTBadResourceException
	{
		this (RPTXmlUtilityFunctions.createXmlDataFromResource (xmlResourcePath));
	}

	public RPTXmlRecordSystemConfigProvider (XMLData data)
		throws RPTConfigurationException
	{
		if (data == null)
			throw new RPTConfigurationException (ELEMENT_RECORD_SYSTEM);

		XMLData recordSystemData = data.getDocumentPart (ELEMENT_RECORD_SYSTEM);
		// A missing RecordSystem section falls back to the whole document, so only null data is an
		// error.
		initialize (recordSystemData != null ? recordSystemData : data);
	}
	
	protected void initialize (XMLData data)
		throws RPTConfigurationException
	{
		// Metadata registered after construction is not included, because the identifiers are
		// captured once here.
		recordFilterMetaDataIds_ =
			MetaDataRegistry.getInstance ().getAllMetaDataIdentifiersByClass (IRPTRecordFilterMetaData.class);
	}

	/**
	 * The no-argument constructor never calls initialize, so the count is 0.
	 */
	public int getRecordFilterMetaDataCount ()
	{
		return recordFilterMetaDataIds_ != null ? recordFilterMetaDataIds_.length : 0;
	}
	
	public IRPTRecordFilterMetaData getRecordFilterMetaDataAt (int position)
	{
		// Each call looks the identifier up in the registry afresh. With 3 identifiers, position 3
		// returns null rather than throwing.
		return recordFilterMetaDataIds_ != null && recordFilterMetaDataIds_.length > position ?
			(IRPTRecordFilterMetaData)MetaDataRegistry.getInstance ().getMetaData (recordFilterMetaDataIds_[position]) :
				(IRPTRecordFilterMetaData)null;
	}

	private static final String ELEMENT_RECORD_SYSTEM = "RecordSystem";

	private Object[] recordFilterMetaDataIds_;
}
