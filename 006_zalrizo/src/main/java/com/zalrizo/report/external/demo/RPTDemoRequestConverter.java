/*
 * Minimal request converter that ignores both source setters and the spec.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.external.RPTExternalAdapterSpec;

public class RPTDemoRequestConverter implements IRPTDemoRequestConverter
{
    /**
	 * @see IRPTDemoRequestConverter
	 */
	public void setXmlSource(String xmlSource)
    {
	}

	/**
	 * @see IRPTDemoRequestConverter
	 */
	public void setXslSource(String xslSource)
    {
	}

	/**
	 * @see IRPTDemoRequestConverter
	 */
	public String convertSpecToRequest(RPTExternalAdapterSpec spec)
    {
		// Every spec gets the same fixed request text.
		return "<Request/>";
	}
}
