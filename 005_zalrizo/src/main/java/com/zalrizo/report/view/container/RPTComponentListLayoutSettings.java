/*
 * Adds divider positions to the visibility flags, keeping both arrays exactly as passed in.
 */
package com.zalrizo.report.view.container;

public class RPTComponentListLayoutSettings extends RPTBaseLayoutSettings {

	
	protected double[] dividerPositions_;

	public RPTComponentListLayoutSettings( boolean[] visibilityFlags, double[] dividerPositions ){
		super( visibilityFlags );
		dividerPositions_ = dividerPositions;
	}

	/**
	 * Returns the stored array itself, so edits by a caller change these settings; it is null if
	 * null was passed.
	 */
	public double[] getDividerPositions(){ return dividerPositions_;}	
}
