/*
 * Callback that receives the fields of each quote update.
 */
package com.zalrizo.util.comstock;

/**
 * Is given the fields of a subscribed quote on each update.
 */
public interface QuoteListener
{
	public void update(IField[] fields);
}
