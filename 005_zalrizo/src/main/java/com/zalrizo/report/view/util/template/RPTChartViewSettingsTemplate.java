/*
 * Holds chart view settings fixed at construction together with an identifier that can be replaced
 * later, and exposes both through the template interface under one constant type label.
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.util.template.ITemplate;

public class RPTChartViewSettingsTemplate implements ITemplate
{
    public static final String TYPE = "Chart View Settings";

    private RPTChartViewSettings settings_;
	private Object id_;

	public RPTChartViewSettingsTemplate(RPTChartViewSettings settings, Object id)
	{
		settings_ = settings;
		id_ = id;
	}

	public RPTChartViewSettings getChartViewSettings()
	{
		return settings_;
	}

	/**
	 * Replaces the identifier given to the constructor; the settings reference stays unchanged.
	 */
	public void setIdentifier(Object identifier)
	{
		id_ = identifier;
	}

	public Object getIdentifier()
	{
		return id_;
	}


	public Object getType()
	{
		return TYPE;
	}
}
