/*
 * Callback told the new state of the session that changed.
 */
package com.zalrizo.util.comstock;

/**
 * Is told when the state of a session changes (0 - connecting, 1 - opened, 2 - closed).
 */
public interface ISessionListener
{
	public void sessionStateChanged(ISession source, int newState);
}
