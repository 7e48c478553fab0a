/*
 * Tells FlowController where control goes after a step; Custom names a target step.
 */
package com.zalrizo.view.action.generic;

public interface IFlowDirection {

	public enum Direction {Next, SourceSupply, Stay, Stop, Custom};

	Direction getDirection();

	Object getCustomStepId();

}
