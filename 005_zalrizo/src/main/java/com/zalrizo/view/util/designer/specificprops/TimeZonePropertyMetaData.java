/*
 * Describes the designer property "TimeZone" as a SelectedValue. Its choices are all time zone IDs
 * that the JDK reports, and the local time zone from GlobalSystem is the default choice.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

public class TimeZonePropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "TimeZone";

	/**
	 * Read once at class load from TimeZone.getAvailableIDs and wrapped as a fixed-size list.
	 */
	private static final Collection<String> timeZoneIds = Arrays.asList(TimeZone.getAvailableIDs());

	/**
	 * Built at class load and must stay below timeZoneIds, because static fields initialise in
	 * order and getTimeZoneSelectedValue reads that list.
	 */
	private static final SelectedValue defaultTimeZone = getTimeZoneSelectedValue(GlobalSystem.getLocalTimeZone()
			.getID());

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getName()
	 */
	@Override
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getValueClass()
	 */
	@Override
	public Class<?> getValueClass()
	{
		return SelectedValue.class;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.view.util.designer.IComponentPropertyMetaData#getDefaultValue()
	 */
	@Override
	public Object getDefaultValue()
	{
		return defaultTimeZone;
	}

	/**
	 * Passes every available ID, with the given ID as the chosen one, to
	 * SelectedValueUtil.createValue.
	 */
	public static SelectedValue getTimeZoneSelectedValue(String selectedValue) {
		return SelectedValueUtil.createValue(timeZoneIds, selectedValue);
	}
}
