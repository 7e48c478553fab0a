/*
 * Immutable flow direction: a Direction plus an optional target step id, which FlowController
 * reads only for Custom and looks up as a key in its step order.
 */
package com.zalrizo.view.action.generic;

public class FlowDirection implements IFlowDirection {

	/**
	 * The shared constants carry no target id, so they suit every direction except Custom.
	 */
	public static final FlowDirection NEXT = new FlowDirection(Direction.Next, null);

	public static final FlowDirection STOP = new FlowDirection(Direction.Stop, null);

	public static final FlowDirection STAY = new FlowDirection(Direction.Stay, null);

	private final Direction direction;

	private final Object customStepId;


	public FlowDirection(Direction direction, Object customStepId) {
		this.direction = direction;
		this.customStepId = customStepId;
	}

	public Direction getDirection() {
		return this.direction;
	}

	public Object getCustomStepId() {
		return this.customStepId;
	}

	@Override
	public String toString() {
		return "FlowDirection{" +
				"direction_=" + direction +
				", customStepId_=" + customStepId +
				'}';
	}
}
