/*
 * Describes the designer property "Selection Mode". Its value is a SelectedValue built from three
 * display names, and each name maps to a Swing ListSelectionModel constant. The default value
 * selects multiple-interval selection.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.ListSelectionModel;

public class SelectionModePropertyMetaData implements IComponentPropertyMetaData
{
	public static final String NAME = "Selection Mode";

	public static final String SINGLE_SELECTION = "Single Selection";
	public static final String SINGLE_INTERVAL_SELECTION = "Single Interval Selection";
	public static final String MULTIPLE_INTERVAL_SELECTION = "Multiple Interval Selection";

	/**
	 * Maps each display name to its ListSelectionModel int constant; the key set is the list of
	 * choices offered by getSelectionModeSelectedValue.
	 */
	public static final ObjectToIntHashMap<String> SELECTION_MODES;

	static
	{
		SELECTION_MODES = new ObjectToIntHashMap<String>(3);
		SELECTION_MODES.put(SINGLE_SELECTION, ListSelectionModel.SINGLE_SELECTION);
		SELECTION_MODES.put(SINGLE_INTERVAL_SELECTION, ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		SELECTION_MODES.put(MULTIPLE_INTERVAL_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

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
		return SelectedValue.class;
	}

	/*
	 * (non-Javadoc) @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue()
	{
		return defaultSelectedValue;
	}

	/**
	 * Static fields initialise in source order, so SELECTION_MODES is already filled by the static
	 * block above; moving this line above that block would make it read a null map.
	 */
	private static final SelectedValue defaultSelectedValue = getSelectionModeSelectedValue(MULTIPLE_INTERVAL_SELECTION);

	/**
	 * Passes the three display names, with the given name as the chosen one, to
	 * SelectedValueUtil.createValue.
	 */
	public static SelectedValue getSelectionModeSelectedValue(String selectedValue)
	{
		return SelectedValueUtil.createValue(SELECTION_MODES.keySet(), selectedValue);
	}
}
