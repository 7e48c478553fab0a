/*
 * Callback for each message a session delivers.
 */
package com.zalrizo.util.comstock;

/**
 * Receives the messages of a session.
 */
public interface IMessageListener
{
	public void onMessage(IMessage message);
}
