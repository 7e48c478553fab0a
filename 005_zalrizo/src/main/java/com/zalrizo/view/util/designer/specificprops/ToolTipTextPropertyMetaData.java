/*
 * Describes the designer property "ToolTip", a String that defaults to empty; it inherits String
 * as its value class from TextPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class ToolTipTextPropertyMetaData extends TextPropertyMetaData
{
	public static final String NAME = "ToolTip";

	/* (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName()
	{
		return NAME;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue()
	{
		return "";
	}

}
