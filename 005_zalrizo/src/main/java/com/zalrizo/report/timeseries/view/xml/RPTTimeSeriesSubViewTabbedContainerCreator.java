/*
 * Builds time-series tabbed sub-view containers from container settings. The constructor hands the
 * time-series creator registry to the base creator. createSubView passes that inherited registry
 * on to each new container, so nested sub-views are made by time-series creators. Only
 * RPTTableSubViewContainerSettings or a subclass passes the check. Any other settings, and null,
 * which fails instanceof, are rejected with an IllegalArgumentException.
 */
package com.zalrizo.report.timeseries.view.xml;

import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewCreatorRegistry;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewTabbedContainer;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.xml.RPTTableSubViewTabbedContainerCreator;

/**
 * Creates instances of RPTTimeSeriesSubViewTabbedContainer based on their XML representation
 */
public class RPTTimeSeriesSubViewTabbedContainerCreator extends RPTTableSubViewTabbedContainerCreator
{
	public RPTTimeSeriesSubViewTabbedContainerCreator()
	{
		super(RPTTimeSeriesSubViewCreatorRegistry.getInstance());
	}

	public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings_, IRPTView view_)
	{
		if(settings_ instanceof RPTTableSubViewContainerSettings)
		{
			return new RPTTimeSeriesSubViewTabbedContainer((RPTTableSubViewContainerSettings)settings_, 
				creatorRegistry_, view_);
		}
		
		throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewContainerSettings.class);
	}
}
