/*
 * Keeps one query in user preferences as an XML string under a fixed key, and holds the last saved
 * query in memory. Converters are looked up on the XML query loader by query type, both when
 * saving and when loading.
 */
package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;

public class ELTQueryPersister {
	
	private final String	preferencesKey			= "ELTQueryPersisterHistoryKey";
	private final String	typeKey			= "type";
	private final String	regularType			= "regular";

	private IELTQuery cachedQuery = null;

	/**
	 * Returns the cached query when one is set. Otherwise it returns null for an empty stored
	 * string, a dummy XML root or a type with no converter.
	 */
	public IELTQuery loadFromPrefences() throws ExprException{
		IELTQuery query = null;
		if(cachedQuery == null){
			String buffer = UserPreferences.getInstance().getString(preferencesKey);
			// A query read here is not put into the cache, so every call parses the stored text
			// again until the next save.
			if (buffer.length() > 0) {
				XMLData queryData = XMLData.valueOf(buffer);
				
				if(!queryData.isDummyRoot()){
					IELTXmlQueryConverter queryConverter = ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).getXmlConverter(queryData.getAttributeStringValue(typeKey));
					if(queryConverter != null)
						query = queryConverter.convertFromXml(queryData);
				}
			}
		} else 
			query = cachedQuery;
		
		return query;
	}
	
	/**
	 * The cache is updated before anything is written. A null argument clears the cache and also
	 * removes the stored preference.
	 */
	public void saveToPrefences(IELTQuery cachedQuery){
		setCachedQuery(cachedQuery);

		if(cachedQuery==null)
			UserPreferences.getInstance().remove(preferencesKey);
		else {
			IELTXmlQueryConverter queryConverter = ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).getXmlConverter(cachedQuery.getType());
			UserPreferences.getInstance().putString(preferencesKey, 
					queryConverter.convertToXml(cachedQuery).stringValue(true, true));
		}
	}
	
	private void setCachedQuery(IELTQuery cachedQuery){
		this.cachedQuery = cachedQuery;
	}
}
