/*
 * Supplies time-series configuration as the list of identifiers of every IRPTTimeSeriesMetaData
 * registered in the global MetaDataRegistry at construction time. The constructor rejects a null
 * document, picks the TimeSeriesSystem part or the whole document, and hands it to
 * initTimeSeriesMetaDatas. Callers then walk the list by index with the count and positional
 * getters.
 */
package com.zalrizo.report.system.timeseries.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.timeseries.IRPTTimeSeriesSystemConfigProvider;
import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTimeSeriesSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
		implements IRPTTimeSeriesSystemConfigProvider {
	protected static final String ELEMENT_TIMESERIES_SYSTEM = "TimeSeriesSystem";
	
	/**
	 * Only identifiers are stored. Each positional lookup goes back to the registry, so it returns
	 * whatever the registry holds for that id at call time.
	 */
	private Object[] timeSeriesMetaDataIds_;

	public RPTXmlTimeSeriesSystemConfigProvider() {
		super();
	}
	
	public RPTXmlTimeSeriesSystemConfigProvider(String xmlResourcePath) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
	}

	public RPTXmlTimeSeriesSystemConfigProvider(XMLData xmlConfig) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		super();
		if(xmlConfig == null) {
			throw new RPTConfigurationException(ELEMENT_TIMESERIES_SYSTEM);
		}
		XMLData xmlTSSystem = xmlConfig.getDocumentPart(ELEMENT_TIMESERIES_SYSTEM);
		// Falls back to the whole document when no TimeSeriesSystem part exists.
		initTimeSeriesMetaDatas(xmlTSSystem != null ? xmlTSSystem : xmlConfig);
	}
	
	
	protected void initTimeSeriesMetaDatas(XMLData properties) throws  RPTConfigurationException {
		
		timeSeriesMetaDataIds_ = MetaDataRegistry.getInstance().getAllMetaDataIdentifiersByClass(IRPTTimeSeriesMetaData.class);
	}

	public int getTimeSeriesMetaDataCount() {
		return timeSeriesMetaDataIds_ != null ? timeSeriesMetaDataIds_.length : 0;
	}

	public IRPTTimeSeriesMetaData getTimeSeriesMetaDataAt(int position) {
		// A position at or past the count returns null. Otherwise the registry entry for the
		// stored id is cast to IRPTTimeSeriesMetaData.
		return (timeSeriesMetaDataIds_ != null && timeSeriesMetaDataIds_.length > position) ? 
					(IRPTTimeSeriesMetaData)MetaDataRegistry.getInstance().getMetaData(timeSeriesMetaDataIds_[position]): null;
	}
}
