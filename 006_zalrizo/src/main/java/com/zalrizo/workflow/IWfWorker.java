package com.zalrizo.workflow;

/**
 * Marks a class whose static methods do the work of workflow activities; {@link WfActivity}
 * invokes them by reflection with the activity as argument.
 */
public interface IWfWorker {
}
