/*
 * Contract for a converter bound to one element spec class: spec to string, string back to spec,
 * and a default spec.
 */
package com.zalrizo.report.specconverters;

import com.zalrizo.report.IRPTElementSpec;

public interface IRPTElementSpecToStringConverter {
	
	public Class getElementSpecClass();
	
	public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException;
	
	public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException;
	
	public IRPTElementSpec createDefaultSpec();
}
