/*
 * Describes the designer property "Text", a String that defaults to empty;
 * ToolTipTextPropertyMetaData extends it and reuses its value class.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class TextPropertyMetaData implements IComponentPropertyMetaData
{
	public static final String NAME = "Text";
	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName()
	{
		return NAME;
	}

	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getValueClass()
	 */
	@Override
	public Class<?> getValueClass()
	{
		return String.class;
	}

	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue()
	{
		// An empty string rather than null, so the default is a usable String.
		return "";
	}
}
