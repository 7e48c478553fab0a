/*
 * Describes the designer property "Selected Rows", an int array of row indices that defaults to no
 * selection.
 */
package com.zalrizo.view.util.designer.specificprops.feedback;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class SelectedRowsPropertyMetaData implements IComponentPropertyMetaData
{
	public static final String NAME = "Selected Rows";

	/* (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName()
	{
		return NAME;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getValueClass()
	 */
	@Override
	public Class<?> getValueClass()
	{
		return int[].class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue()
	{
		// Returns the shared EmptyArrays.INT_ARRAY constant rather than null, so callers get an
		// array of length zero.
		return EmptyArrays.INT_ARRAY;
	}

}
