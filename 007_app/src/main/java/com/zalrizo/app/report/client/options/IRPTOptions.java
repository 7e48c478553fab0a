/*
 * Contract for options objects that read their values from, and write them to, XMLData.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.util.xml.XMLData;

public interface IRPTOptions 
{
    public void load(XMLData xmlData);

    public void save(XMLData xmlData);


}
