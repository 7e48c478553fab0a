/*
 * Receives session state changes: opening with the current login index, opened, and closed.
 */
package com.zalrizo.util.comstock;

public interface ISystemCallback
{
	public void sessionOpening(int loginIndex);
	public void sessionOpened();
	public void sessionClosed();
}
