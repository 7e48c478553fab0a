/*
 * Redeclares clone as public, so that code outside the class can copy an instance.
 */
package com.zalrizo.report.fields;

/**
 * A calculatable object whose instance is shared between the elements using it; each element
 * works on its own clone.
 */
public interface IRPTDataSharingCalculatable extends Cloneable {
	public Object clone();
}
