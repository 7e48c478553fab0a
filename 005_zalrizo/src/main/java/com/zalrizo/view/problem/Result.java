/*
 * Immutable outcome of a problem dialog: the chosen option plus a read-only view of the excluded
 * ids; proceed is true only when the choice's modal result is JOptionPane.OK_OPTION.
 */
package com.zalrizo.view.problem;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JOptionPane;

class Result<I> implements IProblemsContainer.IResult<I> {
	private final IChoice choice;
	private final Collection<I> excludedIds;
	
	public Result(IChoice choice, Collection<I> excludedIds) {
		this.choice = choice;
		this.excludedIds = Collections.unmodifiableCollection(excludedIds);
	}
	
	@Override
	public boolean proceed() {
		return choice.getModalResult() == JOptionPane.OK_OPTION;
	}

	@Override
	public IChoice getChoice() {
		return choice;
	}

	@Override
	public Collection<I> getExcludedIds() {
		return excludedIds;
	}
}
