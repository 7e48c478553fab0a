package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.IChartProperties;

/**
 *  Converts chart properties to and from XML data.
 */
public interface IChartXmlConverter {
    
    /**
     * The two overloads differ in argument order, and only this one takes the extra int.
     */
    public void convertProperties(XMLData cvs, IChartProperties props, int vCase);
    
    public void convertProperties(IChartProperties props, XMLData cvs);
    

}
