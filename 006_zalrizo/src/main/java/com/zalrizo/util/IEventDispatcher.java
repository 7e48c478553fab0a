package com.zalrizo.util;

/**
 * An interface for event dispatchers.
 */
public interface IEventDispatcher
{
	/**
	 * The event is an untyped Object; its meaning is agreed with the receivers.
	 */
	public void dispatchEvent(Object event);
}
