/*
 * Builds the view component once, during construction, through the subclass's createViewComponent,
 * and returns that same instance from every getViewComponent call.
 */
package com.zalrizo.view.record;

import java.awt.Component;

public abstract class AbstractRecordView implements IRecordView
{
	private Component component;

	public AbstractRecordView()
	{
		prepare();
	}

	protected void prepare()
	{
		component = createViewComponent();
	}

	public Component getViewComponent()
	{
		return component;
	}

	protected abstract Component createViewComponent();
}
