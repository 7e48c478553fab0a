/*
 * Resolves connection names and properties from the engine and connection XML configuration held
 * by the engine's configuration manager. The connection name list is built from the
 * AssociatedConnection entries of every engine the proxy reports, while property reads and writes
 * go straight to the configuration manager. The two company-id lookups scan connection properties
 * for an exact match on all four ids and then confirm that an engine's configuration associates
 * that connection, using the system ticket rather than a caller's ticket.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the IELTConnectionPropertyManager interface
 * 
 */
public class ELTConnectionPropertyManager implements IELTConnectionPropertyManager {
    /** Configuration manager used for the connection property retrieval */
    private IELTConfigManager configManager_;

    /** Reference to the engine that owns the configuration manager */
    private ELTEngineProxy engineProxy_;

    /**
     * Constructs an ELTConnectionPropertyManager for the given engine's configuration
     */
    public ELTConnectionPropertyManager(ELTEngineProxy engineProxy) {
        engineProxy_ = engineProxy;
        // The engine manager is taken once here, so later calls keep using this instance even if
        // the proxy would later return a different one.
        configManager_ = engineProxy.getEngineManager();
    }


    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#getConnectionNameList(com.zalrizo.util.UserTicket) */
    public ELTConnectionName[] getConnectionNameList(UserTicket userTicket) {
	// Names are collected per engine, so a connection associated with two engines appears twice in
	// the result.
	ArrayList connectionNames = new ArrayList();
	String[] engineNameList = engineProxy_.getEngineNameList();
	for (int i=0; i<engineNameList.length; i++)  {
	    // Each AssociatedConnection element's name attribute becomes one entry, in the order the
	    // iterator yields them within each engine.
	    XMLData engineConfigData = configManager_.getEngineProperties(userTicket,engineNameList[i]);
	    ISizedIterator iterator = engineConfigData.getDocumentPartsByTagName("AssociatedConnection");
	    while (iterator.hasNext()) {
		XMLData connectionConfigData = (XMLData)iterator.next();
		String connectionName = connectionConfigData.getAttributeStringValue("name");
		connectionNames.add(new ELTConnectionName(connectionName));
	    }
	}
		
	// Copies the collected names into a typed array, keeping the collection order.
	ELTConnectionName[] nameArray = new ELTConnectionName[connectionNames.size()];
	Iterator it = connectionNames.iterator();
	int i = 0;
	while (it.hasNext()) {
	    nameArray[i] = (ELTConnectionName)it.next();
	    i++;
	}
		
	return nameArray;
    }


    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#getDefaultConnectionProperties(com.zalrizo.util.UserTicket, java.lang.String) */
    public XMLData getDefaultConnectionProperties(UserTicket userTicket, String connectionMode) {
	return configManager_.getDefaultConnectionProperties(userTicket, connectionMode);
    }


    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#getConnectionProperties(com.zalrizo.util.UserTicket,
     * com.zalrizo.eltrader.engine.ELTConnectionName) */
    public XMLData getConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName) {
	XMLData retVal = null;
	// A null name object, a null name or an empty name yields the shared empty document instead of
	// a configuration query.
	if (connectionName != null && connectionName.getName() != null && connectionName.getName().length()>0)    {
	    retVal = configManager_.getConnectionProperties(userTicket, connectionName);
	} else {
	    retVal = XMLData.EMPTY_DOCUMENT;
	}
	return retVal;
    }


    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#getMultipleConnectionProperties(com.zalrizo.util.UserTicket,
     * com.zalrizo.eltrader.engine.ELTConnectionName[]) */
    public XMLData[] getMultipleConnectionProperties(UserTicket userTicket, ELTConnectionName[] connectionNames) {
	return configManager_.getMultipleConnectionProperties(userTicket, connectionNames);
    }


    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#getConnectionName(java.lang.String, java.lang.String, java.lang.String, java.lang.String) */
    public ELTConnectionName getConnectionName(String companyId, String companySubId, String counterCompanyId, String counterCompanySubId) {
		XMLData connProps = null;
	    ELTConnectionName connectionName = null;
	    // Candidates come from this class's own list, so only connections associated with some
	    // engine are scanned.
	    ELTConnectionName[] connectionNames = getConnectionNameList(UserTicket.getSystemTicket());
	    int connCount = connectionNames.length;
	    for (int conn = 0; conn < connCount; conn++) {
	    	connectionName = connectionNames[conn];
	    		    		    	 
		    connProps = configManager_.getConnectionProperties(UserTicket.getSystemTicket(), connectionName); 
		    // All four attributes must match exactly; a missing attribute reads as an empty
		    // string, so an empty id argument matches connections that lack that attribute.
		    if (connProps.getAttributeStringValue("companyId","").equals(companyId)
		    	&&connProps.getAttributeStringValue("companySubId","").equals(companySubId)
		    	&&connProps.getAttributeStringValue("counterCompanyId","").equals(counterCompanyId)
		    	&&connProps.getAttributeStringValue("counterCompanySubId","").equals(counterCompanySubId)
		    ) {
		    	// On a match, connProps stays non-null and connectionName still holds the matching
		    	// name, which the engine search below relies on.
		    	break;
		    }
		    // Clearing connProps after each miss makes it the found/not-found flag: after the loop
		    // it is null only if no connection matched.
		    connProps = null;		    
		}

	    if (null==connProps) {
	    	// Connection is not found, so there is no engine to look up.
	    	return null;
	    }	    
	    
	    String[] engineNames = configManager_.getEngineNameList(UserTicket.getSystemTicket());
	    int engineCount = engineNames.length;
	    for (int engine = 0; engine < engineCount; engine++) {
                XMLData engineProps =  configManager_.getEngineProperties(UserTicket.getSystemTicket(), engineNames[engine]);
                // Looks for an AssociatedConnection element whose name attribute equals the
                // matched connection; the first engine that has one ends the search.
                XMLData associatedConnProps =  engineProps.getDocumentPart(
                            new XMLDataPathElement(
                                    "AssociatedConnection",
                                    "name",
                                    connectionName.getName() )
                            );
	    		if (associatedConnProps != null) {
	    			return connectionName;
	    		}
	    }
	    // The connection is not associated with any engine.
		return null;
    }


	/** @see com.zalrizo.eltrader.engine.IELTConfigManager#getConnectionName(String,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String) 
	 * Only the given engine's configuration is searched for the associated connection.
	 * */    
	public ELTConnectionName getConnectionName(String engineName, String companyId, String companySubId, String counterCompanyId, String counterCompanySubId) {
	    // The engine configuration is read once and reused for every candidate connection.
	    XMLData engineData = configManager_.getEngineProperties(UserTicket.getSystemTicket(), engineName);	    
	    // Unlike the four-argument overload, candidates come from the configuration manager's full
	    // connection list, not from engine associations.
	    ELTConnectionName[] connectionNames = configManager_.getConnectionNameList(UserTicket.getSystemTicket());
	    int connCount = connectionNames.length;
	    
		for (int conn = 0; conn < connCount; conn++)
		{			
	    	String connectionName = connectionNames[conn].getName();		    		    	 
			XMLData connData = configManager_.getConnectionProperties(UserTicket.getSystemTicket(), connectionNames[conn]); 

			if (    connData.getAttributeStringValue("companyId","").equals(companyId)
		    		&& connData.getAttributeStringValue("counterCompanyId","").equals(counterCompanyId)
		    		&& connData.getAttributeStringValue("companySubId","").equals(companySubId)
		    		&& connData.getAttributeStringValue("counterCompanySubId","").equals(counterCompanySubId)
			    ) {			    	
				// Only connections passing the id check are looked up in this one engine's
				// configuration; for example, a matching connection associated only with another
				// engine is skipped and the scan goes on.
				XMLData associatedConnData =  engineData.getDocumentPart(
				            new XMLDataPathElement(
				                    "AssociatedConnection",
				                    "name",
				                    connectionName
				           )
				);
				if (null!=associatedConnData) {
					return connectionNames[conn];
				}
			}
		}   
		// Reached when no configured connection both matches the ids and is associated with the
		// given engine.
		return null;
	}
	

    /** @see com.zalrizo.eltrader.engine.IELTConfigManager#setConnectionProperties(com.zalrizo.util.UserTicket,
     * com.zalrizo.eltrader.engine.ELTConnectionName, com.zalrizo.util.xml.XMLData) */
    public void setConnectionProperties(UserTicket userTicket, ELTConnectionName connectionName, XMLData connectionProperties) {
	configManager_.setConnectionProperties(userTicket, connectionName, connectionProperties);
    }
}
