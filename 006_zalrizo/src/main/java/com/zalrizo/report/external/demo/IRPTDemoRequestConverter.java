/*
 * Single-method contract that maps an adapter specification to the request string for its data.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.external.RPTExternalAdapterSpec;

/**
 * Turns an adapter specification into the request sent for its data.
 */
public interface IRPTDemoRequestConverter
{
	public String convertSpecToRequest(RPTExternalAdapterSpec spec);
}
