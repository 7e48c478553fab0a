package com.zalrizo.util;

/**
 * Unlike IEventListener, process() returns an int that callers may read as a status.
 */
public interface IEventHandler<E>
{
	/**
	 * Perform appropriate actions on event.
	 * int maybe interpreted as a status code
	 */
	public int process(E evt);
}
