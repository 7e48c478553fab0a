/*
 * Defines integer codes, 0 to 7, for the lifecycle states of a pooled action, and an array listing
 * all of them.
 */
package com.zalrizo.util.action.pool;

public class ActionDefs
{
	public static final int STATE_WAITING_TO_BE_QUEUED = 0;
	public static final int STATE_QUEUED = 1;
	public static final int STATE_DELAYED_DUE_TO_OVERLOAD = 2;
	public static final int STATE_DELAYED_DUE_TO_DEPENDENCIES = 3;
	public static final int STATE_DISPATCHING = 4;
	/**
	 * ActionTask switches to this state when performAction throws.
	 */
	public static final int STATE_INTERRUPTED = 5;
	public static final int STATE_DISPATCHED = 6;
	public static final int STATE_FINISHED = 7;
	/**
	 * ActionTask sizes its per-state timing array from this length and indexes it by state code,
	 * so codes must stay contiguous from zero.
	 */
	public static final int[] POSSIBLE_STATES = { STATE_WAITING_TO_BE_QUEUED,
                                               STATE_QUEUED,
                                               STATE_DELAYED_DUE_TO_OVERLOAD,
                                               STATE_DELAYED_DUE_TO_DEPENDENCIES,
                                               STATE_DISPATCHING,
                                               STATE_INTERRUPTED,
                                               STATE_DISPATCHED,
                                               STATE_FINISHED };


}
