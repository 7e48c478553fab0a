/*
 * Names the "Icon(activated)" property; its String type and empty default are inherited.
 */
package com.zalrizo.view.util.designer.specificprops;

public class ActivatedIconResourceProperty extends AbstractStringPropertyMetaData {
	
	public static final String NAME = "Icon(activated)";
	
	public String getName() {
		return NAME;
	}
}
