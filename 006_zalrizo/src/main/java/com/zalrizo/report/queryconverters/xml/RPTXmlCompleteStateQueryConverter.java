package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * This class converts RPTCompleteState objects 
 * from and to string representations.
 */
public class RPTXmlCompleteStateQueryConverter
    extends RPTAbstractQueryConverter {

    public Class getQueryClass() {
        return RPTCompleteStateQuery.class;
    }
    
    public String getQueryTypeString() {
    	return RPTCompleteStateQuery.getMetaData().getQueryTypeString();
    }
    
    /**
     * This method returns an obsolete 
     * version of the query string.
     * @return old query type string value.
     */
    public String getOldQueryTypeString() {
        // The registry indexes only getQueryTypeString, so strings carrying this value are not
        // matched by it.
        return "Complete state query";
    }

    public String convertQueryToString(IRPTStateQuery query) {
        XMLData xmlQuery = new XMLData();
        
        // Only a Query root with the type marker is written; nothing from the passed query is
        // stored.
        xmlQuery.setDocumentRoot(xmlQuery.createNewElement("Query"));
        RPTXmlQueryTypeExtractor.putQueryTypeString(xmlQuery, getQueryTypeString());

        return xmlQuery.stringValue(false);
    }
    
    public IRPTStateQuery convertStringToQuery(String queryString) 
    {
        // The string is not parsed; any input yields the default instance.
        return RPTCompleteStateQuery.getDefaultInstance();
    }
}
