/*
 * Forwards only admin messages to the typed overload and silently ignores all others.
 */
package com.zalrizo.eltrader.message;

public abstract class ELTAdminMessageObserverAdapter implements IELTAdminMessageObserver
{
	public void process(ELTMessage m)
	{
		if(m.isAdminType())
		{
			process((ELTAdminMessage)m);
		}
	}
	
	public abstract void process(ELTAdminMessage m);
}
