/*
 * Holds the options array and an optional XML document exactly as passed in; the one-argument
 * constructor leaves the XML data null, so getXMLDataToInitialize then returns null.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.xml.XMLData;

/**
 * This class is used as container of IRPTOptions.
 */

public class RPTUserPreferences {

    private IRPTOptions[] options;

	private XMLData xmlData;
        
        public RPTUserPreferences(IRPTOptions[] options) {
            this.options = options;
        }

        public RPTUserPreferences(IRPTOptions[] options, XMLData xmlData) {
            this.options = options;
            this.xmlData = xmlData;
        }

    public IRPTOptions[] getOptions() {
            return options;
    }
	public XMLData getXMLDataToInitialize() {
		return xmlData;
	}

}
