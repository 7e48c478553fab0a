/*
 * Configuration for EditConfigurationFileAction: the resource name, whether its first line is a
 * header, the key/value delimiter and the line delimiter. The short constructor fills both
 * delimiters from the static defaults, tab and CRLF.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class EditConfigurationFileActionSpec extends AbstractActionSpec {
	/**
	 * These are not final; the short constructor reads them when it runs, so a change affects only
	 * specs built afterwards.
	 */
	public static String DEFAULT_DELIMTER = "\t";
	public static String DEFAULT_LINE_DELIMTER = "\r\n";
	
	private String fileName;
	private boolean header;
	private String delimeter;
	private String lineDelimeter;
	
	public EditConfigurationFileActionSpec(String fileName, boolean header, String delimeter, String lineDelimeter) {
		this.fileName = fileName;
		this.header = header;
		this.delimeter = delimeter;
		this.lineDelimeter = lineDelimeter;
	}
	
	public EditConfigurationFileActionSpec(String fileName, boolean header) {
		this.fileName = fileName;
		this.header = header;
		this.delimeter = DEFAULT_DELIMTER;
		this.lineDelimeter = DEFAULT_LINE_DELIMTER;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean hasHeader() {
		return header;
	}
	
	public String getDelimeter() {
		return delimeter;
	}
	@Override
	public boolean equalsTo(IActionSpec spec) {
		// All four settings must match after the base check; strings are compared through
		// UtilityFunctions.eq, and the cast expects spec to be the same spec type.
		return super.equalsTo(spec) && 
			UtilityFunctions.eq(this.fileName, ((EditConfigurationFileActionSpec)spec).fileName) && 
			this.header == ((EditConfigurationFileActionSpec)spec).header && 
			UtilityFunctions.eq(this.delimeter, ((EditConfigurationFileActionSpec)spec).delimeter) &&
			UtilityFunctions.eq(this.lineDelimeter, ((EditConfigurationFileActionSpec)spec).lineDelimeter);

	}

	public String getLineDelimeter() {
		return lineDelimeter;
	}

}
