/*
 * Lists the chart types, each pairing a display name with the creator object for that type. A
 * static map lets callers look a type up by its display name.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.chart.vantagepoint.bar.BarChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.bar3d.Bar3DChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.box.BoxChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.combo.ComboChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.line.LineChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.plot.PlotChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.time.TimeChartTypeCreator;

import java.util.HashMap;
import java.util.Map;

public enum ChartType {
	BAR("Bar 2D", new BarChartTypeCreator()),
	BAR_3D("Bar 3D", new Bar3DChartTypeCreator()),
	BOX("Box", new BoxChartTypeCreator()),
	COMBO("Combo", new ComboChartTypeCreator()),
	LINE("Line", new LineChartTypeCreator()),
	PLOT("Plot", new PlotChartTypeCreator()),
	TIME("Time", new TimeChartTypeCreator());
	
	private final String name;
	private final IChartTypeCreator creator;
	
	ChartType(final String name, final IChartTypeCreator creator) {
		this.name = name;
		this.creator = creator;
	}
	
	/**
	 * Filled once in the static block below, which runs after every constant has been built. Each
	 * display name is distinct, so each name maps to exactly one constant.
	 */
	private static final Map<String, ChartType> nameToType = new HashMap<String, ChartType>();
	static {
		for(ChartType type : ChartType.values()) {
			nameToType.put(type.getName(), type);
		}
	}

	/**
	 * The match is exact and case-sensitive: "Bar 3D" gives BAR_3D, while "BAR_3D" or an unknown
	 * name gives null from the map.
	 */
	public static ChartType valueOfName(final String name) {
		return nameToType.get(name);
	}
	
	public String getName() {
	    return name;
	}
	
	public IChartTypeCreator getCreator() {
		return creator;
	}

	/**
	 * Returns the display name, so turning toString output back into a constant needs valueOfName,
	 * not valueOf.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
