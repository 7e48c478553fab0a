/*
 * View whose scale can be read and set, and which reports whether a given scale value is allowed.
 */
package com.zalrizo.report.view.util;

public interface IRPTScalableView {

	public void setScale(double value);

	public double getScale();

	public boolean canSetScale(double value);
}
