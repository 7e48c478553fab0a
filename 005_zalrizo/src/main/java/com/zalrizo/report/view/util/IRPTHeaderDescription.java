package com.zalrizo.report.view.util;

/**
 * Describes the header text and tool tip of a view.
 */
public interface IRPTHeaderDescription {

	/**
	 * Text displayed in the view header.
	 */
	public String getText();
	
	/**
	 * Tool tip for the header, kept separate from its text.
	 */
	public String getToolTip();
}
