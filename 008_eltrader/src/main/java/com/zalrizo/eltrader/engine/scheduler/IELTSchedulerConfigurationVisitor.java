package com.zalrizo.eltrader.engine.scheduler;

import java.util.List;

/**
 * Visitor over the tasks of an {@link ELTSchedulerConfiguration}.
 *
 */
public interface IELTSchedulerConfigurationVisitor {

	void visitAnnualTasks(DayOfYear day, List<ELTSchedulerTask> tasks);

	/**
	 * Called for each of the seven days, even with an empty list.
	 */
	void visitWeeklyTasks(DayOfWeek dayOfWeek, List<ELTSchedulerTask> tasks);

}
