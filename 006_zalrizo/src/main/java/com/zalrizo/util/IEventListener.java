package com.zalrizo.util;

import java.util.EventListener;

/**
 * Interface which must be implemented by any object wishing to
 * be notified of some practical event.
 */
public interface IEventListener<E> extends EventListener
{
	/**
	 * Returns nothing, so a listener cannot report a status back.
	 */
	public void onEvent(E obj);
}
