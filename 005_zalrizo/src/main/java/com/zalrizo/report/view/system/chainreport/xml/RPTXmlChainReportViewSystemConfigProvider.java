package com.zalrizo.report.view.system.chainreport.xml;

import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.chainreport.IRPTChainReportViewSystemConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * XML based implementation of IRPTChainReportViewSystemConfigProvider
 */
public class RPTXmlChainReportViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements IRPTChainReportViewSystemConfigProvider
{
    /** Create provider from xml
     * @param xmlData xml data
     */
    public RPTXmlChainReportViewSystemConfigProvider(XMLData xmlData) {
        // IRPTChainReportViewSystemConfigProvider declares no methods of its own, so the
        // superclass defaults make up the whole configuration.
        super();
    }
}
