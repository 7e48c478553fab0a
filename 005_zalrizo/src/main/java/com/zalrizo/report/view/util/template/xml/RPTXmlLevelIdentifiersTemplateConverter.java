package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.template.RPTLevelIdentifiersTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter;

/**
 * A template converter class to convert xml data node to RPTLevelIdentifiersTemplate
 * instance and vice versa.
 * The data contained in the xml node is expected to have the folloing structure:
 * <pre>
 *  &lt;Levels&gt;LevelSpecName1 ... LevelSpecNameN&lt;/Levels&gt;
 * Where:
 * LevelSpecNameI - String name of the i-th level element specification. 
 * </pre>
 */

public class RPTXmlLevelIdentifiersTemplateConverter extends XmlStringsTemplateConverter {

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#getType()
     */
    public Object getType() {
        return "Levels";
    }

    /**
     * Wraps the strings read by the base class into a levels template under the given identifier.
     */
    protected ITemplate createTemplate(String[] strings, String identifier) {
        return new RPTLevelIdentifiersTemplate(strings, identifier);
    }

}
