/*
 * Passes only news messages to the subclass's onMessage overload; any other message type is
 * silently dropped.
 */
package com.zalrizo.util.comstock;

public abstract class NewsListener implements IMessageListener
{
	public void onMessage(IMessage updateMessage)
	{
		if (updateMessage instanceof INewsMessage)
			onMessage((INewsMessage) updateMessage);
	}

	protected abstract void onMessage(INewsMessage newsMessage);
}
