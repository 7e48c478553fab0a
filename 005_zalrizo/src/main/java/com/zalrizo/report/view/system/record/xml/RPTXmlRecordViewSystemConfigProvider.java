/*
 * Record view config provider built from XML data, which inherits the default element provider's
 * behaviour and satisfies the record provider interface.
 */
package com.zalrizo.report.view.system.record.xml;

import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.record.IRPTRecordViewSystemConfigProvider;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlRecordViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements IRPTRecordViewSystemConfigProvider {
    /**
     * The superclass's no-argument constructor runs implicitly before this body.
     */
    public RPTXmlRecordViewSystemConfigProvider(XMLData config) {
    }
}
