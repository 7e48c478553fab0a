/*
 * Implements every table view listener callback with an empty body, so a subclass overrides only
 * the events it needs. By default, clicks, double clicks and the added, removed, changed, cleared
 * and refiltered record events are all ignored.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.RPTRecordClickEvent;

public class RPTTableViewAdapter implements IRPTTableViewListener
{
	public RPTTableViewAdapter()
	{
		super();
	}

	public void recordClicked(  RPTRecordClickEvent e )
	{
	}

	public void recordDblClicked(RPTRecordClickEvent e)
	{
	}

	public void recordsAdded(RPTTableViewEvent event)
	{
	}

	public void recordsRemoved(RPTTableViewEvent event)
	{
	}

	public void recordsChanged(RPTTableViewEvent event)
	{
	}

	public void allRecordsRemoved(RPTTableViewEvent event)
	{
	}

	public void recordsRefiltered(RPTTableViewEvent event)
	{
	}
}
