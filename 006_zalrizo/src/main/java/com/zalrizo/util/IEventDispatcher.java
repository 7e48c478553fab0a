package com.zalrizo.util;

/**
 * An interface for event dispatchers.
 */
public interface IEventDispatcher<E>
{
	/**
	 * The event is an untyped Object; its meaning is agreed with the receivers.
	 */
	public void dispatchEvent(E event);
}
